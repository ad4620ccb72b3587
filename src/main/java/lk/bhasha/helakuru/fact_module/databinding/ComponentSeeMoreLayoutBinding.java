/*
 * Binds a LinearLayout-rooted layout holding one TextViewPlus, exposed as seeMoreText. It is
 * created through inflate and checked by bind, which throws naming see_more_text if that view is
 * absent.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class ComponentSeeMoreLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The view with id see_more_text must be a lk.bhasha.sdk.views.TextViewPlus or subclass;
   * otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextViewPlus seeMoreText;

  private ComponentSeeMoreLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewPlus seeMoreText) {
    this.rootView = rootView;
    this.seeMoreText = seeMoreText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentSeeMoreLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentSeeMoreLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_see_more_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentSeeMoreLayoutBinding bind(@NonNull View rootView) {
    int id = R.id.see_more_text;
    TextViewPlus seeMoreText = ViewBindings.findChildViewById(rootView, id);
    if (seeMoreText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the layout's root is not a LinearLayout; that is reached only
    // after seeMoreText was found.
    return new ComponentSeeMoreLayoutBinding((LinearLayout) rootView, seeMoreText);
  }
}
