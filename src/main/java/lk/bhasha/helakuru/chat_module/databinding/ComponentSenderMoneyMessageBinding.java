/*
 * Binds the views of the sender money message layout to typed final fields, including a
 * FrameLayout container, the time and message text, two tick images and the layout guides. inflate
 * builds the hierarchy from component_sender_money_message and passes its root to bind. bind finds
 * nine required children in a fixed order and builds the object only when all nine exist.
 * Otherwise it throws a NullPointerException with the resource name of the first missing id. The
 * root must be a ConstraintLayout, because bind casts it and also stores it as parentView.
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

public final class ComponentSenderMoneyMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidline;

  @NonNull
  public final Guideline guidlineStart;

  /**
   * Bound only as a FrameLayout; views placed inside it are not fields here and must be looked up
   * from this container.
   */
  @NonNull
  public final FrameLayout includeView;

  @NonNull
  public final ImageView nobe;

  @NonNull
  public final ConstraintLayout parent;

  /**
   * Identical to the root returned by getRoot; bind takes it from a cast, not an id lookup.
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
   * Private constructor; bind is the only caller, and it passes a non-null view for each argument.
   */
  private ComponentSenderMoneyMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidline, @NonNull Guideline guidlineStart,
      @NonNull FrameLayout includeView, @NonNull ImageView nobe,
      @NonNull ConstraintLayout parent, @NonNull ConstraintLayout parentView,
      @NonNull ImageView sendTick, @NonNull ImageView sendTick2, @NonNull TextView tvChatTime,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.guidline = guidline;
    this.guidlineStart = guidlineStart;
    this.includeView = includeView;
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
  public static ComponentSenderMoneyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSenderMoneyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the return value is the layout root itself. With
    // attachToParent true it is added manually, which needs a non-null parent or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.component_sender_money_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSenderMoneyMessageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the error.
    int id;
    // Breaking out of this labeled block skips the return and leads to the exception below. Lookup
    // order decides which id is reported: if include_view and tv_message are both missing, the
    // message names include_view.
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

      id = R.id.include_view;
      FrameLayout includeView = ViewBindings.findChildViewById(rootView, id);
      if (includeView == null) {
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

      // The cast throws a ClassCastException for a non-ConstraintLayout root, before the remaining
      // lookups run.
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

      return new ComponentSenderMoneyMessageBinding((ConstraintLayout) rootView, guidline,
          guidlineStart, includeView, nobe, parent, parentView, sendTick, sendTick2, tvChatTime,
          tvMessage);
    }
    // The message carries the full resource name, for example one ending in id/include_view, not
    // the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
