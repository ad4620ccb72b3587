/*
 * Binds the banner ad component layout and gives typed access to its ad container, the square ad
 * parent, and the remove-ad icon and text. inflate builds the tree and defers to bind. bind finds
 * all four children or throws a NullPointerException naming the first one missing, checking them
 * in the order the fields are declared.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class ComponentBannerAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout admobLayout1;

  @NonNull
  public final ImageView ivRemoveNewNewsAdRow;

  /**
   * A ConstraintLayout found by id below the root. It is a separate object from the rootView field
   * even though both have the same type.
   */
  @NonNull
  public final ConstraintLayout layoutParentSquareAd;

  @NonNull
  public final TextView tvRemoveNewsAdRow;

  private ComponentBannerAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout admobLayout1, @NonNull ImageView ivRemoveNewNewsAdRow,
      @NonNull ConstraintLayout layoutParentSquareAd, @NonNull TextView tvRemoveNewsAdRow) {
    this.rootView = rootView;
    this.admobLayout1 = admobLayout1;
    this.ivRemoveNewNewsAdRow = ivRemoveNewNewsAdRow;
    this.layoutParentSquareAd = layoutParentSquareAd;
    this.tvRemoveNewsAdRow = tvRemoveNewsAdRow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the tree detached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentBannerAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached means bind gets this layout's root rather than the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.component_banner_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentBannerAdBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // If only iv_remove_new_news_ad_row is missing, admob_layout1 passes and id is set to the
    // remove icon's id. Its lookup then fails, and the break skips the constructor with that id
    // still in hand.
    missingId: {
      id = R.id.admob_layout1;
      LinearLayout admobLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (admobLayout1 == null) {
        break missingId;
      }

      id = R.id.iv_remove_new_news_ad_row;
      ImageView ivRemoveNewNewsAdRow = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveNewNewsAdRow == null) {
        break missingId;
      }

      id = R.id.layout_parent_square_ad;
      ConstraintLayout layoutParentSquareAd = ViewBindings.findChildViewById(rootView, id);
      if (layoutParentSquareAd == null) {
        break missingId;
      }

      id = R.id.tv_remove_news_ad_row;
      TextView tvRemoveNewsAdRow = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveNewsAdRow == null) {
        break missingId;
      }

      // All four lookups succeeded. rootView itself must be a ConstraintLayout, or the cast
      // throws.
      return new ComponentBannerAdBinding((ConstraintLayout) rootView, admobLayout1,
          ivRemoveNewNewsAdRow, layoutParentSquareAd, tvRemoveNewsAdRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
