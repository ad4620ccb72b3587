/*
 * Binds the fragment_imageview layout, whose only required child is a TouchImageView from the
 * com.ortiz.touchview library. inflate leads to bind, which finds that view by id, throws a
 * NullPointerException naming the id if it is absent, and otherwise wraps the ConstraintLayout
 * root and the image view.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ortiz.touchview.TouchImageView;

import lk.bhasha.helakuru.fact_module.R;

public final class FragmentImageviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TouchImageView, so callers get that class's API without casting.
   */
  @NonNull
  public final TouchImageView imgZoomable;

  private FragmentImageviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TouchImageView imgZoomable) {
    this.rootView = rootView;
    this.imgZoomable = imgZoomable;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImageviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImageviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach; the explicit addView below does, and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_imageview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImageviewBinding bind(@NonNull View rootView) {
    // One lookup only, so the failure is reported directly instead of through a labelled block.
    int id = R.id.img_zoomable;
    TouchImageView imgZoomable = ViewBindings.findChildViewById(rootView, id);
    if (imgZoomable == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires a ConstraintLayout root.
    return new FragmentImageviewBinding((ConstraintLayout) rootView, imgZoomable);
  }
}
