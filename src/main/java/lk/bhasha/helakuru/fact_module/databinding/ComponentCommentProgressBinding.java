/*
 * Wraps the comment progress row layout so callers get its comment-count text and its progress bar
 * as typed fields instead of repeated lookups. Callers either inflate the layout through one of
 * the inflate overloads or pass an existing root to bind. Both routes end in bind, which resolves
 * each child by ID and fails fast if one is absent.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class ComponentCommentProgressBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewPlus noOfComments;

  @NonNull
  public final ProgressBar prgComment;

  /**
   * Private, so instances only come from bind, which guarantees every field is non-null.
   */
  private ComponentCommentProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextViewPlus noOfComments, @NonNull ProgressBar prgComment) {
    this.rootView = rootView;
    this.noOfComments = noOfComments;
    this.prgComment = prgComment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it, and attaching is
    // left to the lines below. With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.component_comment_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentProgressBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.no_of_comments;
      TextViewPlus noOfComments = ViewBindings.findChildViewById(rootView, id);
      if (noOfComments == null) {
        break missingId;
      }

      id = R.id.prg_comment;
      ProgressBar prgComment = ViewBindings.findChildViewById(rootView, id);
      if (prgComment == null) {
        break missingId;
      }

      return new ComponentCommentProgressBinding((ConstraintLayout) rootView, noOfComments,
          prgComment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
