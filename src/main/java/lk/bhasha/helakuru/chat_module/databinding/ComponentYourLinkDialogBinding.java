/*
 * Wraps the component_your_link_dialog layout, giving named access to a profile image, a progress
 * bar, six text views including copy and share labels, and an inner ConstraintLayout, all under a
 * ConstraintLayout root. Both inflate overloads lead into bind, which finds each of the nine
 * children by id in a fixed order and throws on the first one absent. A returned binding therefore
 * has every field set. The fields are public and final, so callers read and configure the views
 * directly; the binding keeps no other state.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentYourLinkDialogBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView imgProPic;

    @NonNull
    public final ProgressBar progressBarMyLink;

    @NonNull
    public final TextView tvBottomDescription;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvDescrioption;

    @NonNull
    public final TextView tvLink;

    @NonNull
    public final TextView tvShare;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final ConstraintLayout viewImageLink;

    private ComponentYourLinkDialogBinding(@NonNull ConstraintLayout rootView,
        @NonNull ImageView imgProPic, @NonNull ProgressBar progressBarMyLink,
        @NonNull TextView tvBottomDescription, @NonNull TextView tvCopy,
        @NonNull TextView tvDescrioption, @NonNull TextView tvLink, @NonNull TextView tvShare,
        @NonNull TextView tvTitle, @NonNull ConstraintLayout viewImageLink) {
        this.rootView = rootView;
        this.imgProPic = imgProPic;
        this.progressBarMyLink = progressBarMyLink;
        this.tvBottomDescription = tvBottomDescription;
        this.tvCopy = tvCopy;
        this.tvDescrioption = tvDescrioption;
        this.tvLink = tvLink;
        this.tvShare = tvShare;
        this.tvTitle = tvTitle;
        this.viewImageLink = viewImageLink;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComponentYourLinkDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, leaving it to the caller to decide later
        // where the root goes.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComponentYourLinkDialogBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach even when a parent is given, so the parent only
        // shapes the root's layout params; attaching, if asked for, is the addView call, which
        // needs parent to be non-null.
        View root = inflater.inflate(R.layout.component_your_link_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentYourLinkDialogBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and its id is reported.
        int id;
        // The lookup order only decides which id is reported: if both tv_copy and tv_share were
        // absent, the error names tv_copy because it is checked first.
        missingId: {
            id = R.id.img_pro_pic;
            ImageView imgProPic = ViewBindings.findChildViewById(rootView, id);
            if (imgProPic == null) {
                break missingId;
            }

            id = R.id.progress_bar_my_link;
            ProgressBar progressBarMyLink = ViewBindings.findChildViewById(rootView, id);
            if (progressBarMyLink == null) {
                break missingId;
            }

            id = R.id.tv_bottom_description;
            TextView tvBottomDescription = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomDescription == null) {
                break missingId;
            }

            id = R.id.tv_copy;
            TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
            if (tvCopy == null) {
                break missingId;
            }

            id = R.id.tv_descrioption;
            TextView tvDescrioption = ViewBindings.findChildViewById(rootView, id);
            if (tvDescrioption == null) {
                break missingId;
            }

            id = R.id.tv_link;
            TextView tvLink = ViewBindings.findChildViewById(rootView, id);
            if (tvLink == null) {
                break missingId;
            }

            id = R.id.tv_share;
            TextView tvShare = ViewBindings.findChildViewById(rootView, id);
            if (tvShare == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.view_image_link;
            ConstraintLayout viewImageLink = ViewBindings.findChildViewById(rootView, id);
            if (viewImageLink == null) {
                break missingId;
            }

            // Reaching this point means all nine lookups returned non-null, as the @NonNull fields
            // promise; the cast also requires the layout's root to be a ConstraintLayout.
            return new ComponentYourLinkDialogBinding((ConstraintLayout) rootView, imgProPic,
                progressBarMyLink, tvBottomDescription, tvCopy, tvDescrioption, tvLink, tvShare,
                tvTitle, viewImageLink);
        }
        // getResourceName turns the failed id into its package:id/name form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
