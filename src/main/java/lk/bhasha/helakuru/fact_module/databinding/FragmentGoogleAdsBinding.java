/*
 * Binds the fragment_google_ads layout, whose one required child is a FrameLayout. inflate leads
 * to bind, which finds that view by id or throws a NullPointerException with its resource name.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class FragmentGoogleAdsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutComponentNewsAdView;

  /**
   * Private; only bind creates instances.
   */
  private FragmentGoogleAdsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameLayoutComponentNewsAdView) {
    this.rootView = rootView;
    this.frameLayoutComponentNewsAdView = frameLayoutComponentNewsAdView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoogleAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoogleAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done explicitly below rather than by the inflater, so a true attachToParent
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_google_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoogleAdsBinding bind(@NonNull View rootView) {
    // With a single required view there is no labelled block; the missing case throws straight
    // from this branch.
    int id = R.id.frame_layout_component_news_ad_view;
    FrameLayout frameLayoutComponentNewsAdView = ViewBindings.findChildViewById(rootView, id);
    if (frameLayoutComponentNewsAdView == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast to ConstraintLayout, so a different root type fails here even though the
    // child was found.
    return new FragmentGoogleAdsBinding((ConstraintLayout) rootView,
        frameLayoutComponentNewsAdView);
  }
}
