/*
 * Wraps the fact list item layout: a card holding a guideline, six image views, three TextViews
 * and two TextViewPlus views, each exposed as a non-null public field. Callers get an instance
 * only through inflate or bind. inflate builds the view tree and hands its root to bind, which
 * looks up every child by id in field order. If any child is absent, bind throws before
 * construction. getRoot returns the card so a holder or parent can attach it.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Instances are immutable holders: every reference is fixed at construction and the constructor is
 * private, so bind is the single place that upholds the non-null contract of the public fields.
 */
public final class ComponentFactListItemBinding implements ViewBinding {
  /**
   * Kept private and typed as CardView so getRoot can return the narrower type; bind casts the
   * inflated root to CardView, so the layout's top element must be one.
   */
  @NonNull
  private final CardView rootView;

  /**
   * Required even though a Guideline draws nothing: bind checks for it like any other child, so
   * removing it from the layout makes binding fail.
   */
  @NonNull
  public final Guideline guidline;

  @NonNull
  public final ImageView imgIconVoiceNews;

  @NonNull
  public final ImageView imgNewsIcon;

  @NonNull
  public final ImageView ivClockIconModuleNewsDataRow;

  @NonNull
  public final ImageView ivCommentIconModuleNewsDataRow;

  @NonNull
  public final ImageView ivLikeIconModuleNewsDataRow;

  @NonNull
  public final ImageView ivPicModuleNewsDataRow;

  @NonNull
  public final TextView rowTitle;

  @NonNull
  public final TextView tvCommentCountModuleNewsDataRow;

  @NonNull
  public final TextView tvLikeCountModuleNewsDataRow;

  @NonNull
  public final TextViewPlus tvSubTitleModuleNewsDataRow;

  @NonNull
  public final TextViewPlus tvTitleModuleNewsDataRow;

  private ComponentFactListItemBinding(@NonNull CardView rootView, @NonNull Guideline guidline,
      @NonNull ImageView imgIconVoiceNews, @NonNull ImageView imgNewsIcon,
      @NonNull ImageView ivClockIconModuleNewsDataRow,
      @NonNull ImageView ivCommentIconModuleNewsDataRow,
      @NonNull ImageView ivLikeIconModuleNewsDataRow, @NonNull ImageView ivPicModuleNewsDataRow,
      @NonNull TextView rowTitle, @NonNull TextView tvCommentCountModuleNewsDataRow,
      @NonNull TextView tvLikeCountModuleNewsDataRow,
      @NonNull TextViewPlus tvSubTitleModuleNewsDataRow,
      @NonNull TextViewPlus tvTitleModuleNewsDataRow) {
    this.rootView = rootView;
    this.guidline = guidline;
    this.imgIconVoiceNews = imgIconVoiceNews;
    this.imgNewsIcon = imgNewsIcon;
    this.ivClockIconModuleNewsDataRow = ivClockIconModuleNewsDataRow;
    this.ivCommentIconModuleNewsDataRow = ivCommentIconModuleNewsDataRow;
    this.ivLikeIconModuleNewsDataRow = ivLikeIconModuleNewsDataRow;
    this.ivPicModuleNewsDataRow = ivPicModuleNewsDataRow;
    this.rowTitle = rowTitle;
    this.tvCommentCountModuleNewsDataRow = tvCommentCountModuleNewsDataRow;
    this.tvLikeCountModuleNewsDataRow = tvLikeCountModuleNewsDataRow;
    this.tvSubTitleModuleNewsDataRow = tvSubTitleModuleNewsDataRow;
    this.tvTitleModuleNewsDataRow = tvTitleModuleNewsDataRow;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower CardView return type, so callers need no cast.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has nothing to build LayoutParams from, so the card's own layout_
   * attributes are dropped until it is added somewhere that supplies params.
   */
  @NonNull
  public static ComponentFactListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentFactListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, because with attach true it would return the
    // parent instead of the card that bind needs. The parent is still passed so the card's layout_
    // attributes become matching LayoutParams.
    View root = inflater.inflate(R.layout.component_fact_list_item, parent, false);
    // Requires a non-null parent when attachToParent is true. The card is added before bind runs,
    // so it is already in the parent if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentFactListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // The only normal exit from this block is the return at its end. Leaving through a break
    // always means a lookup failed, so the code after the block runs only on the failure path.
    missingId: {
      id = R.id.guidline;
      // ViewBindings.findChildViewById searches the views below rootView, skipping rootView
      // itself, and returns null when nothing has the id. That null is the only failure checked
      // here.
      Guideline guidline = ViewBindings.findChildViewById(rootView, id);
      if (guidline == null) {
        break missingId;
      }

      id = R.id.img_icon_voice_news;
      ImageView imgIconVoiceNews = ViewBindings.findChildViewById(rootView, id);
      if (imgIconVoiceNews == null) {
        break missingId;
      }

      id = R.id.img_news_icon;
      ImageView imgNewsIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgNewsIcon == null) {
        break missingId;
      }

      id = R.id.iv_clock_icon_module_news_data_row;
      ImageView ivClockIconModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (ivClockIconModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.iv_comment_icon_module_news_data_row;
      ImageView ivCommentIconModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentIconModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.iv_like_icon_module_news_data_row;
      ImageView ivLikeIconModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (ivLikeIconModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.iv_pic_module_news_data_row;
      ImageView ivPicModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (ivPicModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.row_title;
      TextView rowTitle = ViewBindings.findChildViewById(rootView, id);
      if (rowTitle == null) {
        break missingId;
      }

      id = R.id.tv_comment_count_module_news_data_row;
      TextView tvCommentCountModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCountModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.tv_like_count_module_news_data_row;
      TextView tvLikeCountModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCountModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.tv_sub_title_module_news_data_row;
      TextViewPlus tvSubTitleModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitleModuleNewsDataRow == null) {
        break missingId;
      }

      id = R.id.tv_title_module_news_data_row;
      TextViewPlus tvTitleModuleNewsDataRow = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleModuleNewsDataRow == null) {
        break missingId;
      }

      // The cast is checked at runtime: if the layout's root is not a CardView, this throws
      // ClassCastException, and only after all twelve lookups have succeeded.
      return new ComponentFactListItemBinding((CardView) rootView, guidline, imgIconVoiceNews,
          imgNewsIcon, ivClockIconModuleNewsDataRow, ivCommentIconModuleNewsDataRow,
          ivLikeIconModuleNewsDataRow, ivPicModuleNewsDataRow, rowTitle,
          tvCommentCountModuleNewsDataRow, tvLikeCountModuleNewsDataRow,
          tvSubTitleModuleNewsDataRow, tvTitleModuleNewsDataRow);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so a missing title
    // view gives a message ending in id/tv_title_module_news_data_row rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is raised explicitly, not by dereferencing null, so it always names the first
    // missing view in lookup order; ids after that one are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
