/*
 * Gives typed access to the views of the component_squre_ad layout so callers need no lookups of
 * their own. Both inflate overloads inflate that layout and then hand the result to bind, and
 * callers with an already inflated view call bind directly. bind finds the four required child
 * views by ID and builds an instance only when it has found every one of them. The constructor is
 * private and only bind calls it, so each public field of an instance is non-null.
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

public final class ComponentSqureAdBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; bind casts the view it receives to
   * ConstraintLayout, so a root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout admobLayout2;

  @NonNull
  public final ImageView ivRemoveNewNewsAdRow;

  @NonNull
  public final ConstraintLayout layoutParentSquareAd;

  @NonNull
  public final TextView tvRemoveNewsAdRow;

  private ComponentSqureAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout admobLayout2, @NonNull ImageView ivRemoveNewNewsAdRow,
      @NonNull ConstraintLayout layoutParentSquareAd, @NonNull TextView tvRemoveNewsAdRow) {
    this.rootView = rootView;
    this.admobLayout2 = admobLayout2;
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
  public static ComponentSqureAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSqureAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the layout's own size attributes be resolved against it, while false
    // keeps the return value as the inflated root instead of parent, which is what bind must
    // receive; attaching is then done by hand. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.component_squre_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSqureAdBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup, so a break out of this labelled block leaves id holding
    // the first missing view in the order checked, and the error path below can name it.
    missingId: {
      id = R.id.admob_layout2;
      LinearLayout admobLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (admobLayout2 == null) {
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

      return new ComponentSqureAdBinding((ConstraintLayout) rootView, admobLayout2,
          ivRemoveNewNewsAdRow, layoutParentSquareAd, tvRemoveNewsAdRow);
    }
    // getResourceName turns the numeric ID into its full resource name, so a missing admob_layout2
    // is reported with admob_layout2 as the entry part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
