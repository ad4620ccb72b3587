/*
 * Binds the footer layout: a ConstraintLayout root with one required image view exposed as
 * imgFactFooter. inflate creates the tree and delegates to bind, which fails at once if the image
 * is absent.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class ComponentFooterViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgFactFooter;

  private ComponentFooterViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgFactFooter) {
    this.rootView = rootView;
    this.imgFactFooter = imgFactFooter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentFooterViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFooterViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching keeps the returned view as the ConstraintLayout root that bind casts; when
    // attachToParent is true, parent must be non-null for the addView below.
    View root = inflater.inflate(R.layout.component_footer_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFooterViewBinding bind(@NonNull View rootView) {
    // With a single required child there is no labeled block; the check and the throw sit inline,
    // and the message always names img_fact_footer.
    int id = R.id.img_fact_footer;
    ImageView imgFactFooter = ViewBindings.findChildViewById(rootView, id);
    if (imgFactFooter == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Throws ClassCastException if the layout's root is not a ConstraintLayout; that is checked
    // only after the image lookup succeeds.
    return new ComponentFooterViewBinding((ConstraintLayout) rootView, imgFactFooter);
  }
}
