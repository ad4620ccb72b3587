/*
 * Binds a layout that exposes no child views, so the binding carries only its root, which may be
 * any View type. Use it to inflate the layout or to wrap a view that is already inflated.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import lk.bhasha.helakuru.fact_module.R;

public final class ComponentDeviderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ComponentDeviderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentDeviderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentDeviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_devider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentDeviderBinding bind(@NonNull View rootView) {
    // Despite the @NonNull annotation, null is checked at runtime, so a bad call fails here with
    // the parameter name rather than later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ComponentDeviderBinding(rootView);
  }
}
