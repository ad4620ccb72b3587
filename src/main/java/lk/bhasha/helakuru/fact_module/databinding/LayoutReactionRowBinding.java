/*
 * Binds the layout_reaction_row layout: three reaction image views and one text view.
 * FactDeatilsTitleRowBinding calls bind on its included reaction row, so this class also serves as
 * a nested binding inside that row. bind looks up the four children in a fixed order and returns a
 * binding only when all are present. Otherwise it throws a NullPointerException whose message
 * names the first missing id; when used as a nested binding, that exception passes up through the
 * outer bind.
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

public final class LayoutReactionRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The three image fields differ only by the digit in their ids; bind looks them up in the order
   * 1, 2, 3.
   */
  @NonNull
  public final ImageView imgReactiomnItem1Fact;

  @NonNull
  public final ImageView imgReactiomnItem2Fact;

  @NonNull
  public final ImageView imgReactiomnItem3Fact;

  @NonNull
  public final TextView txtReactiomnItemNews;

  /**
   * Private; instances exist only after bind has found all four views.
   */
  private LayoutReactionRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgReactiomnItem1Fact, @NonNull ImageView imgReactiomnItem2Fact,
      @NonNull ImageView imgReactiomnItem3Fact, @NonNull TextView txtReactiomnItemNews) {
    this.rootView = rootView;
    this.imgReactiomnItem1Fact = imgReactiomnItem1Fact;
    this.imgReactiomnItem2Fact = imgReactiomnItem2Fact;
    this.imgReactiomnItem3Fact = imgReactiomnItem3Fact;
    this.txtReactiomnItemNews = txtReactiomnItemNews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReactionRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReactionRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, and the explicit addView below attaches only when asked, with a
    // non-null parent required in that case.
    View root = inflater.inflate(R.layout.layout_reaction_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReactionRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is assigned before every lookup so the error names the view that failed. For example,
      // if only img_reactiomn_item2_fact is missing, that id is reported.
      id = R.id.img_reactiomn_item1_fact;
      ImageView imgReactiomnItem1Fact = ViewBindings.findChildViewById(rootView, id);
      if (imgReactiomnItem1Fact == null) {
        break missingId;
      }

      id = R.id.img_reactiomn_item2_fact;
      ImageView imgReactiomnItem2Fact = ViewBindings.findChildViewById(rootView, id);
      if (imgReactiomnItem2Fact == null) {
        break missingId;
      }

      id = R.id.img_reactiomn_item3_fact;
      ImageView imgReactiomnItem3Fact = ViewBindings.findChildViewById(rootView, id);
      if (imgReactiomnItem3Fact == null) {
        break missingId;
      }

      id = R.id.txt_reactiomn_item_news;
      TextView txtReactiomnItemNews = ViewBindings.findChildViewById(rootView, id);
      if (txtReactiomnItemNews == null) {
        break missingId;
      }

      // Reached when all four lookups succeeded; the root must be a ConstraintLayout, which also
      // holds when it is the root of the included row inside the title row.
      return new LayoutReactionRowBinding((ConstraintLayout) rootView, imgReactiomnItem1Fact,
          imgReactiomnItem2Fact, imgReactiomnItem3Fact, txtReactiomnItemNews);
    }
    // Converts the stored id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
