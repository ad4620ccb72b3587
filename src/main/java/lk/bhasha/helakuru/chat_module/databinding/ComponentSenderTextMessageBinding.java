/*
 * Binds the views of the sender text message layout to typed final fields: the message and time
 * text, two tick images, one image view, an inner ConstraintLayout and two guides. inflate builds
 * the hierarchy from component_sender_text_message and passes its root to bind. bind finds eight
 * required children in a fixed order. It returns a complete object only when all eight exist and
 * otherwise throws a NullPointerException naming the first missing id. The root must be a
 * ConstraintLayout, because it is cast to that type and also exposed as parentView.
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

public final class ComponentSenderTextMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidline;

  @NonNull
  public final Guideline guidlineStart;

  @NonNull
  public final ImageView nobe;

  @NonNull
  public final ConstraintLayout parent;

  /**
   * The root itself, obtained by casting in bind; getRoot returns the same object.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ImageView sendTick;

  @NonNull
  public final ImageView sendTick2;

  @NonNull
  public final TextView tvChatTime;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private; bind calls it only after every view has been found, so no field holds null.
   */
  private ComponentSenderTextMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidline, @NonNull Guideline guidlineStart, @NonNull ImageView nobe,
      @NonNull ConstraintLayout parent, @NonNull ConstraintLayout parentView,
      @NonNull ImageView sendTick, @NonNull ImageView sendTick2, @NonNull TextView tvChatTime,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.guidline = guidline;
    this.guidlineStart = guidlineStart;
    this.nobe = nobe;
    this.parent = parent;
    this.parentView = parentView;
    this.sendTick = sendTick;
    this.sendTick2 = sendTick2;
    this.tvChatTime = tvChatTime;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSenderTextMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSenderTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout root for bind. The manual addView
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.component_sender_text_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSenderTextMessageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the error.
    int id;
    // Each lookup that fails breaks out to the exception below, and a complete set returns from
    // inside the block. Order matters for the error only: a layout missing guidline and
    // tv_chat_time is reported under guidline.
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

      // The root is cast rather than looked up, because the child search does not include the root
      // itself. A root of another type throws a ClassCastException here.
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

      return new ComponentSenderTextMessageBinding((ConstraintLayout) rootView, guidline,
          guidlineStart, nobe, parent, parentView, sendTick, sendTick2, tvChatTime, tvMessage);
    }
    // The resource name, for example one ending in id/send_tick_2, replaces the bare integer in
    // the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
