/*
 * Binds the comment input layout: an edit text, a reply line with its text and remove button, two
 * image views and two RelativeLayouts. inflate creates the tree and hands it to bind, which looks
 * up each child in turn and throws a NullPointerException naming the first one absent. commentText
 * is not searched for like the other children. It is the root itself, so the commentText field and
 * getRoot return the same object.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class ComponentCommentInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnDetailComment;

  @NonNull
  public final ImageButton btnReplyViewRemove;

  /**
   * Same object as rootView, set by bind from the cast root rather than found by id.
   */
  @NonNull
  public final ConstraintLayout commentText;

  @NonNull
  public final EditText edtTxtComment;

  @NonNull
  public final ImageView imgDetailNewsFragmentCommentImage;

  @NonNull
  public final RelativeLayout layoutCommentParent;

  @NonNull
  public final RelativeLayout layoutSeparatorComment;

  @NonNull
  public final TextViewPlus txtReplyToMessage;

  private ComponentCommentInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnDetailComment, @NonNull ImageButton btnReplyViewRemove,
      @NonNull ConstraintLayout commentText, @NonNull EditText edtTxtComment,
      @NonNull ImageView imgDetailNewsFragmentCommentImage,
      @NonNull RelativeLayout layoutCommentParent, @NonNull RelativeLayout layoutSeparatorComment,
      @NonNull TextViewPlus txtReplyToMessage) {
    this.rootView = rootView;
    this.btnDetailComment = btnDetailComment;
    this.btnReplyViewRemove = btnReplyViewRemove;
    this.commentText = commentText;
    this.edtTxtComment = edtTxtComment;
    this.imgDetailNewsFragmentCommentImage = imgDetailNewsFragmentCommentImage;
    this.layoutCommentParent = layoutCommentParent;
    this.layoutSeparatorComment = layoutSeparatorComment;
    this.txtReplyToMessage = txtReplyToMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentInputBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the tree detached until the caller adds getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the returned view as this layout's root. A true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.component_comment_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentInputBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Lookup order decides which id the error names: btn_detail_comment, then
    // btn_reply_view_remove, then edt_txt_comment through txt_reply_to_message. For example, if
    // the reply button and the edit text are both missing, the message names
    // btn_reply_view_remove.
    missingId: {
      id = R.id.btn_detail_comment;
      ImageView btnDetailComment = ViewBindings.findChildViewById(rootView, id);
      if (btnDetailComment == null) {
        break missingId;
      }

      id = R.id.btn_reply_view_remove;
      ImageButton btnReplyViewRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnReplyViewRemove == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, since the root is not among the views
      // findChildViewById searches. No id is set, so this step can never cause a break. A root
      // that is not a ConstraintLayout throws a ClassCastException here.
      ConstraintLayout commentText = (ConstraintLayout) rootView;

      id = R.id.edt_txt_comment;
      EditText edtTxtComment = ViewBindings.findChildViewById(rootView, id);
      if (edtTxtComment == null) {
        break missingId;
      }

      id = R.id.img_detail_news_fragment_comment_image;
      ImageView imgDetailNewsFragmentCommentImage = ViewBindings.findChildViewById(rootView, id);
      if (imgDetailNewsFragmentCommentImage == null) {
        break missingId;
      }

      id = R.id.layout_comment_parent;
      RelativeLayout layoutCommentParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentParent == null) {
        break missingId;
      }

      id = R.id.layout_separator_comment;
      RelativeLayout layoutSeparatorComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeparatorComment == null) {
        break missingId;
      }

      id = R.id.txt_reply_to_message;
      TextViewPlus txtReplyToMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtReplyToMessage == null) {
        break missingId;
      }

      // rootView and commentText come from casts of the same view, so both fields hold one object.
      return new ComponentCommentInputBinding((ConstraintLayout) rootView, btnDetailComment,
          btnReplyViewRemove, commentText, edtTxtComment, imgDetailNewsFragmentCommentImage,
          layoutCommentParent, layoutSeparatorComment, txtReplyToMessage);
    }
    // Reached only after a break. id names the failed lookup, and getResourceName makes it
    // readable in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
