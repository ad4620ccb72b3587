/*
 * Gives typed access to the dialog_view_image_confirmation layout: a card view, an image view, a
 * progress bar and three text views, two of them yes and no labels, under a ConstraintLayout root.
 * Every instance comes from bind, reached directly or through inflate, which checks six ids in
 * turn and either returns a complete binding or throws naming the missing id. The views reach
 * callers through public final fields; the binding itself sets no listeners, text or visibility.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class DialogViewImageConfirmationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView imgParent;

    @NonNull
    public final ImageView ivRu;

    @NonNull
    public final ProgressBar progressBarImageLoad;

    @NonNull
    public final TextView tvNoButton;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvYesButton;

    private DialogViewImageConfirmationBinding(@NonNull ConstraintLayout rootView,
        @NonNull CardView imgParent, @NonNull ImageView ivRu,
        @NonNull ProgressBar progressBarImageLoad, @NonNull TextView tvNoButton,
        @NonNull TextView tvTitle, @NonNull TextView tvYesButton) {
        this.rootView = rootView;
        this.imgParent = imgParent;
        this.ivRu = ivRu;
        this.progressBarImageLoad = progressBarImageLoad;
        this.tvNoButton = tvNoButton;
        this.tvTitle = tvTitle;
        this.tvYesButton = tvYesButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogViewImageConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating with no parent and no attaching, so the root's layout_
        // attributes get no LayoutParams until it is added to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogViewImageConfirmationBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches here; a given parent only supplies layout params, and
        // addView below does the attaching, which requires parent to be non-null when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_view_image_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogViewImageConfirmationBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and its id is reported.
        int id;
        missingId: {
            id = R.id.img_parent;
            // The generic lookup is cast on assignment, so a view under img_parent that is not a
            // CardView throws ClassCastException here rather than returning null.
            CardView imgParent = ViewBindings.findChildViewById(rootView, id);
            if (imgParent == null) {
                break missingId;
            }

            id = R.id.iv_ru;
            ImageView ivRu = ViewBindings.findChildViewById(rootView, id);
            if (ivRu == null) {
                break missingId;
            }

            id = R.id.progress_bar_image_load;
            ProgressBar progressBarImageLoad = ViewBindings.findChildViewById(rootView, id);
            if (progressBarImageLoad == null) {
                break missingId;
            }

            id = R.id.tv_no_button;
            TextView tvNoButton = ViewBindings.findChildViewById(rootView, id);
            if (tvNoButton == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_yes_button;
            TextView tvYesButton = ViewBindings.findChildViewById(rootView, id);
            if (tvYesButton == null) {
                break missingId;
            }

            // All six lookups succeeded; the root cast requires the layout's top view to be a
            // ConstraintLayout.
            return new DialogViewImageConfirmationBinding((ConstraintLayout) rootView, imgParent,
                ivRu, progressBarImageLoad, tvNoButton, tvTitle, tvYesButton);
        }
        // id holds the failing lookup, so if tv_no_button is missing after the first three
        // succeed, its name is the one reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
