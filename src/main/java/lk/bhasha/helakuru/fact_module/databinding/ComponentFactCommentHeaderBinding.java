/*
 * Binds a header layout holding two TextViewPlus titles, three images, one TextView and four plain
 * views under a ConstraintLayout root. Both inflate overloads create the tree and delegate to
 * bind, so every instance passes through the same ID checks. bind resolves the ten children one by
 * one. It either returns a fully populated holder or throws, naming the first ID that did not
 * resolve.
 */
package lk.bhasha.helakuru.fact_module.databinding;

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

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class ComponentFactCommentHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This and the other plain View fields accept whatever widget the layout has under the ID, so
   * callers get no widget-specific methods from them.
   */
  @NonNull
  public final View commentListBg;

  @NonNull
  public final ImageView imgOrderCommentHead;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final ImageView ivChatBubble;

  @NonNull
  public final TextViewPlus txtCommentSubTitle;

  @NonNull
  public final TextViewPlus txtCommentTitle;

  @NonNull
  public final TextView txtOrderCommentHead;

  @NonNull
  public final View view;

  @NonNull
  public final View viewGrayBg;

  @NonNull
  public final View viewTwo;

  /**
   * bind passes its arguments in the same order as this parameter list, so reordering the
   * parameters requires changing that call too.
   */
  private ComponentFactCommentHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull View commentListBg, @NonNull ImageView imgOrderCommentHead,
      @NonNull ImageView imgProfile, @NonNull ImageView ivChatBubble,
      @NonNull TextViewPlus txtCommentSubTitle, @NonNull TextViewPlus txtCommentTitle,
      @NonNull TextView txtOrderCommentHead, @NonNull View view, @NonNull View viewGrayBg,
      @NonNull View viewTwo) {
    this.rootView = rootView;
    this.commentListBg = commentListBg;
    this.imgOrderCommentHead = imgOrderCommentHead;
    this.imgProfile = imgProfile;
    this.ivChatBubble = ivChatBubble;
    this.txtCommentSubTitle = txtCommentSubTitle;
    this.txtCommentTitle = txtCommentTitle;
    this.txtOrderCommentHead = txtOrderCommentHead;
    this.view = view;
    this.viewGrayBg = viewGrayBg;
    this.viewTwo = viewTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFactCommentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container at inflation
    // time and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFactCommentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_fact_comment_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFactCommentHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the same order as the fields, and the first null exits the block. At most one
    // missing ID is reported per call, even if several are absent.
    missingId: {
      id = R.id.comment_list_bg;
      View commentListBg = ViewBindings.findChildViewById(rootView, id);
      if (commentListBg == null) {
        break missingId;
      }

      id = R.id.img_order_comment_head;
      ImageView imgOrderCommentHead = ViewBindings.findChildViewById(rootView, id);
      if (imgOrderCommentHead == null) {
        break missingId;
      }

      id = R.id.img_profile;
      ImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.iv_chat_bubble;
      ImageView ivChatBubble = ViewBindings.findChildViewById(rootView, id);
      if (ivChatBubble == null) {
        break missingId;
      }

      id = R.id.txt_comment_sub_title;
      TextViewPlus txtCommentSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentSubTitle == null) {
        break missingId;
      }

      id = R.id.txt_comment_title;
      TextViewPlus txtCommentTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentTitle == null) {
        break missingId;
      }

      id = R.id.txt_order_comment_head;
      TextView txtOrderCommentHead = ViewBindings.findChildViewById(rootView, id);
      if (txtOrderCommentHead == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_gray_bg;
      View viewGrayBg = ViewBindings.findChildViewById(rootView, id);
      if (viewGrayBg == null) {
        break missingId;
      }

      id = R.id.view_two;
      View viewTwo = ViewBindings.findChildViewById(rootView, id);
      if (viewTwo == null) {
        break missingId;
      }

      // Reached only when all ten lookups found a view. The root cast throws ClassCastException if
      // the layout's root is not a ConstraintLayout.
      return new ComponentFactCommentHeaderBinding((ConstraintLayout) rootView, commentListBg,
          imgOrderCommentHead, imgProfile, ivChatBubble, txtCommentSubTitle, txtCommentTitle,
          txtOrderCommentHead, view, viewGrayBg, viewTwo);
    }
    // id still holds the value set just before the failing lookup. For example, if view_gray_bg is
    // absent, the message ends with that entry's resource name rather than view_two's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
