/*
 * Binds the views of the component_receiver_image_message layout to typed final fields: an image
 * view alongside guideline, nobe, parent-view and two text-view fields. A root comes either from
 * inflate, which inflates the layout and then calls bind, or from a caller that already holds the
 * inflated view. bind returns a binding only when all six children are found.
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

public final class ComponentReceiverImageMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up first in bind, so a layout without chat_image_view is reported before any other
   * missing view.
   */
  @NonNull
  public final ImageView chatImageView;

  @NonNull
  public final Guideline guidlineStart;

  @NonNull
  public final ImageView nobe;

  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final TextView tvChatTime;

  @NonNull
  public final TextView tvMessage;

  private ComponentReceiverImageMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView chatImageView, @NonNull Guideline guidlineStart, @NonNull ImageView nobe,
      @NonNull ConstraintLayout parentView, @NonNull TextView tvChatTime,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.chatImageView = chatImageView;
    this.guidlineStart = guidlineStart;
    this.nobe = nobe;
    this.parentView = parentView;
    this.tvChatTime = tvChatTime;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so layout attributes on the root that depend on a parent
   * are not applied.
   */
  @NonNull
  public static ComponentReceiverImageMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentReceiverImageMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching happens once, on the next step, and only
    // when the caller requested it.
    View root = inflater.inflate(R.layout.component_receiver_image_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentReceiverImageMessageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path with id still set
    // to the view it was searching for.
    missingId: {
      id = R.id.chat_image_view;
      ImageView chatImageView = ViewBindings.findChildViewById(rootView, id);
      if (chatImageView == null) {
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

      id = R.id.parent_view;
      ConstraintLayout parentView = ViewBindings.findChildViewById(rootView, id);
      if (parentView == null) {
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

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new ComponentReceiverImageMessageBinding((ConstraintLayout) rootView, chatImageView,
          guidlineStart, nobe, parentView, tvChatTime, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. If both tv_chat_time and tv_message were absent,
    // the message would name tv_chat_time, because it is checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
