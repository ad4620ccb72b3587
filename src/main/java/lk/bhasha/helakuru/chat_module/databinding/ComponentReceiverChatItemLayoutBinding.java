/*
 * Gives typed access to the views of the component_receiver_chat_item_layout layout. inflate
 * builds the view tree and hands its root to bind, and bind can also be called on a root that was
 * inflated elsewhere. bind looks up six required children by id and builds the binding only if
 * every one is found; otherwise it throws, naming the first one missing. The fields are final, so
 * one binding stays tied to one view tree.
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

public final class ComponentReceiverChatItemLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidlineStart;

  @NonNull
  public final ImageView nobe;

  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final FrameLayout statusAttachment;

  @NonNull
  public final TextView tvChatTime;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private, so instances come only from bind, after each child has been found and checked against
   * null.
   */
  private ComponentReceiverChatItemLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidlineStart, @NonNull ImageView nobe,
      @NonNull ConstraintLayout parentView, @NonNull FrameLayout statusAttachment,
      @NonNull TextView tvChatTime, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.guidlineStart = guidlineStart;
    this.nobe = nobe;
    this.parentView = parentView;
    this.statusAttachment = statusAttachment;
    this.tvChatTime = tvChatTime;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentReceiverChatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root gets layout params that match that parent.
   * Attaching is done here by hand, and attachToParent true with a null parent makes addView throw
   * NullPointerException.
   */
  @NonNull
  public static ComponentReceiverChatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_receiver_chat_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentReceiverChatItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so after a break the variable still names the
    // view that was not found. For example, if guidline_start is found but nobe is not, id equals
    // R.id.nobe when control leaves the block.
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

      id = R.id.status_attachment;
      FrameLayout statusAttachment = ViewBindings.findChildViewById(rootView, id);
      if (statusAttachment == null) {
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

      return new ComponentReceiverChatItemLayoutBinding((ConstraintLayout) rootView, guidlineStart,
          nobe, parentView, statusAttachment, tvChatTime, tvMessage);
    }
    // getResourceName turns the numeric id into its full resource name, so the error message shows
    // a readable name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
