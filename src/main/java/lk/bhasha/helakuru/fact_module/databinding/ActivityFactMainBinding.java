/*
 * Holds typed references into the main fact screen layout: app bar, tab bar, toolbar, view pager,
 * a progress bar, and a message area with an icon, text and a retry button. inflate creates the
 * tree and passes it to bind, and bind may also be called on a tree inflated elsewhere. bind looks
 * up all eleven children in a fixed order and builds the instance only when every one is found.
 * Otherwise it throws a NullPointerException named after the first missing id, so every public
 * field is non-null for the life of the object.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.ButtonPlus;
import lk.bhasha.sdk.views.TextViewPlus;

public final class ActivityFactMainBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind fills it by casting rather than by id lookup, and getRoot
   * returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ButtonPlus btnTryAgainActivityNews;

  @NonNull
  public final ImageView ivMessageIconActivityNews;

  /**
   * Declared as a plain View, so any view class with this id satisfies bind.
   */
  @NonNull
  public final View ivTopBackground;

  @NonNull
  public final RelativeLayout messageLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TabLayout tabBar;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final ImageView toolbarLogo;

  @NonNull
  public final TextViewPlus tvMessageActivityNews;

  @NonNull
  public final ViewPager viewPager;

  private ActivityFactMainBinding(@NonNull ConstraintLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ButtonPlus btnTryAgainActivityNews, @NonNull ImageView ivMessageIconActivityNews,
      @NonNull View ivTopBackground, @NonNull RelativeLayout messageLayout,
      @NonNull ProgressBar progressBar, @NonNull TabLayout tabBar, @NonNull Toolbar toolBar,
      @NonNull ImageView toolbarLogo, @NonNull TextViewPlus tvMessageActivityNews,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnTryAgainActivityNews = btnTryAgainActivityNews;
    this.ivMessageIconActivityNews = ivMessageIconActivityNews;
    this.ivTopBackground = ivTopBackground;
    this.messageLayout = messageLayout;
    this.progressBar = progressBar;
    this.tabBar = tabBar;
    this.toolBar = toolBar;
    this.toolbarLogo = toolbarLogo;
    this.tvMessageActivityNews = tvMessageActivityNews;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFactMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the tree stays unattached until the caller adds getRoot to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFactMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so inflate returns this layout's root. If it were true,
    // inflate would return the parent and bind would receive the parent instead.
    View root = inflater.inflate(R.layout.activity_fact_main, parent, false);
    // A true attachToParent requires a non-null parent, since addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFactMainBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    // Order matters only for the error message. The checks run from app_bar first to view_pager
    // last, so if both message_layout and tab_bar are absent, the exception names message_layout.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_try_again_activity_news;
      ButtonPlus btnTryAgainActivityNews = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgainActivityNews == null) {
        break missingId;
      }

      id = R.id.iv_message_icon_activity_news;
      ImageView ivMessageIconActivityNews = ViewBindings.findChildViewById(rootView, id);
      if (ivMessageIconActivityNews == null) {
        break missingId;
      }

      id = R.id.iv_top_background;
      View ivTopBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBackground == null) {
        break missingId;
      }

      id = R.id.message_layout;
      RelativeLayout messageLayout = ViewBindings.findChildViewById(rootView, id);
      if (messageLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tab_bar;
      TabLayout tabBar = ViewBindings.findChildViewById(rootView, id);
      if (tabBar == null) {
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

      id = R.id.tv_message_activity_news;
      TextViewPlus tvMessageActivityNews = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageActivityNews == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // All eleven lookups succeeded. The root must still be a ConstraintLayout, or this cast
      // throws ClassCastException.
      return new ActivityFactMainBinding((ConstraintLayout) rootView, appBar,
          btnTryAgainActivityNews, ivMessageIconActivityNews, ivTopBackground, messageLayout,
          progressBar, tabBar, toolBar, toolbarLogo, tvMessageActivityNews, viewPager);
    }
    // Only reached through a break, with id still set to the lookup that returned null.
    // getResourceName turns that id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
