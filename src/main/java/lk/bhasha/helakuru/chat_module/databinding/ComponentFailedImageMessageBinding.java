/*
 * Exposes the views of a failed image message bubble as typed fields. These are two guidelines,
 * image and text views, a nested ConstraintLayout found by the id parent, and the root itself.
 * inflate always inflates detached, optionally adds the root to the given container, then hands
 * the root to bind. bind walks nine ids in a fixed order, stops at the first one that is absent
 * and throws a NullPointerException naming it. The root is never looked up by id: it is cast and
 * stored twice, as rootView and as parentView.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentFailedImageMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView chatImageView;

  @NonNull
  public final Guideline guidline;

  @NonNull
  public final Guideline guidlineStart;

  @NonNull
  public final ImageView nobe;

  /**
   * Child container found under the root by the id parent; it is a different object from
   * parentView.
   */
  @NonNull
  public final ConstraintLayout parent;

  /**
   * Same object as getRoot, taken by casting the root rather than by searching for an id.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ImageView sendTick;

  @NonNull
  public final TextView tvChatTime;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvReTry;

  private ComponentFailedImageMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView chatImageView, @NonNull Guideline guidline,
      @NonNull Guideline guidlineStart, @NonNull ImageView nobe, @NonNull ConstraintLayout parent,
      @NonNull ConstraintLayout parentView, @NonNull ImageView sendTick,
      @NonNull TextView tvChatTime, @NonNull TextView tvMessage, @NonNull TextView tvReTry) {
    this.rootView = rootView;
    this.chatImageView = chatImageView;
    this.guidline = guidline;
    this.guidlineStart = guidlineStart;
    this.nobe = nobe;
    this.parent = parent;
    this.parentView = parentView;
    this.sendTick = sendTick;
    this.tvChatTime = tvChatTime;
    this.tvMessage = tvMessage;
    this.tvReTry = tvReTry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFailedImageMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFailedImageMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never passed to the inflater; the parent only supplies layout parameters,
    // and attaching happens below.
    View root = inflater.inflate(R.layout.component_failed_image_message, parent, false);
    // Needs a non-null parent when true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFailedImageMessageBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so when a break exits this block id still identifies the
    // missing view.
    missingId: {
      id = R.id.chat_image_view;
      ImageView chatImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatImageView == null) {
        break missingId;
      }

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

      // The root needs no lookup, so this cast cannot lead to the error path; a root of another
      // type throws ClassCastException here instead.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.send_tick;
      ImageView sendTick = ViewBindings.findChildViewById(rootView, id);
      if (sendTick == null) {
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

      id = R.id.tv_re_try;
      TextView tvReTry = ViewBindings.findChildViewById(rootView, id);
      if (tvReTry == null) {
        break missingId;
      }

      return new ComponentFailedImageMessageBinding((ConstraintLayout) rootView, chatImageView,
          guidline, guidlineStart, nobe, parent, parentView, sendTick, tvChatTime, tvMessage,
          tvReTry);
    }
    // Reached only through a break; if only tv_re_try is absent, for example, all earlier lookups
    // pass and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
