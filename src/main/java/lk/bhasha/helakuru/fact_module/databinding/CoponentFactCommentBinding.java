/*
 * Gives typed access to the views of the coponent_fact_comment layout, a comment row with profile
 * image, username, text, time, like and reply labels, a delete button and a row of reactions.
 * Callers get an instance from inflate, which inflates the layout and forwards its root to bind,
 * or from bind directly on an existing view. bind looks up thirteen children by ID in a fixed
 * order, fills the root's own field by casting, and turns the included reactions layout into a
 * nested LayoutReactionRowBinding through that class's bind. The first lookup that fails ends
 * binding with an exception, so a returned instance has every field set.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class CoponentFactCommentBinding implements ViewBinding {
  /**
   * Same object as parentComponentCommentRow; kept privately for getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCommentViewDelete;

  /**
   * A Guideline is a view too, so it must exist under its ID like any other child; it has no
   * content and serves only as a position other views are laid out against.
   */
  @NonNull
  public final Guideline guidelineCommentMarginWidth;

  @NonNull
  public final ConstraintLayout imageParent;

  @NonNull
  public final ImageView imgCommentViewOverlay;

  @NonNull
  public final ImageView imgCommentViewProfileImg;

  @NonNull
  public final ConstraintLayout layoutParent;

  /**
   * Holds a binding for the included reactions row rather than a plain view, so that row's own
   * children are reached through this field's fields.
   */
  @NonNull
  public final LayoutReactionRowBinding layoutReactionsCommentFact;

  /**
   * The root carries this ID itself, so this field and getRoot return the same view.
   */
  @NonNull
  public final ConstraintLayout parentComponentCommentRow;

  @NonNull
  public final TextViewPlus txtCommentViewCommentText;

  @NonNull
  public final TextViewPlus txtCommentViewCommentTime;

  @NonNull
  public final TextView txtCommentViewLike;

  @NonNull
  public final TextView txtCommentViewReply;

  @NonNull
  public final ImageView txtImage;

  @NonNull
  public final TextViewPlus txtUsername;

  private CoponentFactCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCommentViewDelete, @NonNull Guideline guidelineCommentMarginWidth,
      @NonNull ConstraintLayout imageParent, @NonNull ImageView imgCommentViewOverlay,
      @NonNull ImageView imgCommentViewProfileImg, @NonNull ConstraintLayout layoutParent,
      @NonNull LayoutReactionRowBinding layoutReactionsCommentFact,
      @NonNull ConstraintLayout parentComponentCommentRow,
      @NonNull TextViewPlus txtCommentViewCommentText,
      @NonNull TextViewPlus txtCommentViewCommentTime, @NonNull TextView txtCommentViewLike,
      @NonNull TextView txtCommentViewReply, @NonNull ImageView txtImage,
      @NonNull TextViewPlus txtUsername) {
    this.rootView = rootView;
    this.btnCommentViewDelete = btnCommentViewDelete;
    this.guidelineCommentMarginWidth = guidelineCommentMarginWidth;
    this.imageParent = imageParent;
    this.imgCommentViewOverlay = imgCommentViewOverlay;
    this.imgCommentViewProfileImg = imgCommentViewProfileImg;
    this.layoutParent = layoutParent;
    this.layoutReactionsCommentFact = layoutReactionsCommentFact;
    this.parentComponentCommentRow = parentComponentCommentRow;
    this.txtCommentViewCommentText = txtCommentViewCommentText;
    this.txtCommentViewCommentTime = txtCommentViewCommentTime;
    this.txtCommentViewLike = txtCommentViewLike;
    this.txtCommentViewReply = txtCommentViewReply;
    this.txtImage = txtImage;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CoponentFactCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CoponentFactCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but not attaching keeps the root's layout parameters while returning
    // the comment row's root instead of parent; with attachToParent true, parent is used directly
    // and must not be null.
    View root = inflater.inflate(R.layout.coponent_fact_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CoponentFactCommentBinding bind(@NonNull View rootView) {
    int id;
    // id holds the ID currently being looked for, so any break leaves the missing view's ID for
    // the exception message; views are checked in declaration order, and the first absent one
    // stops the search.
    missingId: {
      id = R.id.btn_comment_view_delete;
      ImageButton btnCommentViewDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnCommentViewDelete == null) {
        break missingId;
      }

      id = R.id.guideline_comment_margin_width;
      Guideline guidelineCommentMarginWidth = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCommentMarginWidth == null) {
        break missingId;
      }

      id = R.id.image_parent;
      ConstraintLayout imageParent = ViewBindings.findChildViewById(rootView, id);
      if (imageParent == null) {
        break missingId;
      }

      id = R.id.img_comment_view_overlay;
      ImageView imgCommentViewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imgCommentViewOverlay == null) {
        break missingId;
      }

      id = R.id.img_comment_view_profile_img;
      ImageView imgCommentViewProfileImg = ViewBindings.findChildViewById(rootView, id);
      if (imgCommentViewProfileImg == null) {
        break missingId;
      }

      id = R.id.layout_parent;
      ConstraintLayout layoutParent = ViewBindings.findChildViewById(rootView, id);
      if (layoutParent == null) {
        break missingId;
      }

      id = R.id.layout_reactions_comment_fact;
      // The include is found as a plain View because its type is whatever root the included layout
      // has; only its presence is checked here before it is wrapped.
      View layoutReactionsCommentFact = ViewBindings.findChildViewById(rootView, id);
      if (layoutReactionsCommentFact == null) {
        break missingId;
      }
      // The nested bind works on the included view alone, so the reactions row's children are
      // looked up below it and not across the whole comment row. id is not updated by this call,
      // so a failure inside it does not pass through the error path at the end of this method.
      LayoutReactionRowBinding binding_layoutReactionsCommentFact = LayoutReactionRowBinding.bind(layoutReactionsCommentFact);

      // findChildViewById only searches below rootView, so the root's own ID is filled by this
      // cast, which fails with ClassCastException for a root of another type.
      ConstraintLayout parentComponentCommentRow = (ConstraintLayout) rootView;

      id = R.id.txt_comment_view_comment_text;
      TextViewPlus txtCommentViewCommentText = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentViewCommentText == null) {
        break missingId;
      }

      id = R.id.txt_comment_view_comment_time;
      TextViewPlus txtCommentViewCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentViewCommentTime == null) {
        break missingId;
      }

      id = R.id.txt_comment_view_like;
      TextView txtCommentViewLike = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentViewLike == null) {
        break missingId;
      }

      id = R.id.txt_comment_view_reply;
      TextView txtCommentViewReply = ViewBindings.findChildViewById(rootView, id);
      if (txtCommentViewReply == null) {
        break missingId;
      }

      id = R.id.txt_image;
      ImageView txtImage = ViewBindings.findChildViewById(rootView, id);
      if (txtImage == null) {
        break missingId;
      }

      id = R.id.txt_username;
      TextViewPlus txtUsername = ViewBindings.findChildViewById(rootView, id);
      if (txtUsername == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the nested reactions binding is passed in place
      // of the raw included view.
      return new CoponentFactCommentBinding((ConstraintLayout) rootView, btnCommentViewDelete,
          guidelineCommentMarginWidth, imageParent, imgCommentViewOverlay, imgCommentViewProfileImg,
          layoutParent, binding_layoutReactionsCommentFact, parentComponentCommentRow,
          txtCommentViewCommentText, txtCommentViewCommentTime, txtCommentViewLike,
          txtCommentViewReply, txtImage, txtUsername);
    }
    // The numeric ID is turned into its resource name, so a layout without the username view is
    // reported as txt_username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
