/*
 * Typed holder for the reaction_item layout. inflate builds the view tree from that layout and
 * passes it to bind. bind finds the image and text children by ID and wraps them, together with
 * the root, in a binding whose fields never change. getRoot returns that root so callers can place
 * it in a list or parent. If a required child is missing, bind throws rather than returning a
 * partly filled binding.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class ReactionItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgReactiomnItemNews;

  @NonNull
  public final ConstraintLayout layoutReactionParent;

  @NonNull
  public final TextView txtReactiomnItemNews;

  private ReactionItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgReactiomnItemNews, @NonNull ConstraintLayout layoutReactionParent,
      @NonNull TextView txtReactiomnItemNews) {
    this.rootView = rootView;
    this.imgReactiomnItemNews = imgReactiomnItemNews;
    this.layoutReactionParent = layoutReactionParent;
    this.txtReactiomnItemNews = txtReactiomnItemNews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactionItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false, so the parent only supplies layout
    // params; attaching happens separately just below.
    View root = inflater.inflate(R.layout.reaction_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactionItemBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each failed lookup breaks out while id still holds the missing ID, so the
    // code after the block can name that ID in the exception.
    missingId: {
      id = R.id.img_reactiomn_item_news;
      ImageView imgReactiomnItemNews = ViewBindings.findChildViewById(rootView, id);
      if (imgReactiomnItemNews == null) {
        break missingId;
      }

      // The root view itself serves as layoutReactionParent; a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      ConstraintLayout layoutReactionParent = (ConstraintLayout) rootView;

      id = R.id.txt_reactiomn_item_news;
      TextView txtReactiomnItemNews = ViewBindings.findChildViewById(rootView, id);
      if (txtReactiomnItemNews == null) {
        break missingId;
      }

      return new ReactionItemBinding((ConstraintLayout) rootView, imgReactiomnItemNews,
          layoutReactionParent, txtReactiomnItemNews);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
