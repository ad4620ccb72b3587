/*
 * Binds the single text view of the component_text layout and exposes the root ConstraintLayout
 * twice: through getRoot and as textParent. bind casts the root first and then looks up tv_text,
 * throwing a NullPointerException with its resource name if it is absent.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout textParent;

  @NonNull
  public final TextView tvText;

  private ComponentTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout textParent, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.textParent = textParent;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is returned. When attaching is requested, addView
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.component_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTextBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be named in the error.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root of the wrong type fails with a
      // ClassCastException before tv_text is checked.
      ConstraintLayout textParent = (ConstraintLayout) rootView;

      // Setting id right before the only break is what makes id definitely assigned when it is
      // read after the block.
      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      return new ComponentTextBinding((ConstraintLayout) rootView, textParent, tvText);
    }
    // The only id that can reach this point is tv_text, so the message always names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
