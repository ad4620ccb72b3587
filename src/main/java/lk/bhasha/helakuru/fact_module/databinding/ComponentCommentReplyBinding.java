/*
 * Binds the comment reply row: a delete button, profile and overlay images, comment text, time, a
 * like label, a user name and a nested reaction row, all under a ConstraintLayout root. inflate
 * creates the view tree and hands it to bind. bind looks up each child by ID in a fixed order and
 * returns one holder, or throws naming the first ID it could not find. The reaction row is held as
 * another binding object, built by passing the found child to LayoutReactionRowBinding.bind,
 * rather than as a plain view.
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

public final class ComponentCommentReplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCommentViewDelete;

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
   * Holds a nested binding built from the included reaction row, not the row view itself.
   */
  @NonNull
  public final LayoutReactionRowBinding layoutReactionsCommentFact;

  /**
   * Same object as rootView, because bind assigns the root itself here rather than looking up a
   * child.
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
  public final ImageView txtImage;

  @NonNull
  public final TextViewPlus txtUsername;

  /**
   * Private, because bind is the only path that fills these fields, so none of them is null after
   * construction.
   */
  private ComponentCommentReplyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCommentViewDelete,
      @NonNull Guideline guidelineCommentMarginWidth, @NonNull ConstraintLayout imageParent,
      @NonNull ImageView imgCommentViewOverlay, @NonNull ImageView imgCommentViewProfileImg,
      @NonNull ConstraintLayout layoutParent,
      @NonNull LayoutReactionRowBinding layoutReactionsCommentFact,
      @NonNull ConstraintLayout parentComponentCommentRow,
      @NonNull TextViewPlus txtCommentViewCommentText,
      @NonNull TextViewPlus txtCommentViewCommentTime, @NonNull TextView txtCommentViewLike,
      @NonNull ImageView txtImage, @NonNull TextViewPlus txtUsername) {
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
    this.txtImage = txtImage;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentCommentReplyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentCommentReplyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout's own root rather
    // than the parent, which is what bind needs. Attaching is done by the explicit addView below,
    // so passing true with a null parent throws there.
    View root = inflater.inflate(R.layout.component_comment_reply, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentCommentReplyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching so that, on break, the message below names exactly the
    // view that was missing. All later lookups are skipped.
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
      View layoutReactionsCommentFact = ViewBindings.findChildViewById(rootView, id);
      if (layoutReactionsCommentFact == null) {
        break missingId;
      }
      // Only reached once the included root exists. Anything this call throws propagates out of
      // bind unchanged, since nothing here catches it.
      LayoutReactionRowBinding binding_layoutReactionsCommentFact = LayoutReactionRowBinding.bind(layoutReactionsCommentFact);

      // No lookup and no null check: the root doubles as this field. The cast throws
      // ClassCastException if the layout's root is not a ConstraintLayout.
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

      // The same cast is applied to rootView for the root field, so both fields refer to one
      // object.
      return new ComponentCommentReplyBinding((ConstraintLayout) rootView, btnCommentViewDelete,
          guidelineCommentMarginWidth, imageParent, imgCommentViewOverlay, imgCommentViewProfileImg,
          layoutParent, binding_layoutReactionsCommentFact, parentComponentCommentRow,
          txtCommentViewCommentText, txtCommentViewCommentTime, txtCommentViewLike, txtImage,
          txtUsername);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
