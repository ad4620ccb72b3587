/*
 * Binds a dialog layout made of a ConstraintLayout root, a background view and six reaction slots,
 * each slot wrapped in its own ReactionItemBinding. bind walks the ids in alphabetical field order
 * (five, four, one, six, three, two), not numeric order, binding each slot as soon as its
 * container is found. The first missing id ends the walk with a NullPointerException naming it,
 * and an exception from a nested bind propagates out directly. Callers reach a slot's inner views
 * through the nested binding fields.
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

public final class ComponentReactionDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View background;

  /**
   * Holds a nested binding built from the view found under view_reaction_five_news, not that view
   * itself.
   */
  @NonNull
  public final ReactionItemBinding viewReactionFiveNews;

  @NonNull
  public final ReactionItemBinding viewReactionFourNews;

  @NonNull
  public final ReactionItemBinding viewReactionOneNews;

  @NonNull
  public final ReactionItemBinding viewReactionSixNews;

  @NonNull
  public final ReactionItemBinding viewReactionThreeNews;

  @NonNull
  public final ReactionItemBinding viewReactionTwoNews;

  private ComponentReactionDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull View background, @NonNull ReactionItemBinding viewReactionFiveNews,
      @NonNull ReactionItemBinding viewReactionFourNews,
      @NonNull ReactionItemBinding viewReactionOneNews,
      @NonNull ReactionItemBinding viewReactionSixNews,
      @NonNull ReactionItemBinding viewReactionThreeNews,
      @NonNull ReactionItemBinding viewReactionTwoNews) {
    this.rootView = rootView;
    this.background = background;
    this.viewReactionFiveNews = viewReactionFiveNews;
    this.viewReactionFourNews = viewReactionFourNews;
    this.viewReactionOneNews = viewReactionOneNews;
    this.viewReactionSixNews = viewReactionSixNews;
    this.viewReactionThreeNews = viewReactionThreeNews;
    this.viewReactionTwoNews = viewReactionTwoNews;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentReactionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentReactionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.component_reaction_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentReactionDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // background is typed as plain View, so any view class with this id satisfies the lookup.
      id = R.id.background;
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.view_reaction_five_news;
      // The container is fetched as a generic View so it can be passed to
      // ReactionItemBinding.bind, which runs only after the null check; the nested bind is never
      // given null from here.
      View viewReactionFiveNews = ViewBindings.findChildViewById(rootView, id);
      if (viewReactionFiveNews == null) {
        break missingId;
      }
      // Binding the slot immediately, inside the block, means an exception from the nested bind
      // escapes at once and the remaining slots are never looked up.
      ReactionItemBinding binding_viewReactionFiveNews = ReactionItemBinding.bind(viewReactionFiveNews);

      id = R.id.view_reaction_four_news;
      View viewReactionFourNews = ViewBindings.findChildViewById(rootView, id);
      if (viewReactionFourNews == null) {
        break missingId;
      }
      ReactionItemBinding binding_viewReactionFourNews = ReactionItemBinding.bind(viewReactionFourNews);

      id = R.id.view_reaction_one_news;
      View viewReactionOneNews = ViewBindings.findChildViewById(rootView, id);
      if (viewReactionOneNews == null) {
        break missingId;
      }
      ReactionItemBinding binding_viewReactionOneNews = ReactionItemBinding.bind(viewReactionOneNews);

      id = R.id.view_reaction_six_news;
      View viewReactionSixNews = ViewBindings.findChildViewById(rootView, id);
      if (viewReactionSixNews == null) {
        break missingId;
      }
      ReactionItemBinding binding_viewReactionSixNews = ReactionItemBinding.bind(viewReactionSixNews);

      id = R.id.view_reaction_three_news;
      View viewReactionThreeNews = ViewBindings.findChildViewById(rootView, id);
      if (viewReactionThreeNews == null) {
        break missingId;
      }
      ReactionItemBinding binding_viewReactionThreeNews = ReactionItemBinding.bind(viewReactionThreeNews);

      id = R.id.view_reaction_two_news;
      View viewReactionTwoNews = ViewBindings.findChildViewById(rootView, id);
      if (viewReactionTwoNews == null) {
        break missingId;
      }
      ReactionItemBinding binding_viewReactionTwoNews = ReactionItemBinding.bind(viewReactionTwoNews);

      // Only the nested bindings are stored, not the container views, so those containers stay
      // reachable only through them.
      return new ComponentReactionDialogBinding((ConstraintLayout) rootView, background,
          binding_viewReactionFiveNews, binding_viewReactionFourNews, binding_viewReactionOneNews,
          binding_viewReactionSixNews, binding_viewReactionThreeNews, binding_viewReactionTwoNews);
    }
    // id still holds the last id assigned. For example, with slots five and four present but slot
    // one missing, the message names view_reaction_one_news.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
