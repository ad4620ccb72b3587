/*
 * Binds one row of the comment sort dialog: a background container, a radio button and two text
 * views. The dialog binding calls bind on four different included roots, so four independent
 * instances of this class can exist for one dialog. inflate and bind follow the same path as the
 * other bindings, and bind throws a NullPointerException naming the first missing child id.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class FragmentCommentSortListDialogItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RelativeLayout backgoundView;

  /**
   * Present in every row, whichever sort option that row stands for; the field name does not
   * change from row to row.
   */
  @NonNull
  public final RadioButton rbMostEngage;

  @NonNull
  public final TextView textSublist;

  @NonNull
  public final TextView textTitle;

  /**
   * Private; instances come only from bind after all four views were found.
   */
  private FragmentCommentSortListDialogItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RelativeLayout backgoundView, @NonNull RadioButton rbMostEngage,
      @NonNull TextView textSublist, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.backgoundView = backgoundView;
    this.rbMostEngage = rbMostEngage;
    this.textSublist = textSublist;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentSortListDialogItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentSortListDialogItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and attaches explicitly below, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_comment_sort_list_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentSortListDialogItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Ids are checked in the order backgound_view, rb_most_engage, text_sublist, text_title. If
      // both text views are missing, only text_sublist is reported.
      id = R.id.backgound_view;
      RelativeLayout backgoundView = ViewBindings.findChildViewById(rootView, id);
      if (backgoundView == null) {
        break missingId;
      }

      id = R.id.rb_most_engage;
      RadioButton rbMostEngage = ViewBindings.findChildViewById(rootView, id);
      if (rbMostEngage == null) {
        break missingId;
      }

      id = R.id.text_sublist;
      TextView textSublist = ViewBindings.findChildViewById(rootView, id);
      if (textSublist == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a row whose include root is another view type passes
      // the lookups but fails here with ClassCastException.
      return new FragmentCommentSortListDialogItemBinding((ConstraintLayout) rootView,
          backgoundView, rbMostEngage, textSublist, textTitle);
    }
    // Resolves the numeric id to its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
