/*
 * Gives typed access to the views of the component_receiver_money_message layout, which has more
 * parts than the plain message layouts: two guidelines, an include container, two tick images and
 * an inner parent layout. inflate creates the tree and passes its root to bind. bind looks up nine
 * children in a fixed order and throws for the first one that is absent. parentView, unlike the
 * others, is taken from the root view itself rather than found by a search.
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

public final class ComponentReceiverMoneyMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidline;

  @NonNull
  public final Guideline guidlineStart;

  @NonNull
  public final FrameLayout includeView;

  @NonNull
  public final ImageView nobe;

  /**
   * Found by the id parent, while the parentView field below holds the root.
   */
  @NonNull
  public final ConstraintLayout parent;

  /**
   * The same object that getRoot returns, because bind passes the root for both constructor
   * arguments.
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

  private ComponentReceiverMoneyMessageBinding(@NonNull ConstraintLayout rootView,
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
  public static ComponentReceiverMoneyMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, or addView throws NullPointerException.
   * With false, the root is returned detached, with layout params built from the parent if one was
   * given.
   */
  @NonNull
  public static ComponentReceiverMoneyMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_receiver_money_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentReceiverMoneyMessageBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it naming the view that failed. For
    // example, if send_tick is found but send_tick_2 is not, id holds R.id.send_tick_2 and the
    // exception names that resource.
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

      // There is no lookup or null check here. The root is cast directly, so this step cannot
      // break out, and id keeps R.id.parent until the next assignment.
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

      // The root is cast twice, once for rootView and once already held in parentView. A root that
      // is not a ConstraintLayout fails earlier with ClassCastException at the parentView cast.
      return new ComponentReceiverMoneyMessageBinding((ConstraintLayout) rootView, guidline,
          guidlineStart, includeView, nobe, parent, parentView, sendTick, sendTick2, tvChatTime,
          tvMessage);
    }
    // Reached only through a break, so id always names a view that bind looked for and did not
    // find.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
