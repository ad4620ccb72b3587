/*
 * Binds the component_pending_account_receiver layout: a LinearLayout logo container, an ImageView
 * and three text views for amount, description and fee, under a ConstraintLayout root. inflate
 * creates the view tree and calls bind. bind finds each child by id in a fixed order, builds the
 * immutable holder if every child is present, and otherwise throws naming the first missing id.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentPendingAccountReceiverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout logoContainer;

  /**
   * Typed as ImageView, and bind resolves it from R.id.tv_add_account_btn.
   */
  @NonNull
  public final ImageView tvAddAccountBtn;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvFee;

  /**
   * Private, so bind is the only way to get an instance, and bind passes only views it has already
   * found.
   */
  private ComponentPendingAccountReceiverBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout logoContainer, @NonNull ImageView tvAddAccountBtn,
      @NonNull TextView tvAmount, @NonNull TextView tvDescription, @NonNull TextView tvFee) {
    this.rootView = rootView;
    this.logoContainer = logoContainer;
    this.tvAddAccountBtn = tvAddAccountBtn;
    this.tvAmount = tvAmount;
    this.tvDescription = tvDescription;
    this.tvFee = tvFee;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentPendingAccountReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the caller must place getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentPendingAccountReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent for layout parameters without attaching. The attach below needs a
    // non-null parent, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.component_pending_account_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentPendingAccountReceiverBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    // Five lookups run top to bottom. With logo_container present and tv_add_account_btn missing,
    // the block exits at the second check, and tv_amount, tv_description and tv_fee are never
    // searched.
    missingId: {
      id = R.id.logo_container;
      LinearLayout logoContainer = ViewBindings.findChildViewById(rootView, id);
      if (logoContainer == null) {
        break missingId;
      }

      id = R.id.tv_add_account_btn;
      ImageView tvAddAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvAddAccountBtn == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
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

      // Reached only after all five children are found. The cast assumes the layout root is a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ComponentPendingAccountReceiverBinding((ConstraintLayout) rootView, logoContainer,
          tvAddAccountBtn, tvAmount, tvDescription, tvFee);
    }
    // id still holds the failed lookup, and getResourceName turns it into the package:type/name
    // string shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
