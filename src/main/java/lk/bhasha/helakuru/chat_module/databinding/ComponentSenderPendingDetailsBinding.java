/*
 * Binds the five children of the sender pending details layout to typed final fields: a logo image
 * and the amount, description, reference and status text. inflate builds the hierarchy from
 * component_sender_pending_details and hands its root to bind. bind either returns an object
 * holding all five views or throws a NullPointerException naming the first missing id. Unlike the
 * message bindings, the root is not exposed as a separate field; it is only cast when the object
 * is built.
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

public final class ComponentSenderPendingDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvReceiveSuccessDescription;

  @NonNull
  public final TextView tvReference;

  @NonNull
  public final TextView tvStatus;

  /**
   * Reached only from bind once all five lookups succeed, so each field is non-null.
   */
  private ComponentSenderPendingDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLogo, @NonNull TextView tvAmount,
      @NonNull TextView tvReceiveSuccessDescription, @NonNull TextView tvReference,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvAmount = tvAmount;
    this.tvReceiveSuccessDescription = tvReceiveSuccessDescription;
    this.tvReference = tvReference;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSenderPendingDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSenderPendingDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate returns the layout root because attachToRoot is false. Attaching is then done with
    // addView, which throws a NullPointerException when attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.component_sender_pending_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSenderPendingDetailsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the error.
    int id;
    // The lookups run in a fixed order from iv_logo to tv_status. The first null ends the block,
    // so the error names that id even when later views are missing too.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_receive_success_description;
      TextView tvReceiveSuccessDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiveSuccessDescription == null) {
        break missingId;
      }

      id = R.id.tv_reference;
      TextView tvReference = ViewBindings.findChildViewById(rootView, id);
      if (tvReference == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of the wrong type passes every
      // lookup and then fails with a ClassCastException.
      return new ComponentSenderPendingDetailsBinding((ConstraintLayout) rootView, ivLogo, tvAmount,
          tvReceiveSuccessDescription, tvReference, tvStatus);
    }
    // The resource name, for example one ending in id/tv_status, makes the exception message
    // identify the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
