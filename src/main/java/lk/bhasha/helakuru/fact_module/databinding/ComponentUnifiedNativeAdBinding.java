/*
 * Exposes the views of the component_unified_native_ad layout, whose root is a NativeAdView from
 * the Google Mobile Ads library. inflate produces the hierarchy and passes it to bind, and bind
 * may also be used alone on an existing view. bind looks up six child views by ID in a fixed
 * order, fills the one field for the root's own ID from the root itself, and throws on the first
 * lookup that fails. The result holds a button, two images, a ConstraintLayout and two text views
 * alongside the ad view.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class ComponentUnifiedNativeAdBinding implements ViewBinding {
  /**
   * Same object as rootNewsAdUnified; this one backs getRoot, the other is the field callers see
   * under the root's layout ID.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final Button btnNewsAdUnified;

  @NonNull
  public final ImageView ivIconNewsAdUnified;

  @NonNull
  public final ImageView ivPicNewsAdUnified;

  @NonNull
  public final ConstraintLayout parentComponentCommentRow;

  /**
   * Not found by lookup but taken from the root passed to bind, so it refers to the very view
   * getRoot returns.
   */
  @NonNull
  public final NativeAdView rootNewsAdUnified;

  @NonNull
  public final TextViewPlus tvBodyNewsAdUnified;

  @NonNull
  public final TextViewPlus tvHeadlineNewsAdUnified;

  private ComponentUnifiedNativeAdBinding(@NonNull NativeAdView rootView,
      @NonNull Button btnNewsAdUnified, @NonNull ImageView ivIconNewsAdUnified,
      @NonNull ImageView ivPicNewsAdUnified, @NonNull ConstraintLayout parentComponentCommentRow,
      @NonNull NativeAdView rootNewsAdUnified, @NonNull TextViewPlus tvBodyNewsAdUnified,
      @NonNull TextViewPlus tvHeadlineNewsAdUnified) {
    this.rootView = rootView;
    this.btnNewsAdUnified = btnNewsAdUnified;
    this.ivIconNewsAdUnified = ivIconNewsAdUnified;
    this.ivPicNewsAdUnified = ivPicNewsAdUnified;
    this.parentComponentCommentRow = parentComponentCommentRow;
    this.rootNewsAdUnified = rootNewsAdUnified;
    this.tvBodyNewsAdUnified = tvBodyNewsAdUnified;
    this.tvHeadlineNewsAdUnified = tvHeadlineNewsAdUnified;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentUnifiedNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentUnifiedNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching keeps the root's layout parameters and makes
    // root the NativeAdView itself, which bind casts; with attachToParent true the next lines need
    // a non-null parent.
    View root = inflater.inflate(R.layout.component_unified_native_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentUnifiedNativeAdBinding bind(@NonNull View rootView) {
    int id;
    // Setting id before each lookup lets the throw below report exactly which view was missing;
    // the first absent one in this order ends the search.
    missingId: {
      id = R.id.btn_news_ad_unified;
      Button btnNewsAdUnified = ViewBindings.findChildViewById(rootView, id);
      if (btnNewsAdUnified == null) {
        break missingId;
      }

      id = R.id.iv_icon_news_ad_unified;
      ImageView ivIconNewsAdUnified = ViewBindings.findChildViewById(rootView, id);
      if (ivIconNewsAdUnified == null) {
        break missingId;
      }

      id = R.id.iv_pic_news_ad_unified;
      ImageView ivPicNewsAdUnified = ViewBindings.findChildViewById(rootView, id);
      if (ivPicNewsAdUnified == null) {
        break missingId;
      }

      // This ID names a child here, unlike in CoponentFactCommentBinding where the same ID is on
      // the root, so it is searched for rather than cast.
      id = R.id.parent_component_comment_row;
      ConstraintLayout parentComponentCommentRow = ViewBindings.findChildViewById(rootView, id);
      if (parentComponentCommentRow == null) {
        break missingId;
      }

      // findChildViewById searches only below rootView, so the root's own ID could never be found
      // by it; the cast fills the field directly and throws ClassCastException if the root is not
      // a NativeAdView.
      NativeAdView rootNewsAdUnified = (NativeAdView) rootView;

      id = R.id.tv_body_news_ad_unified;
      TextViewPlus tvBodyNewsAdUnified = ViewBindings.findChildViewById(rootView, id);
      if (tvBodyNewsAdUnified == null) {
        break missingId;
      }

      id = R.id.tv_headline_news_ad_unified;
      TextViewPlus tvHeadlineNewsAdUnified = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadlineNewsAdUnified == null) {
        break missingId;
      }

      return new ComponentUnifiedNativeAdBinding((NativeAdView) rootView, btnNewsAdUnified,
          ivIconNewsAdUnified, ivPicNewsAdUnified, parentComponentCommentRow, rootNewsAdUnified,
          tvBodyNewsAdUnified, tvHeadlineNewsAdUnified);
    }
    // The numeric ID is translated to its resource name for the message, so a missing headline
    // view is reported as tv_headline_news_ad_unified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
