/*
 * Binds the fragment_fact_list layout: a progress bar, the RecyclerView that lists the facts, and
 * a message container. inflate delegates to bind, which looks up the three children in order and
 * builds the binding only if all are present. Otherwise it throws a NullPointerException naming
 * the first missing id. getRoot returns the root cast to ConstraintLayout.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class FragmentFactListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar detailsProgress;

  @NonNull
  public final RecyclerView factListView;

  @NonNull
  public final LinearLayout messageView;

  /**
   * Private; bind is the only caller and passes only views it found.
   */
  private FragmentFactListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar detailsProgress, @NonNull RecyclerView factListView,
      @NonNull LinearLayout messageView) {
    this.rootView = rootView;
    this.detailsProgress = detailsProgress;
    this.factListView = factListView;
    this.messageView = messageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFactListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout_ attributes are not applied by the inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; when attachToParent is true the root is added explicitly, which
    // requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_fact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFactListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order details_progress, fact_list_view, message_view; only the first absent
      // one is named in the error.
      id = R.id.details_progress;
      ProgressBar detailsProgress = ViewBindings.findChildViewById(rootView, id);
      if (detailsProgress == null) {
        break missingId;
      }

      id = R.id.fact_list_view;
      RecyclerView factListView = ViewBindings.findChildViewById(rootView, id);
      if (factListView == null) {
        break missingId;
      }

      id = R.id.message_view;
      LinearLayout messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      // Reached only when all three views were found; the root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentFactListBinding((ConstraintLayout) rootView, detailsProgress,
          factListView, messageView);
    }
    // Maps the failed id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
