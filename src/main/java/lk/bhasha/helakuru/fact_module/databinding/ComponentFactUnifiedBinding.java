/*
 * Binds a native ad layout whose root is a NativeAdView, exposing a button, a guideline, two image
 * views, an inner ConstraintLayout and two TextViewPlus views as non-null fields. inflate builds
 * the tree and delegates to bind, which resolves each child id in field order and throws naming
 * the first missing one. The root is exposed twice: privately as rootView for getRoot and publicly
 * as rootNewsAdUnified, so code filling in the ad can reach the NativeAdView directly.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.NativeAdView;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class ComponentFactUnifiedBinding implements ViewBinding {
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final Button btnNewsAdUnified;

  @NonNull
  public final Guideline guideline16;

  @NonNull
  public final ImageView ivIconNewsAdUnified;

  @NonNull
  public final ImageView ivPicNewsAdUnified;

  @NonNull
  public final ConstraintLayout parentNewsAdUnified;

  /**
   * Refers to the same object as rootView; bind fills it by casting the root rather than by
   * searching for an id.
   */
  @NonNull
  public final NativeAdView rootNewsAdUnified;

  @NonNull
  public final TextViewPlus tvBodyNewsAdUnified;

  @NonNull
  public final TextViewPlus tvHeadlineNewsAdUnified;

  private ComponentFactUnifiedBinding(@NonNull NativeAdView rootView,
      @NonNull Button btnNewsAdUnified, @NonNull Guideline guideline16,
      @NonNull ImageView ivIconNewsAdUnified, @NonNull ImageView ivPicNewsAdUnified,
      @NonNull ConstraintLayout parentNewsAdUnified, @NonNull NativeAdView rootNewsAdUnified,
      @NonNull TextViewPlus tvBodyNewsAdUnified,
      @NonNull TextViewPlus tvHeadlineNewsAdUnified) {
    this.rootView = rootView;
    this.btnNewsAdUnified = btnNewsAdUnified;
    this.guideline16 = guideline16;
    this.ivIconNewsAdUnified = ivIconNewsAdUnified;
    this.ivPicNewsAdUnified = ivPicNewsAdUnified;
    this.parentNewsAdUnified = parentNewsAdUnified;
    this.rootNewsAdUnified = rootNewsAdUnified;
    this.tvBodyNewsAdUnified = tvBodyNewsAdUnified;
    this.tvHeadlineNewsAdUnified = tvHeadlineNewsAdUnified;
  }

  /**
   * Returns the NativeAdView itself, so a caller can hand it straight to a container without a
   * cast.
   */
  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFactUnifiedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFactUnifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view as the NativeAdView root, which bind casts;
    // asking the inflater to attach would return the parent instead.
    View root = inflater.inflate(R.layout.component_fact_unified, parent, false);
    // A non-null parent is required when attachToParent is true, since addView is then called on
    // it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFactUnifiedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btn_news_ad_unified;
      Button btnNewsAdUnified = ViewBindings.findChildViewById(rootView, id);
      if (btnNewsAdUnified == null) {
        break missingId;
      }

      id = R.id.guideline16;
      Guideline guideline16 = ViewBindings.findChildViewById(rootView, id);
      if (guideline16 == null) {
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

      // Because the lookup skips the root, this ConstraintLayout is a separate view inside the
      // NativeAdView, not the root itself.
      id = R.id.parent_news_ad_unified;
      ConstraintLayout parentNewsAdUnified = ViewBindings.findChildViewById(rootView, id);
      if (parentNewsAdUnified == null) {
        break missingId;
      }

      // The cast sits inside the block, before the last two lookups. A root of the wrong type
      // therefore throws ClassCastException even when those text views are also missing.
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

      // This cast repeats the one above on the same object, so rootView and rootNewsAdUnified
      // always end up as the same NativeAdView.
      return new ComponentFactUnifiedBinding((NativeAdView) rootView, btnNewsAdUnified, guideline16,
          ivIconNewsAdUnified, ivPicNewsAdUnified, parentNewsAdUnified, rootNewsAdUnified,
          tvBodyNewsAdUnified, tvHeadlineNewsAdUnified);
    }
    // id holds the last id tried. For example, if only the headline view is missing, the message
    // ends in id/tv_headline_news_ad_unified.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
