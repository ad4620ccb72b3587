/*
 * Binds the views of the fragment_comment_sort_list_dialog layout: a container, a guideline, a top
 * image and four option rows. Each option row is an included layout described by
 * FragmentCommentSortListDialogItemBinding. bind finds each include's root by id, then hands it to
 * that class's bind, giving four separate item bindings whose children share the same field names.
 * inflate funnels into bind, which checks ids in a fixed order and throws a NullPointerException
 * naming the first one it cannot find.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class FragmentCommentSortListDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout elementParent;

  /**
   * A Guideline is a layout helper of ConstraintLayout. It is held here like any other view but
   * draws nothing.
   */
  @NonNull
  public final Guideline guidLineStart;

  @NonNull
  public final ImageView imgTop;

  /**
   * The four item bindings are distinct objects over distinct views. A child field such as
   * rbMostEngage exists in each of them, so code must choose the row before touching the child.
   */
  @NonNull
  public final FragmentCommentSortListDialogItemBinding layoutMostComment;

  @NonNull
  public final FragmentCommentSortListDialogItemBinding layoutMostEngadgment;

  @NonNull
  public final FragmentCommentSortListDialogItemBinding layoutMostRecent;

  @NonNull
  public final FragmentCommentSortListDialogItemBinding layoutMyComments;

  /**
   * Private; bind is the only path in, and it passes nothing null.
   */
  private FragmentCommentSortListDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout elementParent, @NonNull Guideline guidLineStart,
      @NonNull ImageView imgTop, @NonNull FragmentCommentSortListDialogItemBinding layoutMostComment,
      @NonNull FragmentCommentSortListDialogItemBinding layoutMostEngadgment,
      @NonNull FragmentCommentSortListDialogItemBinding layoutMostRecent,
      @NonNull FragmentCommentSortListDialogItemBinding layoutMyComments) {
    this.rootView = rootView;
    this.elementParent = elementParent;
    this.guidLineStart = guidLineStart;
    this.imgTop = imgTop;
    this.layoutMostComment = layoutMostComment;
    this.layoutMostEngadgment = layoutMostEngadgment;
    this.layoutMostRecent = layoutMostRecent;
    this.layoutMyComments = layoutMyComments;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommentSortListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommentSortListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here and attaching happens explicitly below. This keeps the
    // returned root as the inflated layout rather than the parent; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_comment_sort_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommentSortListDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order fixes which id is reported when several views are missing. Only the first
      // missing one in this sequence appears in the exception.
      id = R.id.element_parent;
      ConstraintLayout elementParent = ViewBindings.findChildViewById(rootView, id);
      if (elementParent == null) {
        break missingId;
      }

      id = R.id.guid_line_start;
      Guideline guidLineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidLineStart == null) {
        break missingId;
      }

      id = R.id.img_top;
      ImageView imgTop = ViewBindings.findChildViewById(rootView, id);
      if (imgTop == null) {
        break missingId;
      }

      id = R.id.layout_most_comment;
      View layoutMostComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutMostComment == null) {
        break missingId;
      }
      // The item's bind throws on its own if the row lacks one of its four children. In that case
      // the message names the item's id, such as text_title, rather than layout_most_comment.
      FragmentCommentSortListDialogItemBinding bindingLayoutMostComment = FragmentCommentSortListDialogItemBinding.bind(layoutMostComment);

      id = R.id.layout_most_engadgment;
      View layoutMostEngadgment = ViewBindings.findChildViewById(rootView, id);
      if (layoutMostEngadgment == null) {
        break missingId;
      }
      FragmentCommentSortListDialogItemBinding bindingLayoutMostEngadgment = FragmentCommentSortListDialogItemBinding.bind(layoutMostEngadgment);

      id = R.id.layout_most_recent;
      View layoutMostRecent = ViewBindings.findChildViewById(rootView, id);
      if (layoutMostRecent == null) {
        break missingId;
      }
      FragmentCommentSortListDialogItemBinding bindingLayoutMostRecent = FragmentCommentSortListDialogItemBinding.bind(layoutMostRecent);

      id = R.id.layout_my_comments;
      View layoutMyComments = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyComments == null) {
        break missingId;
      }
      FragmentCommentSortListDialogItemBinding bindingLayoutMyComments = FragmentCommentSortListDialogItemBinding.bind(layoutMyComments);

      // Reached only when all seven lookups, and the four nested binds, succeeded; the cast
      // requires the root to be a ConstraintLayout.
      return new FragmentCommentSortListDialogBinding((ConstraintLayout) rootView, elementParent,
          guidLineStart, imgTop, bindingLayoutMostComment, bindingLayoutMostEngadgment,
          bindingLayoutMostRecent, bindingLayoutMyComments);
    }
    // Converts the last stored id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
