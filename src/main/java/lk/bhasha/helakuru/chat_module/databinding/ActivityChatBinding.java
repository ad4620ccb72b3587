/*
 * Turns the activity_chat layout into typed view references. inflate always inflates unattached
 * and, when asked, adds the root to the parent itself, so bind always receives the layout's own
 * root. bind looks up each required child by ID, one after another, and passes them all to the
 * private constructor. The first absent view ends the walk with a NullPointerException that names
 * its ID. The result only holds references; getRoot returns the MotionLayout to display.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

/**
 * Holds the views of activity_chat: the conversation list, the message input row and the partner header; parentLayout is the MotionLayout root.
 */
public final class ActivityChatBinding implements ViewBinding {
  /**
   * Private and reached through getRoot, which returns it typed as MotionLayout so callers need no
   * cast.
   */
  @NonNull
  private final MotionLayout rootView;

  @NonNull
  public final RecyclerView chatRv;

  @NonNull
  public final EditText edtMessage;

  @NonNull
  public final ImageView ivFoword;

  @NonNull
  public final ImageView ivProfile;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final ImageView ivSendImage;

  @NonNull
  public final ImageView ivSendMoney;

  @NonNull
  public final ConstraintLayout messageParent;

  @NonNull
  public final MotionLayout parentLayout;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final TextView tvBankMessage;

  @NonNull
  public final TextView tvNameLatter;

  @NonNull
  public final TextView tvPhoneNo;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so instances come only from bind, after every view has been found.
   */
  private ActivityChatBinding(@NonNull MotionLayout rootView, @NonNull RecyclerView chatRv, @NonNull EditText edtMessage, @NonNull ImageView ivFoword, @NonNull ImageView ivProfile, @NonNull ImageView ivSend, @NonNull ImageView ivSendImage, @NonNull ImageView ivSendMoney, @NonNull ConstraintLayout messageParent, @NonNull MotionLayout parentLayout, @NonNull Toolbar toolBar, @NonNull TextView tvBankMessage, @NonNull TextView tvNameLatter, @NonNull TextView tvPhoneNo, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.chatRv = chatRv;
    this.edtMessage = edtMessage;
    this.ivFoword = ivFoword;
    this.ivProfile = ivProfile;
    this.ivSend = ivSend;
    this.ivSendImage = ivSendImage;
    this.ivSendMoney = ivSendMoney;
    this.messageParent = messageParent;
    this.parentLayout = parentLayout;
    this.toolBar = toolBar;
    this.tvBankMessage = tvBankMessage;
    this.tvNameLatter = tvNameLatter;
    this.tvPhoneNo = tvPhoneNo;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public MotionLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes from the XML produce no layout params until the
   * view is added somewhere.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, because inflating with true would return the
    // parent rather than the layout root that bind needs.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so after a break it names the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.chat_rv;
      // The result is assigned to a RecyclerView, so the layout element with this ID must be a
      // RecyclerView or subclass, or the assignment throws ClassCastException.
      RecyclerView chatRv = ViewBindings.findChildViewById(rootView, id);
      if (chatRv == null) {
        break missingId;
      }

      id = R.id.edt_message;
      EditText edtMessage = ViewBindings.findChildViewById(rootView, id);
      if (edtMessage == null) {
        break missingId;
      }

      id = R.id.iv_foword;
      ImageView ivFoword = ViewBindings.findChildViewById(rootView, id);
      if (ivFoword == null) {
        break missingId;
      }

      id = R.id.iv_profile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.iv_send_image;
      ImageView ivSendImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSendImage == null) {
        break missingId;
      }

      id = R.id.iv_send_money;
      ImageView ivSendMoney = ViewBindings.findChildViewById(rootView, id);
      if (ivSendMoney == null) {
        break missingId;
      }

      id = R.id.message_parent;
      ConstraintLayout messageParent = ViewBindings.findChildViewById(rootView, id);
      if (messageParent == null) {
        break missingId;
      }

      // parentLayout is rootView itself, taken by cast rather than lookup, so it and getRoot
      // return the same MotionLayout. A layout with another root type fails here with
      // ClassCastException.
      MotionLayout parentLayout = (MotionLayout) rootView;

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_bank_message;
      TextView tvBankMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvBankMessage == null) {
        break missingId;
      }

      id = R.id.tv_name_latter;
      TextView tvNameLatter = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLatter == null) {
        break missingId;
      }

      id = R.id.tv_phone_no;
      TextView tvPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNo == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The same root object fills both the rootView and parentLayout parameters.
      return new ActivityChatBinding((MotionLayout) rootView, chatRv, edtMessage, ivFoword, ivProfile, ivSend, ivSendImage, ivSendMoney, messageParent, parentLayout, toolBar, tvBankMessage, tvNameLatter, tvPhoneNo, tvUserName);
    }
    // Reached only through a break. getResourceName gives the full package:id/name form; for
    // example, a missing send icon yields a message ending in id/iv_send.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
