/*
 * Binds the component_pending_detail_sender layout: a logo ImageView and text views for
 * description, pending amount, reference and status, under a ConstraintLayout root. The inflate
 * overloads build the tree and hand it to bind. bind resolves each child in order and either
 * constructs the holder or throws, naming the first id it could not find.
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

public final class ComponentPendingDetailSenderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvDescription;

  /**
   * Bound from R.id.tv_pending_amount. In this layout there is no field named tvAmount; the amount
   * view lives here.
   */
  @NonNull
  public final TextView tvPendingAmount;

  @NonNull
  public final TextView tvReference;

  @NonNull
  public final TextView tvStatus;

  private ComponentPendingDetailSenderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLogo, @NonNull TextView tvDescription,
      @NonNull TextView tvPendingAmount, @NonNull TextView tvReference,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvDescription = tvDescription;
    this.tvPendingAmount = tvPendingAmount;
    this.tvReference = tvReference;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPendingDetailSenderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach. The returned root stays detached until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPendingDetailSenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given to the inflater for layout parameters only. If attachToParent is true,
    // parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.component_pending_detail_sender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPendingDetailSenderBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    // Checks go logo, description, pending amount, reference, status. If both tv_reference and
    // tv_status are absent, the message reports tv_reference.
    missingId: {
      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_pending_amount;
      TextView tvPendingAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvPendingAmount == null) {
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

      // Runs only when all five lookups succeed. The cast throws ClassCastException if the layout
      // root is not a ConstraintLayout.
      return new ComponentPendingDetailSenderBinding((ConstraintLayout) rootView, ivLogo,
          tvDescription, tvPendingAmount, tvReference, tvStatus);
    }
    // Only a break reaches here, so id is the child that was not found, and its resource name goes
    // into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
