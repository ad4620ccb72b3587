/*
 * Binds the activity_chat_dashboard layout into typed references and hands the two included
 * layouts to their own binding classes. bind looks up each ID in turn. For each include it finds
 * the root as a plain View and immediately binds it with the child class. Anything that child bind
 * throws therefore surfaces before the lookups after it run. A missing top-level view throws
 * NullPointerException naming its ID.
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
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

/**
 * Holds the views of activity_chat_dashboard; newUserView and topView bind the included layouts.
 */
public final class ActivityChatDashboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgFabAddNewConversation;

  /**
   * A nested binding whose own fields reach the views inside the included layout.
   */
  @NonNull
  public final ComponentNewUserViewBinding newUserView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final RecyclerView rvChatDashboard;

  @NonNull
  public final TextView senderTest;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ComponentTopBannerChatBinding topView;

  private ActivityChatDashboardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgFabAddNewConversation, @NonNull ComponentNewUserViewBinding newUserView, @NonNull ProgressBar progressView, @NonNull RecyclerView rvChatDashboard, @NonNull TextView senderTest, @NonNull Toolbar toolbar, @NonNull ComponentTopBannerChatBinding topView) {
    this.rootView = rootView;
    this.imgFabAddNewConversation = imgFabAddNewConversation;
    this.newUserView = newUserView;
    this.progressView = progressView;
    this.rvChatDashboard = rvChatDashboard;
    this.senderTest = senderTest;
    this.toolbar = toolbar;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added by hand, so bind receives the layout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_chat_dashboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatDashboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_fab_add_new_conversation;
      ImageView imgFabAddNewConversation = ViewBindings.findChildViewById(rootView, id);
      if (imgFabAddNewConversation == null) {
        break missingId;
      }

      id = R.id.new_user_view;
      // Kept as a plain View, because the typed lookup of the include's children is left to
      // ComponentNewUserViewBinding.bind.
      View newUserView = ViewBindings.findChildViewById(rootView, id);
      if (newUserView == null) {
        break missingId;
      }
      // Runs before progress_view is looked up, so this include is fully bound before the later
      // checks.
      ComponentNewUserViewBinding binding_newUserView = ComponentNewUserViewBinding.bind(newUserView);

      id = R.id.progress_view;
      ProgressBar progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.rv_chat_dashboard;
      RecyclerView rvChatDashboard = ViewBindings.findChildViewById(rootView, id);
      if (rvChatDashboard == null) {
        break missingId;
      }

      id = R.id.sender_test;
      TextView senderTest = ViewBindings.findChildViewById(rootView, id);
      if (senderTest == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }
      // The second include is bound the same way, only after every earlier lookup has succeeded.
      ComponentTopBannerChatBinding binding_topView = ComponentTopBannerChatBinding.bind(topView);

      // The root is cast to ConstraintLayout, so a layout with another root type fails here with
      // ClassCastException.
      return new ActivityChatDashboardBinding((ConstraintLayout) rootView, imgFabAddNewConversation, binding_newUserView, progressView, rvChatDashboard, senderTest, toolbar, binding_topView);
    }
    // Reached only through a break, with id still set to the missing view's ID. For example, an
    // absent sender_test gives a message ending in id/sender_test.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
