/*
 * Gives typed access to the views of the component_receiver_text_message layout: a guideline, the
 * nobe image, an inner parent layout and text views for the message and its time. inflate produces
 * the view tree and calls bind, and bind can also wrap a root inflated by other code. The binding
 * is built only when all five children are present.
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

public final class ComponentReceiverTextMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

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

  /**
   * Reached only from bind, so every argument has passed a null check.
   */
  private ComponentReceiverTextMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidlineStart, @NonNull ImageView nobe,
      @NonNull ConstraintLayout parentView, @NonNull TextView tvChatTime,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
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
   * Inflates with no parent and leaves the root detached, so parent-dependent layout attributes on
   * the root are ignored.
   */
  @NonNull
  public static ComponentReceiverTextMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentReceiverTextMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params. The add is done below, and only when
    // requested, so a null parent is fine as long as attachToParent is false.
    View root = inflater.inflate(R.layout.component_receiver_text_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentReceiverTextMessageBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order with id updated first, so the error path can report exactly
    // which child was not found.
    missingId: {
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

      // Throws ClassCastException if the given root is not a ConstraintLayout.
      return new ComponentReceiverTextMessageBinding((ConstraintLayout) rootView, guidlineStart,
          nobe, parentView, tvChatTime, tvMessage);
    }
    // Turns the stored id into its resource name for the message. Only the first absent view is
    // named, even if others are missing too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
