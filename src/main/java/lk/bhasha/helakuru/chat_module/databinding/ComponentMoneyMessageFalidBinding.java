/*
 * Gives typed access to the component_money_message_falid layout: a logo ImageView, amount and
 * status text views, and the root itself. inflate builds the tree and hands it to bind, which
 * fills the fields or throws naming the first missing child id.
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

public final class ComponentMoneyMessageFalidBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView: bind assigns the cast root to both, so this field and
   * getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout initialSendStatus;

  @NonNull
  public final ImageView ivHelapayLogo;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvStatus;

  private ComponentMoneyMessageFalidBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout initialSendStatus, @NonNull ImageView ivHelapayLogo,
      @NonNull TextView tvAmount, @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.initialSendStatus = initialSendStatus;
    this.ivHelapayLogo = ivHelapayLogo;
    this.tvAmount = tvAmount;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentMoneyMessageFalidBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent, so nothing is attached and the root's layout_ attributes
    // are not resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMoneyMessageFalidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, the code reaches addView on null and throws.
    // Otherwise the root is added only after inflation, so its layout parameters still come from
    // parent.
    View root = inflater.inflate(R.layout.component_money_message_falid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMoneyMessageFalidBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      // The root itself is used rather than looked up, so no id check covers it. If the root is
      // not a ConstraintLayout, this cast throws ClassCastException before any child is searched.
      ConstraintLayout initialSendStatus = (ConstraintLayout) rootView;

      id = R.id.iv_helapay_logo;
      ImageView ivHelapayLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivHelapayLogo == null) {
        break missingId;
      }

      // Children are checked in the order logo, amount, status. The first one that is absent ends
      // the block, and its id is the one reported.
      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      // The root is cast again here. Because it already passed the same cast above, this one
      // cannot fail.
      return new ComponentMoneyMessageFalidBinding((ConstraintLayout) rootView, initialSendStatus,
          ivHelapayLogo, tvAmount, tvStatus);
    }
    // id is always one of the three child ids, never the root's, because the root is not searched
    // by id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
