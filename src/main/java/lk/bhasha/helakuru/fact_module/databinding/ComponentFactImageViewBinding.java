/*
 * Binds a layout that holds a single ImageView inside a ConstraintLayout root, giving callers the
 * image as a typed field. Both inflate overloads feed the inflated tree into bind, which checks
 * for the image and throws naming its ID if it is absent.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class ComponentFactImageViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView factImage;

  private ComponentFactImageViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView factImage) {
    this.rootView = rootView;
    this.factImage = factImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFactImageViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFactImageViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, not by the inflater, so the returned root is always the
    // inflated view and never the parent.
    View root = inflater.inflate(R.layout.component_fact_image_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFactImageViewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With one lookup, the labeled block has a single exit. Either the image is found and the
    // binding returned, or control falls through to the error below with id set to fact_image.
    missingId: {
      id = R.id.fact_image;
      ImageView factImage = ViewBindings.findChildViewById(rootView, id);
      if (factImage == null) {
        break missingId;
      }

      return new ComponentFactImageViewBinding((ConstraintLayout) rootView, factImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
