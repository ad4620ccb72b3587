/*
 * Binds the views of the sender chat item layout to typed final fields, so callers reach each
 * child without repeated id lookups. Both inflate overloads build the hierarchy from
 * component_sender_chat_item_layout and pass its root to bind. bind can also be called on a
 * hierarchy inflated elsewhere. bind looks up nine required children in a fixed order and builds
 * the object only when all nine exist; otherwise it throws a NullPointerException naming the first
 * missing id. The root must be a ConstraintLayout, because bind casts it and also exposes it as
 * parentView.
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

public final class ComponentSenderChatItemLayoutBinding implements ViewBinding {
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
   * Same object as the root returned by getRoot; bind takes it by casting the root, not by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ImageView sendTick;

  @NonNull
  public final ImageView sendTick2;

  /**
   * Only the FrameLayout container is bound here; whatever it holds is not reached through this
   * object.
   */
  @NonNull
  public final FrameLayout statusAttachmentInitial;

  @NonNull
  public final TextView tvChatTime;

  @NonNull
  public final TextView tvMessage;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every argument.
   */
  private ComponentSenderChatItemLayoutBinding(@NonNull ConstraintLayout rootView,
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
  public static ComponentSenderChatItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSenderChatItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, and that root is what bind needs. The parent is still passed so the root gets layout
    // params that match it. Attaching is then done by hand; asking to attach with a null parent
    // throws a NullPointerException at addView.
    View root = inflater.inflate(R.layout.component_sender_chat_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSenderChatItemLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out of this labeled block to the error path below. Success returns
    // from inside the block, so the code after it runs only when a required view is missing.
    // Lookups run in this order, so when several ids are missing the error names the first one,
    // for example guidline before tv_message.
    missingId: {
      id = R.id.guidline;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when no view has the id.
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

      // The root is cast rather than looked up, so a root of another type fails here with a
      // ClassCastException instead of the missing-view error.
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

      return new ComponentSenderChatItemLayoutBinding((ConstraintLayout) rootView, guidline,
          guidlineStart, nobe, parent, parentView, sendTick, sendTick2, statusAttachmentInitial,
          tvChatTime, tvMessage);
    }
    // getResourceName gives the full package:type/entry name, so a missing tv_message is reported
    // with a name ending in id/tv_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
