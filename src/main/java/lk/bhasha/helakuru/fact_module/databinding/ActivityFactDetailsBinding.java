/*
 * Wraps the view tree of the fact details screen layout and exposes its progress bar, toolbar,
 * banner, reaction controls and view pager as typed fields. Callers either inflate the layout
 * through one of the two inflate methods or pass an existing tree to bind, and both paths end in
 * bind. bind looks up every required child and only then builds the instance. If any child is
 * missing it throws a NullPointerException naming the first one, so an instance exists only when
 * every field is non-null.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.views.CustomLottieImage;

public final class ActivityFactDetailsBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. bind takes it by casting the view it is passed, not by
   * looking it up by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar detailsProgress;

  @NonNull
  public final Guideline guidLine;

  @NonNull
  public final ImageView imgUserReaction;

  /**
   * Held as a plain View, so bind accepts any view class under this id and callers get no narrower
   * type.
   */
  @NonNull
  public final View ivTopBackground;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final ImageView toolbarLogo;

  @NonNull
  public final LinearLayout topBannerView;

  @NonNull
  public final ConstraintLayout userReactionParent;

  @NonNull
  public final CustomLottieImage viewReactionBtn;

  @NonNull
  public final ViewPager vpDetails;

  private ActivityFactDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar detailsProgress, @NonNull Guideline guidLine,
      @NonNull ImageView imgUserReaction, @NonNull View ivTopBackground, @NonNull Toolbar toolBar,
      @NonNull ImageView toolbarLogo, @NonNull LinearLayout topBannerView,
      @NonNull ConstraintLayout userReactionParent, @NonNull CustomLottieImage viewReactionBtn,
      @NonNull ViewPager vpDetails) {
    this.rootView = rootView;
    this.detailsProgress = detailsProgress;
    this.guidLine = guidLine;
    this.imgUserReaction = imgUserReaction;
    this.ivTopBackground = ivTopBackground;
    this.toolBar = toolBar;
    this.toolbarLogo = toolbarLogo;
    this.topBannerView = topBannerView;
    this.userReactionParent = userReactionParent;
    this.viewReactionBtn = viewReactionBtn;
    this.vpDetails = vpDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFactDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is left detached and the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFactDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given it only supplies layout params here. Attaching is done separately
    // below so that bind always receives this layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.activity_fact_details, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFactDetailsBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Each step sets id before its lookup, so after a break id holds the lookup that failed. The
    // checks run in field order, so when several views are missing only the first is reported, for
    // example details_progress ahead of guid_line.
    missingId: {
      id = R.id.details_progress;
      ProgressBar detailsProgress = ViewBindings.findChildViewById(rootView, id);
      if (detailsProgress == null) {
        break missingId;
      }

      id = R.id.guid_line;
      Guideline guidLine = ViewBindings.findChildViewById(rootView, id);
      if (guidLine == null) {
        break missingId;
      }

      id = R.id.img_user_reaction;
      ImageView imgUserReaction = ViewBindings.findChildViewById(rootView, id);
      if (imgUserReaction == null) {
        break missingId;
      }

      id = R.id.iv_top_background;
      View ivTopBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBackground == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolbar_logo;
      ImageView toolbarLogo = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLogo == null) {
        break missingId;
      }

      id = R.id.top_banner_view;
      LinearLayout topBannerView = ViewBindings.findChildViewById(rootView, id);
      if (topBannerView == null) {
        break missingId;
      }

      id = R.id.user_reaction_parent;
      ConstraintLayout userReactionParent = ViewBindings.findChildViewById(rootView, id);
      if (userReactionParent == null) {
        break missingId;
      }

      id = R.id.view_reaction_btn;
      CustomLottieImage viewReactionBtn = ViewBindings.findChildViewById(rootView, id);
      if (viewReactionBtn == null) {
        break missingId;
      }

      id = R.id.vp_details;
      ViewPager vpDetails = ViewBindings.findChildViewById(rootView, id);
      if (vpDetails == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout. Any other root type fails here
      // with a ClassCastException rather than the missing-view error.
      return new ActivityFactDetailsBinding((ConstraintLayout) rootView, detailsProgress, guidLine,
          imgUserReaction, ivTopBackground, toolBar, toolbarLogo, topBannerView, userReactionParent,
          viewReactionBtn, vpDetails);
    }
    // getResourceName turns the int id into its full resource name, so a missing tool_bar is
    // reported by name rather than as a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
