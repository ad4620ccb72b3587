/*
 * Binds the activity_chat_link_dialog layout into typed references around its ConstraintLayout
 * root. inflate inflates unattached, adds the root to the given parent only when asked, and then
 * binds it. bind requires all eight views. It looks each one up by ID in a fixed sequence, and the
 * first that is missing ends the walk with a NullPointerException naming that resource.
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

/**
 * Holds the views of activity_chat_link_dialog; viewImageLink groups the picture and the link text.
 */
public final class ActivityChatLinkDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The layout element must be a TextView or subclass, since bind assigns the lookup result to a
   * TextView and any other type throws ClassCastException.
   */
  @NonNull
  public final TextView btnLeft;

  @NonNull
  public final TextView btnRight;

  @NonNull
  public final ImageView imgProPic;

  /**
   * Typed as ImageView, so the matching layout element must be an ImageView or subclass for bind
   * to succeed.
   */
  @NonNull
  public final ImageView progressBarMyLink;

  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvDescrioption;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final ConstraintLayout viewImageLink;

  private ActivityChatLinkDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLeft, @NonNull TextView btnRight, @NonNull ImageView imgProPic, @NonNull ImageView progressBarMyLink, @NonNull TextView tvBottomDescription, @NonNull TextView tvDescrioption, @NonNull TextView tvLink, @NonNull ConstraintLayout viewImageLink) {
    this.rootView = rootView;
    this.btnLeft = btnLeft;
    this.btnRight = btnRight;
    this.imgProPic = imgProPic;
    this.progressBarMyLink = progressBarMyLink;
    this.tvBottomDescription = tvBottomDescription;
    this.tvDescrioption = tvDescrioption;
    this.tvLink = tvLink;
    this.viewImageLink = viewImageLink;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatLinkDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatLinkDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root, which bind needs, rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_chat_link_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatLinkDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so breaking out of this block leaves id naming the view that was
    // not found.
    missingId: {
      id = R.id.btn_left;
      TextView btnLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnLeft == null) {
        break missingId;
      }

      id = R.id.btn_right;
      TextView btnRight = ViewBindings.findChildViewById(rootView, id);
      if (btnRight == null) {
        break missingId;
      }

      id = R.id.img_pro_pic;
      ImageView imgProPic = ViewBindings.findChildViewById(rootView, id);
      if (imgProPic == null) {
        break missingId;
      }

      id = R.id.progress_bar_my_link;
      ImageView progressBarMyLink = ViewBindings.findChildViewById(rootView, id);
      if (progressBarMyLink == null) {
        break missingId;
      }

      id = R.id.tv_bottom_description;
      TextView tvBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomDescription == null) {
        break missingId;
      }

      id = R.id.tv_descrioption;
      TextView tvDescrioption = ViewBindings.findChildViewById(rootView, id);
      if (tvDescrioption == null) {
        break missingId;
      }

      id = R.id.tv_link;
      TextView tvLink = ViewBindings.findChildViewById(rootView, id);
      if (tvLink == null) {
        break missingId;
      }

      id = R.id.view_image_link;
      // Found by ID like the other children, not taken from the root, so it must be a descendant
      // ConstraintLayout in the layout.
      ConstraintLayout viewImageLink = ViewBindings.findChildViewById(rootView, id);
      if (viewImageLink == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. rootView must itself be a ConstraintLayout,
      // or the cast throws ClassCastException.
      return new ActivityChatLinkDialogBinding((ConstraintLayout) rootView, btnLeft, btnRight, imgProPic, progressBarMyLink, tvBottomDescription, tvDescrioption, tvLink, viewImageLink);
    }
    // Reached only through a break. getResourceName turns the stored id into a package:id/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
