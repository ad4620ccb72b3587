/*
 * Binds the component_money_message_success_detailed layout to typed fields: its ConstraintLayout
 * root, a logo image and six text views for amount, bank name, description, fee, a receive-success
 * description and reference. inflate produces the view tree and delegates to bind. bind is the
 * only caller of the private constructor, so every constructed instance has all fields non-null.
 * bind checks the children one by one and throws with the resource name of the first one it does
 * not find.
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

public final class ComponentMoneyMessageSuccessDetailedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFee;

  /**
   * A separate view from tvDescription. Both are required, and bind fails if either id is absent.
   */
  @NonNull
  public final TextView tvReceiveSuccessDescription;

  @NonNull
  public final TextView tvReference;

  /**
   * Reached only from bind, after every argument was found. It stores the references and does no
   * further checks.
   */
  private ComponentMoneyMessageSuccessDetailedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLogo, @NonNull TextView tvAmount, @NonNull TextView tvBankName,
      @NonNull TextView tvDescription, @NonNull TextView tvFee,
      @NonNull TextView tvReceiveSuccessDescription, @NonNull TextView tvReference) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvAmount = tvAmount;
    this.tvBankName = tvBankName;
    this.tvDescription = tvDescription;
    this.tvFee = tvFee;
    this.tvReceiveSuccessDescription = tvReceiveSuccessDescription;
    this.tvReference = tvReference;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentMoneyMessageSuccessDetailedBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach. The caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMoneyMessageSuccessDetailedBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only to get matching layout parameters. The root is added separately
    // below, and a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.component_money_message_success_detailed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMoneyMessageSuccessDetailedBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    // Seven lookups run in order. For a layout missing only tv_receive_success_description, the
    // first five succeed and the exception names that id; tv_reference is never searched.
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

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_fee;
      TextView tvFee = ViewBindings.findChildViewById(rootView, id);
      if (tvFee == null) {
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

      // The cast assumes the layout root is a ConstraintLayout. A different root type throws
      // ClassCastException here, after all the lookups have passed.
      return new ComponentMoneyMessageSuccessDetailedBinding((ConstraintLayout) rootView, ivLogo,
          tvAmount, tvBankName, tvDescription, tvFee, tvReceiveSuccessDescription, tvReference);
    }
    // Only a break gets here, so id is the view that was looked up and not found, and its resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
