/*
 * Binds the component_stat_row layout, a row of three icons and four text views, to typed fields.
 * inflate creates the view hierarchy and passes its root to bind, and bind can also be called on a
 * hierarchy inflated elsewhere. bind checks the seven required children in declaration order and
 * stops at the first one it cannot find, throwing rather than returning a partly filled binding.
 * After construction the fields never change.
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

public final class ComponentStatRowBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot, which returns the ConstraintLayout type
   * rather than plain View so callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClock;

  @NonNull
  public final ImageView ivComment;

  @NonNull
  public final ImageView ivLike;

  @NonNull
  public final TextView newsItemTime;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvLikeCount;

  private ComponentStatRowBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClock,
      @NonNull ImageView ivComment, @NonNull ImageView ivLike, @NonNull TextView newsItemTime,
      @NonNull TextView tvCommentCount, @NonNull TextView tvDescription,
      @NonNull TextView tvLikeCount) {
    this.rootView = rootView;
    this.ivClock = ivClock;
    this.ivComment = ivComment;
    this.ivLike = ivLike;
    this.newsItemTime = newsItemTime;
    this.tvCommentCount = tvCommentCount;
    this.tvDescription = tvDescription;
    this.tvLikeCount = tvLikeCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentStatRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentStatRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps parent's layout parameters in effect while
    // returning the row's own root; bind would otherwise receive parent and search the wrong
    // hierarchy.
    View root = inflater.inflate(R.layout.component_stat_row, parent, false);
    // When this branch runs, parent is dereferenced directly, so attachToParent true needs a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentStatRowBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so breaking out leaves id pointing at the view that
    // was absent; for example, if iv_clock and iv_like both exist but iv_comment does not, the
    // break happens at the second check and id is R.id.iv_comment.
    missingId: {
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

      id = R.id.iv_like;
      ImageView ivLike = ViewBindings.findChildViewById(rootView, id);
      if (ivLike == null) {
        break missingId;
      }

      id = R.id.news_item_time;
      TextView newsItemTime = ViewBindings.findChildViewById(rootView, id);
      if (newsItemTime == null) {
        break missingId;
      }

      id = R.id.tv_comment_count;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded; the cast requires the root passed to bind
      // to be a ConstraintLayout.
      return new ComponentStatRowBinding((ConstraintLayout) rootView, ivClock, ivComment, ivLike,
          newsItemTime, tvCommentCount, tvDescription, tvLikeCount);
    }
    // The ID becomes a readable resource name so the exception message says which view the layout
    // lacks instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
