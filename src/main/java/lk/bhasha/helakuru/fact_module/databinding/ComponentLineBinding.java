/*
 * Binds a layout made of a ConstraintLayout root and one child View exposed as viewLine. It
 * follows the same inflate-then-bind path and the same immediate failure on a missing child as the
 * other bindings.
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

import lk.bhasha.helakuru.fact_module.R;

public final class ComponentLineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class with id view_line satisfies the lookup, but callers get
   * only View methods.
   */
  @NonNull
  public final View viewLine;

  private ComponentLineBinding(@NonNull ConstraintLayout rootView, @NonNull View viewLine) {
    this.rootView = rootView;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the root that bind casts; attaching is done below
    // and needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.component_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentLineBinding bind(@NonNull View rootView) {
    int id = R.id.view_line;
    View viewLine = ViewBindings.findChildViewById(rootView, id);
    if (viewLine == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the root is not a ConstraintLayout, after viewLine has already
    // been found.
    return new ComponentLineBinding((ConstraintLayout) rootView, viewLine);
  }
}
