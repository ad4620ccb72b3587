/*
 * Binds the custom_tab_view layout, a ConstraintLayout with a single title TextViewPlus, to typed
 * fields. inflate creates the layout and passes its root to bind, which can also take a view
 * inflated elsewhere. bind throws when the title view is missing, so a returned binding always
 * holds it.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class CustomTabViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextViewPlus tvCustomTabTitle;

  private CustomTabViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextViewPlus tvCustomTabTitle) {
    this.rootView = rootView;
    this.tvCustomTabTitle = tvCustomTabTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false returns the layout's own root even with a parent given, which bind needs; if
    // attachToParent is true the following addView needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_tab_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always means tv_custom_tab_title was not found below the
    // root.
    missingId: {
      id = R.id.tv_custom_tab_title;
      TextViewPlus tvCustomTabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomTabTitle == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout for this cast to succeed.
      return new CustomTabViewBinding((ConstraintLayout) rootView, tvCustomTabTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
