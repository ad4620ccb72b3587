/*
 * Binds the initial status view of a money message to typed fields: a logo image, a progress bar,
 * amount and status text views, a status image, and the ConstraintLayout root. The root is stored
 * twice, as rootView and as initialSendStatus. inflate builds the tree detached, optionally adds
 * it to the given container, and passes it to bind. bind searches five ids in a fixed order and
 * either returns a holder or throws a NullPointerException naming the first absent id.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentMoneyInitialStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The root itself under a second name: bind casts rather than searches, so this and getRoot
   * return the same object.
   */
  @NonNull
  public final ConstraintLayout initialSendStatus;

  @NonNull
  public final ImageView ivHelapayLogo;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvStatus;

  /**
   * An ImageView, found by the id tv_status_image.
   */
  @NonNull
  public final ImageView tvStatusImage;

  private ComponentMoneyInitialStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout initialSendStatus, @NonNull ImageView ivHelapayLogo,
      @NonNull ProgressBar progressView, @NonNull TextView tvAmount, @NonNull TextView tvStatus,
      @NonNull ImageView tvStatusImage) {
    this.rootView = rootView;
    this.initialSendStatus = initialSendStatus;
    this.ivHelapayLogo = ivHelapayLogo;
    this.progressView = progressView;
    this.tvAmount = tvAmount;
    this.tvStatus = tvStatus;
    this.tvStatusImage = tvStatusImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentMoneyInitialStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentMoneyInitialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent only decides the root's layout
    // parameters, and the manual add follows.
    View root = inflater.inflate(R.layout.component_money_initial_status, parent, false);
    // Needs a non-null parent when true, as addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentMoneyInitialStatusBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before id is first set and outside the lookup chain, so a root that is not
      // a ConstraintLayout throws ClassCastException rather than reaching the missing-id message.
      ConstraintLayout initialSendStatus = (ConstraintLayout) rootView;

      // Each lookup sets id first, so a break below leaves id holding the view that could not be
      // found.
      id = R.id.iv_helapay_logo;
      ImageView ivHelapayLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivHelapayLogo == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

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

      id = R.id.tv_status_image;
      ImageView tvStatusImage = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusImage == null) {
        break missingId;
      }

      return new ComponentMoneyInitialStatusBinding((ConstraintLayout) rootView, initialSendStatus,
          ivHelapayLogo, progressView, tvAmount, tvStatus, tvStatusImage);
    }
    // Reached only by a break; if only progress_view is absent, for example, the logo lookup
    // passes, the search stops there, and the message names progress_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
