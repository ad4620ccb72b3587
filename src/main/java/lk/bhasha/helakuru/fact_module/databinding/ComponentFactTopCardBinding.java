/*
 * Binds the top card layout: a CardView root holding one image view and one title TextView, each
 * exposed as a non-null field. inflate builds the tree and calls bind, which checks both ids in
 * turn and throws naming the first one it cannot find.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class ComponentFactTopCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivPicModuleNewsDataRow;

  @NonNull
  public final TextView newsItemTitle;

  private ComponentFactTopCardBinding(@NonNull CardView rootView,
      @NonNull ImageView ivPicModuleNewsDataRow, @NonNull TextView newsItemTitle) {
    this.rootView = rootView;
    this.ivPicModuleNewsDataRow = ivPicModuleNewsDataRow;
    this.newsItemTitle = newsItemTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFactTopCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFactTopCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the card itself, which bind casts; attaching is
    // done separately below, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.component_fact_top_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFactTopCardBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // The image is looked up first, so if both views were absent the error would name
      // iv_pic_module_news_data_row, not news_item_title.
      id = R.id.iv_pic_module_news_data_row;
      ImageView ivPicModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (ivPicModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.news_item_title;
      TextView newsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsItemTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CardView; this is reached only
      // after both children were found.
      return new ComponentFactTopCardBinding((CardView) rootView, ivPicModuleNewsDataRow,
          newsItemTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
