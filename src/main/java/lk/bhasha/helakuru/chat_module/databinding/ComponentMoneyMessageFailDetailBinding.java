/*
 * Gives callers typed fields for the parts of the component_money_message_fail_detail layout: a
 * LinearLayout logo container and six text views for amount, bank name, description, fee, reason
 * and reference. Both inflate overloads build the view tree and pass it to bind. bind looks up
 * each child id in a fixed order and then either calls the private constructor or throws, naming
 * the first id it could not find. Instances keep no state beyond these final references.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentMoneyMessageFailDetailBinding implements ViewBinding {
  /**
   * The layout's top view. It is kept private and exposed only through getRoot, which returns it
   * typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout logoContainer;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFee;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvReference;

  /**
   * Private, so instances come only from bind, and bind passes each argument only after it was
   * found in the tree.
   */
  private ComponentMoneyMessageFailDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout logoContainer, @NonNull TextView tvAmount,
      @NonNull TextView tvBankName, @NonNull TextView tvDescription, @NonNull TextView tvFee,
      @NonNull TextView tvReason, @NonNull TextView tvReference) {
    this.rootView = rootView;
    this.logoContainer = logoContainer;
    this.tvAmount = tvAmount;
    this.tvBankName = tvBankName;
    this.tvDescription = tvDescription;
    this.tvFee = tvFee;
    this.tvReason = tvReason;
    this.tvReference = tvReference;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false). With no parent, the root's layout_ attributes
   * have no container to be resolved against, and the caller must add getRoot() somewhere itself.
   */
  @NonNull
  public static ComponentMoneyMessageFailDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMoneyMessageFailDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout parameters from parent without
    // adding the view; the add happens just below if asked for. When attachToParent is true,
    // parent must be non-null, or addView is called on null and throws NullPointerException.
    View root = inflater.inflate(R.layout.component_money_message_fail_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMoneyMessageFailDetailBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    // The lookups run top to bottom, so the exception names the first absent id. If both tv_fee
    // and tv_reason are missing, the message reports tv_fee and tv_reason is never searched.
    missingId: {
      id = R.id.logo_container;
      LinearLayout logoContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoContainer == null) {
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

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_reference;
      TextView tvReference = ViewBindings.findChildViewById(rootView, id);
      if (tvReference == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ComponentMoneyMessageFailDetailBinding((ConstraintLayout) rootView, logoContainer,
          tvAmount, tvBankName, tvDescription, tvFee, tvReason, tvReference);
    }
    // Only a break reaches here, so id still holds the lookup that failed. getResourceName turns
    // it into a readable package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
