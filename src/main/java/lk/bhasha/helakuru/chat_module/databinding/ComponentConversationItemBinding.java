/*
 * Binds a conversation row layout to typed fields: a contact image, four text views and the
 * ConstraintLayout root returned by getRoot. An instance can only come from bind, reached directly
 * or through either inflate overload. bind searches the five children one at a time and builds the
 * holder only when every one is present. The first absent child ends the search and is reported by
 * resource name in a NullPointerException; the children after it are not checked.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentConversationItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivContactImage;

  @NonNull
  public final TextView tvContactName;

  @NonNull
  public final TextView tvContactNumber;

  @NonNull
  public final TextView tvMessageTime;

  @NonNull
  public final TextView tvNameLatter;

  /**
   * Called only from bind after every lookup has succeeded, so all five child fields are non-null
   * for the life of the object.
   */
  private ComponentConversationItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivContactImage, @NonNull TextView tvContactName,
      @NonNull TextView tvContactNumber, @NonNull TextView tvMessageTime,
      @NonNull TextView tvNameLatter) {
    this.rootView = rootView;
    this.ivContactImage = ivContactImage;
    this.tvContactName = tvContactName;
    this.tvContactNumber = tvContactNumber;
    this.tvMessageTime = tvMessageTime;
    this.tvNameLatter = tvNameLatter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentConversationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not turned into layout parameters, so a
    // container that adds it later supplies its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentConversationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; the parent here only decides which layout parameters the root
    // receives.
    View root = inflater.inflate(R.layout.component_conversation_item, parent, false);
    // Attaching by hand needs a non-null parent, so a true flag with null throws at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentConversationItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves the id of the missing view for the error
    // message below.
    missingId: {
      id = R.id.iv_contact_image;
      ImageView ivContactImage = ViewBindings.findChildViewById(rootView, id);
      if (ivContactImage == null) {
        break missingId;
      }

      id = R.id.tv_contact_name;
      TextView tvContactName = ViewBindings.findChildViewById(rootView, id);
      if (tvContactName == null) {
        break missingId;
      }

      id = R.id.tv_contact_number;
      TextView tvContactNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvContactNumber == null) {
        break missingId;
      }

      id = R.id.tv_message_time;
      TextView tvMessageTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageTime == null) {
        break missingId;
      }

      id = R.id.tv_name_latter;
      TextView tvNameLatter = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLatter == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is handed a root that is not a
      // ConstraintLayout.
      return new ComponentConversationItemBinding((ConstraintLayout) rootView, ivContactImage,
          tvContactName, tvContactNumber, tvMessageTime, tvNameLatter);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
