/*
 * Binds the component_text_data_view layout, whose root is a LinearLayout holding one
 * TextViewPlus. Callers either inflate through inflate, which then calls bind, or call bind on a
 * view they already have. bind throws if the text view is absent, so a returned binding always
 * carries it.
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

public final class ComponentTextDataViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewPlus tvDetailText;

  private ComponentTextDataViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewPlus tvDetailText) {
    this.rootView = rootView;
    this.tvDetailText = tvDetailText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentTextDataViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentTextDataViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the result as the layout root even when a parent is given; attaching, if asked
    // for, follows on the next lines and then needs a non-null parent.
    View root = inflater.inflate(R.layout.component_text_data_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentTextDataViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child; its ID is held in id so the failure path can name it.
      id = R.id.tv_detail_text;
      TextViewPlus tvDetailText = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailText == null) {
        break missingId;
      }

      // Casting assumes the layout root is a LinearLayout, matching getRoot's return type.
      return new ComponentTextDataViewBinding((LinearLayout) rootView, tvDetailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
