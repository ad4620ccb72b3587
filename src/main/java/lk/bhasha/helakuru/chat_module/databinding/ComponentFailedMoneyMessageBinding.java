/*
 * Exposes the views of a failed money message bubble as typed fields. These are two guidelines, a
 * FrameLayout found by include_view, three image views, two text views, a nested ConstraintLayout
 * found by the id parent, and the root itself. Both inflate overloads produce a detached or
 * manually attached root and pass it to bind. bind searches nine ids in a fixed order and builds
 * the holder only if all are present, otherwise it throws a NullPointerException naming the first
 * absent one. The root is stored twice, as rootView and parentView.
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

public final class ComponentFailedMoneyMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidline;

  @NonNull
  public final Guideline guidlineStart;

  /**
   * FrameLayout found under the root by include_view; bind only requires that it exists and does
   * not look inside it.
   */
  @NonNull
  public final FrameLayout includeView;

  @NonNull
  public final ImageView nobe;

  @NonNull
  public final ConstraintLayout parent;

  /**
   * The root view itself under a second name, so parentView and getRoot return the same object.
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

  private ComponentFailedMoneyMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidline, @NonNull Guideline guidlineStart,
      @NonNull FrameLayout includeView, @NonNull ImageView nobe, @NonNull ConstraintLayout parent,
      @NonNull ConstraintLayout parentView, @NonNull ImageView sendTick,
      @NonNull ImageView sendTick2, @NonNull TextView tvChatTime, @NonNull TextView tvMessage) {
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
  public static ComponentFailedMoneyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFailedMoneyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent only decides the root's layout
    // parameters, and the manual add follows.
    View root = inflater.inflate(R.layout.component_failed_money_message, parent, false);
    // With a true flag the parent must be non-null, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFailedMoneyMessageBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block used as an early exit: any failed lookup breaks out with id still set to the
    // id being searched.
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

      // No id lookup is needed for the root, so this step cannot break out; a root that is not a
      // ConstraintLayout throws ClassCastException here.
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

      return new ComponentFailedMoneyMessageBinding((ConstraintLayout) rootView, guidline,
          guidlineStart, includeView, nobe, parent, parentView, sendTick, sendTick2, tvChatTime,
          tvMessage);
    }
    // For example, if send_tick_2 is absent the search ends there and the message names that id;
    // tv_chat_time and tv_message are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
