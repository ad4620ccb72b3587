/*
 * Holds typed references to the views of the fact_deatils_title_row layout, so callers can reach
 * them without repeated lookups. A caller either inflates the layout through inflate, which ends
 * in bind, or passes an already inflated root straight to bind. bind looks up each required child
 * by id in a fixed order and wraps the included reaction row in its own LayoutReactionRowBinding.
 * It builds the object only when every lookup succeeds; otherwise it throws a NullPointerException
 * naming the first id it could not find. The root is cast to ConstraintLayout, and that is what
 * getRoot returns.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.sdk.views.TextViewPlus;

public final class FactDeatilsTitleRowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSpeechIcon;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivHand;

  /**
   * Nested binding for the included reaction row. It is built by LayoutReactionRowBinding.bind on
   * the view with id layout_reactions_comment_fact, so that row's own required children must also
   * be present.
   */
  @NonNull
  public final LayoutReactionRowBinding layoutReactionsCommentFact;

  @NonNull
  public final TextViewPlus newsItemSource;

  @NonNull
  public final TextView newsItemTime;

  @NonNull
  public final TextView newsItemTitle;

  @NonNull
  public final TextView separator;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final View viewBgComments;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null
   * before calling it.
   */
  private FactDeatilsTitleRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgSpeechIcon, @NonNull ImageView ivClock, @NonNull ImageView ivComment,
      @NonNull ImageView ivHand, @NonNull LayoutReactionRowBinding layoutReactionsCommentFact,
      @NonNull TextViewPlus newsItemSource, @NonNull TextView newsItemTime,
      @NonNull TextView newsItemTitle, @NonNull TextView separator, @NonNull TextView tvCommentCount,
      @NonNull View viewBgComments) {
    this.rootView = rootView;
    this.imgSpeechIcon = imgSpeechIcon;
    this.ivClock = ivClock;
    this.ivComment = ivComment;
    this.ivHand = ivHand;
    this.layoutReactionsCommentFact = layoutReactionsCommentFact;
    this.newsItemSource = newsItemSource;
    this.newsItemTime = newsItemTime;
    this.newsItemTitle = newsItemTitle;
    this.separator = separator;
    this.tvCommentCount = tvCommentCount;
    this.viewBgComments = viewBgComments;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating with no parent and no attaching. With a null parent the inflater does
   * not apply the root's layout_ attributes from the XML.
   */
  @NonNull
  public static FactDeatilsTitleRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FactDeatilsTitleRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent with attachToRoot false, so the parent can supply layout parameters,
    // then attaches explicitly below. When attachToParent is true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.fact_deatils_title_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout whose descendants carry all eleven required ids; otherwise
   * this throws NullPointerException for a missing id or ClassCastException at the final cast.
   */
  @NonNull
  public static FactDeatilsTitleRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores id before its lookup, so after a break id still names the view that was
      // not found. For example, if img_speech_icon is present but iv_clock is absent, the error
      // reports iv_clock.
      id = R.id.img_speech_icon;
      ImageView imgSpeechIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSpeechIcon == null) {
        break missingId;
      }

      id = R.id.iv_clock;
      ImageView ivClock = ViewBindings.findChildViewById(rootView, id);
      if (ivClock == null) {
        break missingId;
      }

      id = R.id.iv_comment;
      ImageView ivComment = ViewBindings.findChildViewById(rootView, id);
      if (ivComment == null) {
        break missingId;
      }

      id = R.id.iv_hand;
      ImageView ivHand = ViewBindings.findChildViewById(rootView, id);
      if (ivHand == null) {
        break missingId;
      }

      id = R.id.layout_reactions_comment_fact;
      View layoutReactionsComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutReactionsComment == null) {
        break missingId;
      }
      // Runs only after the include's root is found. It throws on its own if one of the reaction
      // row's children is missing, and the message then names that child's id, not one from this
      // layout.
      LayoutReactionRowBinding layoutReactionsCommentFact = LayoutReactionRowBinding.bind(layoutReactionsComment);

      id = R.id.news_item_source;
      TextViewPlus newsItemSource = ViewBindings.findChildViewById(rootView, id);
      if (newsItemSource == null) {
        break missingId;
      }

      id = R.id.news_item_time;
      TextView newsItemTime = ViewBindings.findChildViewById(rootView, id);
      if (newsItemTime == null) {
        break missingId;
      }

      id = R.id.news_item_title;
      TextView newsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (newsItemTitle == null) {
        break missingId;
      }

      id = R.id.separator;
      TextView separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      id = R.id.tv_comment_count;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.view_bg_comments;
      View viewBgComments = ViewBindings.findChildViewById(rootView, id);
      if (viewBgComments == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded.
      return new FactDeatilsTitleRowBinding((ConstraintLayout) rootView, imgSpeechIcon, ivClock,
          ivComment, ivHand, layoutReactionsCommentFact, newsItemSource, newsItemTime, newsItemTitle,
          separator, tvCommentCount, viewBgComments);
    }
    // Turns the numeric id into its full resource name, in the form package:type/entry, for the
    // error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
