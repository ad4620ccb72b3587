/*
 * Binds the views of the sender image message layout to typed final fields: an image view, a
 * progress bar, the time and message text, two tick images and the layout guides. inflate builds
 * the hierarchy from component_sender_image_message and hands its root to bind. bind looks up ten
 * required children in a fixed order and either returns a fully populated object or throws a
 * NullPointerException naming the first id it could not find. The root must be a ConstraintLayout,
 * because it is cast to that type and exposed both through getRoot and as parentView.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentSenderImageMessageBinding implements ViewBinding {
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

  @NonNull
  public final ConstraintLayout parent;

  /**
   * Refers to the same object as rootView; the cast in bind sets it, not a child lookup.
   */
  @NonNull
  public final ConstraintLayout parentView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final ImageView sendTick;

  @NonNull
  public final ImageView sendTick2;

  @NonNull
  public final TextView tvChatTime;

  @NonNull
  public final TextView tvMessage;

  /**
   * Only bind calls this, after every lookup has succeeded, so none of the fields is ever null.
   */
  private ComponentSenderImageMessageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView chatImageView, @NonNull Guideline guidline,
      @NonNull Guideline guidlineStart, @NonNull ImageView nobe, @NonNull ConstraintLayout parent,
      @NonNull ConstraintLayout parentView, @NonNull ProgressBar progressView,
      @NonNull ImageView sendTick, @NonNull ImageView sendTick2, @NonNull TextView tvChatTime,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.chatImageView = chatImageView;
    this.guidline = guidline;
    this.guidlineStart = guidlineStart;
    this.nobe = nobe;
    this.parent = parent;
    this.parentView = parentView;
    this.progressView = progressView;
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
  public static ComponentSenderImageMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, so the caller decides where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSenderImageMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so inflate returns the layout root rather than the parent.
    // Attaching happens below through addView, which throws a NullPointerException when
    // attachToParent is true but parent is null.
    View root = inflater.inflate(R.layout.component_sender_image_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSenderImageMessageBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the error.
    int id;
    // Every break comes right after id has been set, so the code after the block sees the id of
    // the view that was missing. Because chat_image_view is checked first, a layout lacking it is
    // reported under that id even when other views are also absent.
    missingId: {
      id = R.id.chat_image_view;
      // The search covers only the root's descendants, so the root's own id could not be found
      // this way.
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

      // A root that is not a ConstraintLayout throws a ClassCastException here, after the first
      // five lookups have already succeeded.
      ConstraintLayout parentView = (ConstraintLayout) rootView;

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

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

      return new ComponentSenderImageMessageBinding((ConstraintLayout) rootView, chatImageView,
          guidline, guidlineStart, nobe, parent, parentView, progressView, sendTick, sendTick2,
          tvChatTime, tvMessage);
    }
    // The id is turned into its resource name, such as a string ending in id/progress_view, so
    // that the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
