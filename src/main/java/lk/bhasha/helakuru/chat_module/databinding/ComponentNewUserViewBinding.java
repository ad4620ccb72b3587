/*
 * Binds the component_new_user_view layout. Its children include a LinearLayout, an image, a
 * description text view and an included sub-layout that is exposed as its own
 * ComponentTextBinding. bind resolves the children in order, runs a nested bind for the included
 * part, and throws naming the first missing id. The inflate overloads only create the tree and
 * then call bind.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentNewUserViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout btnOpenContacts;

  @NonNull
  public final ImageView imgNewUserView;

  /**
   * Holds a nested binding object rather than the included view itself, so its inner views are
   * reached through that binding's fields.
   */
  @NonNull
  public final ComponentTextBinding textComponent;

  @NonNull
  public final TextView tvDescription;

  private ComponentNewUserViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnOpenContacts, @NonNull ImageView imgNewUserView,
      @NonNull ComponentTextBinding textComponent, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.btnOpenContacts = btnOpenContacts;
    this.imgNewUserView = imgNewUserView;
    this.textComponent = textComponent;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentNewUserViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentNewUserViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent for layout parameters only. When attachToParent is true, parent must be
    // non-null for the addView below.
    View root = inflater.inflate(R.layout.component_new_user_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentNewUserViewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported in the exception.
    int id;
    // Checks run in the order btn_open_contacts, img_new_user_view, text_component,
    // tv_description. The first one that is absent is the id the exception names.
    missingId: {
      id = R.id.btn_open_contacts;
      LinearLayout btnOpenContacts = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenContacts == null) {
        break missingId;
      }

      id = R.id.img_new_user_view;
      ImageView imgNewUserView = ViewBindings.findChildViewById(rootView, id);
      if (imgNewUserView == null) {
        break missingId;
      }

      id = R.id.text_component;
      // Fetched as a plain View because only its presence is tested here. The typed binding is
      // built from it on the next step.
      View textComponent = ViewBindings.findChildViewById(rootView, id);
      if (textComponent == null) {
        break missingId;
      }
      // This nested bind runs before tv_description is searched. Any exception it throws leaves
      // this method directly, without going through the missingId path, even when tv_description
      // is also absent.
      ComponentTextBinding binding_textComponent = ComponentTextBinding.bind(textComponent);

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The nested binding, not the raw view, is what the constructor receives. The cast requires
      // the root to be a ConstraintLayout.
      return new ComponentNewUserViewBinding((ConstraintLayout) rootView, btnOpenContacts,
          imgNewUserView, binding_textComponent, tvDescription);
    }
    // id names the plain lookup that failed. A failure inside the nested bind never reaches this
    // line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
