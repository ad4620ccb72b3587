/*
 * Exposes the views of a failed text message bubble as typed fields. These are two guidelines, two
 * image views for ticks, an image view stored as nobe, a FrameLayout found by
 * status_attachment_initial, two text views, a nested ConstraintLayout found by the id parent, and
 * the root. inflate creates the tree detached, optionally adds it to the given container, then
 * hands it to bind. bind checks nine ids one after another and returns a holder only when all are
 * present. Otherwise it throws a NullPointerException naming the first absent id, and the root is
 * kept both as rootView and parentView.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentFaliedTextMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidline;

  @NonNull
  public final Guideline guidlineStart;

  @NonNull
  public final ImageView nobe;

  /**
   * A child container located under the root by the id parent, distinct from parentView, which is
   * the root itself.
   */
  @NonNull
  public final ConstraintLayout parent;

  /**
   * Not looked up by id: bind fills it by casting the root, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ImageView sendTick;

  @NonNull
  public final ImageView sendTick2;

  /**
   * A FrameLayout found by status_attachment_initial; bind only checks that it exists and does not
   * look at its children.
   */
  @NonNull
  public final FrameLayout statusAttachmentInitial;

  @NonNull
  public final TextView tvChatTime;

  @NonNull
  public final TextView tvMessage;

  private ComponentFaliedTextMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidline, @NonNull Guideline guidlineStart, @NonNull ImageView nobe,
      @NonNull ConstraintLayout parent, @NonNull ConstraintLayout parentView,
      @NonNull ImageView sendTick, @NonNull ImageView sendTick2,
      @NonNull FrameLayout statusAttachmentInitial, @NonNull TextView tvChatTime,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.guidline = guidline;
    this.guidlineStart = guidlineStart;
    this.nobe = nobe;
    this.parent = parent;
    this.parentView = parentView;
    this.sendTick = sendTick;
    this.sendTick2 = sendTick2;
    this.statusAttachmentInitial = statusAttachmentInitial;
    this.tvChatTime = tvChatTime;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFaliedTextMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFaliedTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; passing the parent only lets it build layout parameters for the
    // root, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.component_falied_text_message, parent, false);
    // A true flag requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFaliedTextMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a break leaves this block id still identifies
    // the view that was missing.
    missingId: {
      id = R.id.guidline;
      Guideline guidline = ViewBindings.findChildViewById(rootView, id);
      if (guidline == null) {
        break missingId;
      }

      id = R.id.guidline_start;
      Guideline guidlineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidlineStart == null) {
        break missingId;
      }

      id = R.id.nobe;
      ImageView nobe = ViewBindings.findChildViewById(rootView, id);
      if (nobe == null) {
        break missingId;
      }

      id = R.id.parent;
      ConstraintLayout parent = ViewBindings.findChildViewById(rootView, id);
      if (parent == null) {
        break missingId;
      }

      // The root needs no search, so this step never breaks; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.send_tick;
      ImageView sendTick = ViewBindings.findChildViewById(rootView, id);
      if (sendTick == null) {
        break missingId;
      }

      id = R.id.send_tick_2;
      ImageView sendTick2 = ViewBindings.findChildViewById(rootView, id);
      if (sendTick2 == null) {
        break missingId;
      }

      id = R.id.status_attachment_initial;
      FrameLayout statusAttachmentInitial = ViewBindings.findChildViewById(rootView, id);
      if (statusAttachmentInitial == null) {
        break missingId;
      }

      id = R.id.tv_chat_time;
      TextView tvChatTime = ViewBindings.findChildViewById(rootView, id);
      if (tvChatTime == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ComponentFaliedTextMessageBinding((ConstraintLayout) rootView, guidline,
          guidlineStart, nobe, parent, parentView, sendTick, sendTick2, statusAttachmentInitial,
          tvChatTime, tvMessage);
    }
    // Reached only through a break; if status_attachment_initial is absent, for example, the
    // message names it, and the two text views after it are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
