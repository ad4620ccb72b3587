/*
 * Binds the comment ad layout, whose only required child is a FrameLayout meant to host an ad view
 * under a ConstraintLayout root. inflate passes the new tree to bind, which returns the binding or
 * throws a NullPointerException naming the frame's id when it is absent.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class ComponentCommentAdLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutComponentCommentAdView;

  private ComponentCommentAdLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayoutComponentCommentAdView) {
    this.rootView = rootView;
    this.frameLayoutComponentCommentAdView = frameLayoutComponentCommentAdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentAdLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent by hand after inflating unattached, so bind gets this
    // layout's root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.component_comment_ad_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentAdLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // With a single lookup, the only id a break can carry is
    // frame_layout_component_comment_ad_view.
    missingId: {
      id = R.id.frame_layout_component_comment_ad_view;
      FrameLayout frameLayoutComponentCommentAdView = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutComponentCommentAdView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root type fails this cast with a
      // ClassCastException instead of the missing-view error.
      return new ComponentCommentAdLayoutBinding((ConstraintLayout) rootView,
          frameLayoutComponentCommentAdView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
