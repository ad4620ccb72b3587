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
 * Holds the views of component_chat_via_link; viewImageLink groups the picture and the name.
 */
public final class ComponentChatViaLinkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgProPic;

  @NonNull
  public final TextView tvBottomDescription;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvChat;

  @NonNull
  public final TextView tvDescrioption;

  @NonNull
  public final TextView tvLink;

  @NonNull
  public final ConstraintLayout viewImageLink;

  private ComponentChatViaLinkBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgProPic, @NonNull TextView tvBottomDescription, @NonNull TextView tvCancel, @NonNull TextView tvChat, @NonNull TextView tvDescrioption, @NonNull TextView tvLink, @NonNull ConstraintLayout viewImageLink) {
    this.rootView = rootView;
    this.imgProPic = imgProPic;
    this.tvBottomDescription = tvBottomDescription;
    this.tvCancel = tvCancel;
    this.tvChat = tvChat;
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
  public static ComponentChatViaLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentChatViaLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_chat_via_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentChatViaLinkBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_pro_pic;
      ImageView imgProPic = ViewBindings.findChildViewById(rootView, id);
      if (imgProPic == null) {
        break missingId;
      }

      id = R.id.tv_bottom_description;
      TextView tvBottomDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomDescription == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_chat;
      TextView tvChat = ViewBindings.findChildViewById(rootView, id);
      if (tvChat == null) {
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
      ConstraintLayout viewImageLink = ViewBindings.findChildViewById(rootView, id);
      if (viewImageLink == null) {
        break missingId;
      }

      return new ComponentChatViaLinkBinding((ConstraintLayout) rootView, imgProPic, tvBottomDescription, tvCancel, tvChat, tvDescrioption, tvLink, viewImageLink);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
