/*
 * Holds typed references to the views of the component_top_banner_chat layout: two guidelines, an
 * animation view and an image view, all under a ConstraintLayout root. Callers either inflate the
 * layout through one of the inflate methods or pass an already inflated view to bind; both paths
 * end in bind, which resolves every child id and builds the instance through the private
 * constructor. Once built, the instance never changes, and getRoot returns the same root each
 * time, ready to be set as content or added to a container.
 */
package lk.bhasha.helakuru.chat_module.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;

import lk.bhasha.helakuru.chat_module.R;

public final class ComponentTopBannerChatBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline guidelineCenter;

    @NonNull
    public final Guideline guidelineChatVertical;

    @NonNull
    public final LottieAnimationView lottieChatDashboard;

    @NonNull
    public final ImageView tvTopBanner;

    private ComponentTopBannerChatBinding(@NonNull ConstraintLayout rootView,
        @NonNull Guideline guidelineCenter, @NonNull Guideline guidelineChatVertical,
        @NonNull LottieAnimationView lottieChatDashboard, @NonNull ImageView tvTopBanner) {
        this.rootView = rootView;
        this.guidelineCenter = guidelineCenter;
        this.guidelineChatVertical = guidelineChatVertical;
        this.lottieChatDashboard = lottieChatDashboard;
        this.tvTopBanner = tvTopBanner;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComponentTopBannerChatBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater builds no LayoutParams for the root, so its layout_
        // attributes take effect only once some container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComponentTopBannerChatBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passes false so the inflater never attaches; a non-null parent still supplies matching
        // layout params, and attaching happens through addView below. A true attachToParent
        // therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.component_top_banner_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComponentTopBannerChatBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one breaks out and its id is reported.
        int id;
        missingId: {
            id = R.id.guideline_center;
            Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
            if (guidelineCenter == null) {
                break missingId;
            }

            id = R.id.guideline_chat_vertical;
            Guideline guidelineChatVertical = ViewBindings.findChildViewById(rootView, id);
            if (guidelineChatVertical == null) {
                break missingId;
            }

            id = R.id.lottie_chat_dashboard_;
            LottieAnimationView lottieChatDashboard = ViewBindings.findChildViewById(rootView, id);
            if (lottieChatDashboard == null) {
                break missingId;
            }

            id = R.id.tv_top_banner;
            ImageView tvTopBanner = ViewBindings.findChildViewById(rootView, id);
            if (tvTopBanner == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a ConstraintLayout; any other root class
            // throws ClassCastException here.
            return new ComponentTopBannerChatBinding((ConstraintLayout) rootView, guidelineCenter,
                guidelineChatVertical, lottieChatDashboard, tvTopBanner);
        }
        // id still holds the lookup that failed, so a layout lacking only tv_top_banner gets past
        // the first three checks and reports tv_top_banner's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
