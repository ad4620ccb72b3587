/*
 * Binds the fragment_fact_details layout: a comment input component, an overlay container and a
 * RecyclerView for the details content. The comment input is an included layout, so bind first
 * finds its root by id and then builds a ComponentCommentInputBinding from it. Like the other
 * bindings, inflate ends in bind, which returns an instance only when all three pieces are found
 * and otherwise throws a NullPointerException naming the missing id.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class FragmentFactDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding over the included comment input; its children are reached through this object,
   * not as fields of this class.
   */
  @NonNull
  public final ComponentCommentInputBinding commentInput;

  @NonNull
  public final RelativeLayout overlayAnimation;

  @NonNull
  public final RecyclerView rvDetails;

  /**
   * Private; bind supplies every argument after checking it.
   */
  private FragmentFactDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComponentCommentInputBinding commentInput,
      @NonNull RelativeLayout overlayAnimation, @NonNull RecyclerView rvDetails) {
    this.rootView = rootView;
    this.commentInput = commentInput;
    this.overlayAnimation = overlayAnimation;
    this.rvDetails = rvDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only for layout parameters; the explicit addView below does the attaching, and
    // it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_fact_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFactDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so a layout missing several views reports comment_input before
      // overlay_animation or rv_details.
      id = R.id.comment_input;
      View commentInput = ViewBindings.findChildViewById(rootView, id);
      if (commentInput == null) {
        break missingId;
      }
      // The nested bind may throw its own NullPointerException for a missing child of the comment
      // input, before overlay_animation is even looked up.
      ComponentCommentInputBinding bindingCommentInput = ComponentCommentInputBinding.bind(commentInput);

      id = R.id.overlay_animation;
      RelativeLayout overlayAnimation = ViewBindings.findChildViewById(rootView, id);
      if (overlayAnimation == null) {
        break missingId;
      }

      id = R.id.rv_details;
      RecyclerView rvDetails = ViewBindings.findChildViewById(rootView, id);
      if (rvDetails == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed; the root cast assumes a ConstraintLayout.
      return new FragmentFactDetailsBinding((ConstraintLayout) rootView, bindingCommentInput,
          overlayAnimation, rvDetails);
    }
    // Builds the message from the resource name of the id stored before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
