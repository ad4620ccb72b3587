/*
 * Wraps the component_new_contact_item layout: an ImageView and a contact-name TextView under a
 * ConstraintLayout root. inflate builds the tree and calls bind, which resolves both children or
 * throws with the first missing id.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentNewContactItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is typed as ImageView, and bind resolves it from R.id.tv_add_image.
   */
  @NonNull
  public final ImageView tvAddImage;

  @NonNull
  public final TextView tvContactName;

  private ComponentNewContactItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView tvAddImage, @NonNull TextView tvContactName) {
    this.rootView = rootView;
    this.tvAddImage = tvAddImage;
    this.tvContactName = tvContactName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNewContactItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the tree with no parent. The root is not attached, and the caller adds it where
    // needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNewContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout parameters but without attaching. The manual addView below
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.component_new_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNewContactItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    // There are only two checks. If tv_add_image is missing, tv_contact_name is never searched,
    // and the message names tv_add_image.
    missingId: {
      id = R.id.tv_add_image;
      ImageView tvAddImage = ViewBindings.findChildViewById(rootView, id);
      if (tvAddImage == null) {
        break missingId;
      }

      id = R.id.tv_contact_name;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or ClassCastException is
      // thrown after both lookups succeed.
      return new ComponentNewContactItemBinding((ConstraintLayout) rootView, tvAddImage,
          tvContactName);
    }
    // Reached only by a break, with id set to the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
