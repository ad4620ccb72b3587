/*
 * Binds a layout whose ConstraintLayout root contains a FrameLayout exposed as adFrame. bind
 * throws a NullPointerException naming ad_frame if that frame cannot be found.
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

public final class ComponentNativeAdBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The declared FrameLayout type means the view with id ad_frame must be a FrameLayout or
   * subclass; otherwise the assignment from the generic lookup in bind throws ClassCastException.
   */
  @NonNull
  public final FrameLayout adFrame;

  private ComponentNativeAdBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adFrame) {
    this.rootView = rootView;
    this.adFrame = adFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNativeAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the returned view as the root that bind casts; the parent only supplies
    // LayoutParams here.
    View root = inflater.inflate(R.layout.component_native_ad, parent, false);
    // Needs a non-null parent when attachToParent is true; the view is added before bind, so it
    // stays attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNativeAdBinding bind(@NonNull View rootView) {
    int id = R.id.ad_frame;
    FrameLayout adFrame = ViewBindings.findChildViewById(rootView, id);
    if (adFrame == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ComponentNativeAdBinding((ConstraintLayout) rootView, adFrame);
  }
}
