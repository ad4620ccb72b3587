/*
 * Binds a card layout with one image and two text views under a CardView root. inflate builds the
 * view tree and then calls bind. bind finds each of the three children by ID, in declaration
 * order, and returns a holder whose fields are all set. If any child is missing, it throws a
 * NullPointerException naming that ID instead of returning.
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

public final class ComponentFactCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivPicModuleNewsDataRow;

  @NonNull
  public final TextView latestNewsTextview;

  @NonNull
  public final TextView tvTitleModuleDataRow;

  /**
   * Only bind calls this, and only after every lookup has succeeded.
   */
  private ComponentFactCardBinding(@NonNull CardView rootView,
      @NonNull ImageView ivPicModuleNewsDataRow, @NonNull TextView latestNewsTextview,
      @NonNull TextView tvTitleModuleDataRow) {
    this.rootView = rootView;
    this.ivPicModuleNewsDataRow = ivPicModuleNewsDataRow;
    this.latestNewsTextview = latestNewsTextview;
    this.tvTitleModuleDataRow = tvTitleModuleDataRow;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFactCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFactCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the inflated root rather than the parent, which is
    // what bind needs. Attaching happens below through addView, and parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.component_fact_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFactCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.iv_pic_module_news_data_row;
      ImageView ivPicModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (ivPicModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.latest_news_textview;
      TextView latestNewsTextview = ViewBindings.findChildViewById(rootView, id);
      if (latestNewsTextview == null) {
        break missingId;
      }

      id = R.id.tv_title_module_data_row;
      TextView tvTitleModuleDataRow = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleModuleDataRow == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a CardView. Any other root type throws
      // ClassCastException here even when all children were found.
      return new ComponentFactCardBinding((CardView) rootView, ivPicModuleNewsDataRow,
          latestNewsTextview, tvTitleModuleDataRow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
