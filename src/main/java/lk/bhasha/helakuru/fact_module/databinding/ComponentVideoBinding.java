/*
 * Binds the component_video layout, a ConstraintLayout with a WebView and two ImageViews, to typed
 * fields. inflate creates the layout and passes its root to bind, and bind can also be called on a
 * view inflated by other code. All three children are required, and bind throws on the first one
 * that cannot be found.
 */
package lk.bhasha.helakuru.fact_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.fact_module.R;

public final class ComponentVideoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The layout's WebView; it is only referenced here, and nothing in this class loads content into
   * it.
   */
  @NonNull
  public final WebView frame;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final ImageView imgThumb;

  private ComponentVideoBinding(@NonNull ConstraintLayout rootView, @NonNull WebView frame,
      @NonNull ImageView imgPlay, @NonNull ImageView imgThumb) {
    this.rootView = rootView;
    this.frame = frame;
    this.imgPlay = imgPlay;
    this.imgThumb = imgThumb;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root even with a parent supplied, so bind
    // searches the right hierarchy; with attachToParent true parent must be non-null.
    View root = inflater.inflate(R.layout.component_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentVideoBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in order frame, img_play, img_thumb, and id keeps the ID of the one being
    // tried, so a break leaves the missing view's ID for the message.
    missingId: {
      id = R.id.frame;
      WebView frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.img_play;
      ImageView imgPlay = ViewBindings.findChildViewById(rootView, id);
      if (imgPlay == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      // Only reached when all three views were found; the root must be a ConstraintLayout for the
      // cast to succeed.
      return new ComponentVideoBinding((ConstraintLayout) rootView, frame, imgPlay, imgThumb);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
