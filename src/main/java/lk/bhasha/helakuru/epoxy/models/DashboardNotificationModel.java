/*
 * Binds the dashboard's top card as an Epoxy model. It loads an image with Glide, fills the title
 * and button text, and wires the card's click listener. Unless AppUtil.isInReview reports true, it
 * also wires four shortcut buttons, styles the status row for pro or basic users, and sizes the
 * button labels by the selected language. The holder looks up its views once in bindView, and each
 * bind only writes to those cached views.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.auth.FirebaseAuth;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.activity.HelpActivity;
import lk.bhasha.helakuru.activity.SettingsActivity;
import lk.bhasha.helakuru.activity.ThemesActivity;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

/**
 * Epoxy uses this through DashboardNotificationModel_, which adds the chained setters and
 * equality. The fields below are package-private so that subclass, in the same package, can assign
 * them.
 */
public abstract class DashboardNotificationModel extends EpoxyModelWithHolder<DashboardNotificationModel.DashboardNotificationHolder> {

    String imageUrl;
    String title;
    String btnTitle;
    View.OnClickListener clickListener;
    /**
     * Used only when it is a DashboardActivity: bind then pushes the current Firebase user and
     * refreshes the bulletin, and the status button forwards to it. Any other Activity, or null,
     * turns those steps into no-ops.
     */
    Activity activity;
    /**
     * Chooses the pro or basic status text, colour and icon in bind, and is not read at all while
     * isInReview is true.
     */
    boolean isProUser;
    Typeface typeface;


    @Override
    protected int getDefaultLayout() {
        // Epoxy inflates this layout unless layout(int) on the builder sets another one.
        return R.layout.component_dashboard_top_new;
    }

    @Override
    public void bind(DashboardNotificationHolder holder) {
        super.bind(holder);

        // AUTOMATIC lets Glide decide what to keep in the disk cache based on where the loaded
        // data comes from.
        RequestOptions requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC);
        GlideApp.with(holder.contentImage)
                .setDefaultRequestOptions(requestOptions)
                .load(imageUrl)
                .into(holder.contentImage);

        // Read on every bind, so a change in the review flag takes effect the next time this card
        // is bound.
        boolean isReview = AppUtil.isInReview(holder.contentImage.getContext());

        holder.titleText.setText(title);
        holder.bottomText.setText(btnTitle);
        holder.cardView.setOnClickListener(clickListener);

        // In review mode none of the shortcut listeners or status styling are applied, and the
        // whole group is hidden instead.
        if (!isReview) {
            holder.themeBackground.setOnClickListener(this::openThemes);
            holder.helpBackground.setOnClickListener(this::openHelp);
            holder.settingsBackground.setOnClickListener(this::openSettings);
            holder.basicBackground.setOnClickListener(this::onProStatusClick);

            Context context = holder.contentImage.getContext();
            if (isProUser) {
                holder.proStatusText.setText(context.getString(R.string.helakuru_status_pro));
                holder.proStatusText.setTextColor(context.getResources().getColor(R.color.pro_user_color));
                holder.basicIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.verified));
            } else {
                holder.proStatusText.setText(context.getString(R.string.helakuru_status_basic));
                holder.proStatusText.setTextColor(context.getResources().getColor(R.color.basic_user_color));
                holder.basicIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.subscription_basic_icon));
            }


            // Runs on each non-review bind, so every rebind of this card hands the activity the
            // current Firebase user, which is null when nobody is signed in, and asks it to
            // refresh its bulletin.
            if (activity instanceof DashboardActivity) {
                ((DashboardActivity) activity).setFirebaseUser(FirebaseAuth.getInstance().getCurrentUser());
                ((DashboardActivity) activity).updateBulletin();
            }

            Context context1 = holder.contentImage.getContext();
            TextView[] views = {holder.themeText, holder.helpText, holder.settingsText, holder.proStatusText};
            float newSize;
            String language = Utils.getSelectedLanguage(context1);
            // The "si" language code gets the large dimension and every other code gets the small
            // one. The same size then goes to all four button labels.
            if (language.equals("si")) {
                newSize = context1.getResources().getDimensionPixelSize(R.dimen.dashboard_buttons_txt_size_large);
            } else {
                newSize = context1.getResources().getDimensionPixelSize(R.dimen.dashboard_buttons_txt_size_small);
            }
            for (int i = 0; i < views.length; i++) {
                // getDimensionPixelSize already returns pixels, so the unit must be
                // COMPLEX_UNIT_PX; the default sp unit would scale the value a second time.
                views[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
            }

            // The labels are re-read from resources through the view's context on every bind
            // instead of being left as inflated.
            Context context2 = holder.helpBackground.getContext();
            holder.themeText.setText(context2.getString(R.string.tv_themes));
            holder.helpText.setText(context2.getString(R.string.tv_help));
            holder.settingsText.setText(context2.getString(R.string.tv_settings));
        } else {
            holder.group.setVisibility(View.GONE);
        }
        // Applied after both branches, so review mode still gets the custom typeface on the title
        // and button text.
        holder.titleText.setTypeface(typeface);
        holder.bottomText.setTypeface(typeface);
    }

    /**
     * Logs the tap, then opens ThemesActivity with show_popup_first_time set to false.
     * overridePendingTransition must come right after startActivity to animate this launch, and
     * the cast requires the view's context to be an Activity.
     */
    private void openThemes(View view) {
        Context context = view.getContext();
        Utils.sendViewToAnalytics(context, "plus_themes_button");
        Intent intent = new Intent(context, ThemesActivity.class);
        intent.putExtra("show_popup_first_time", false);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Same launch pattern as openThemes, under a different analytics key and with no extras.
     */
    private void openHelp(View view) {
        Context context = view.getContext();
        Utils.sendViewToAnalytics(context, "plus_help_button");
        context.startActivity(new Intent(context, HelpActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Opens SettingsActivity with is_from_dashboard set to true, so that screen can tell the
     * dashboard launched it.
     */
    private void openSettings(View view) {
        Context context = view.getContext();
        Utils.sendViewToAnalytics(context, "plus_settings_button");
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("is_from_dashboard", true);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    /**
     * Passes -1 through unchanged to showHelakuruStatus. A tap does nothing unless activity is a
     * DashboardActivity.
     */
    private void onProStatusClick(View view) {
        if (activity instanceof DashboardActivity) {
            ((DashboardActivity) activity).showHelakuruStatus(-1);
        }
    }

    /**
     * Keeps view references found once per inflated item view, so bind can reuse them each time
     * Epoxy recycles that view.
     */
    static class DashboardNotificationHolder extends EpoxyHolder {

        CardView cardView;
        ImageView contentImage;
        Group group;

        TextView themeText;
        TextView settingsText;
        TextView helpText;

        TextView titleText;
        TextView bottomText;

        View basicBackground;
        View themeBackground;
        View helpBackground;
        View settingsBackground;

        TextView proStatusText;
        ImageView basicIcon;

        /**
         * Epoxy calls this once for each new item view, before any bind, so the lookups and
         * background tinting here are not repeated on rebinds.
         */
        @Override
        protected void bindView(View itemView) {
            cardView = itemView.findViewById(R.id.card_view_dashboard_top);
            contentImage = itemView.findViewById(R.id.iv_component_dynamic_content);
            titleText = itemView.findViewById(R.id.tv_component_dynamic_content);
            bottomText = itemView.findViewById(R.id.tv_bottom_component_dynamic_content);
            group = itemView.findViewById(R.id.group_dashboard_top);

            themeText = itemView.findViewById(R.id.tv_theme_dashboard_top);
            settingsText = itemView.findViewById(R.id.tv_settings_dashboard_top);
            helpText = itemView.findViewById(R.id.tv_help_dashboard_top);

            basicBackground = itemView.findViewById(R.id.view_bg_basic_dashboard_top);
            themeBackground = itemView.findViewById(R.id.view_bg_theme_dashboard_top);
            helpBackground = itemView.findViewById(R.id.view_bg_help_dashboard_top);
            settingsBackground = itemView.findViewById(R.id.view_bg_settings_dashboard_top);

            // Each background must be a GradientDrawable, as the casts below require. setColor
            // replaces only the fill, so the shape from the layout stays. The status button gets
            // goldColor and the other three get grayBlue.
            int grayBlue = Color.parseColor("#e8f7fe");
            int goldColor = Color.parseColor("#faf4d5");
            ((GradientDrawable) basicBackground.getBackground()).setColor(goldColor);
            ((GradientDrawable) themeBackground.getBackground()).setColor(grayBlue);
            ((GradientDrawable) helpBackground.getBackground()).setColor(grayBlue);
            ((GradientDrawable) settingsBackground.getBackground()).setColor(grayBlue);

            proStatusText = itemView.findViewById(R.id.tv_pro_status_dashboard_top);
            basicIcon = itemView.findViewById(R.id.iv_basic_icon_dashboard_top);

            // The title auto-sizes uniformly from 12 up to this integer resource value in steps of
            // 1, so long titles shrink instead of being cut off.
            int titleBuletin = itemView.getContext().getResources().getInteger(R.integer.tv_title_bulletin_board);
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleText, 12, titleBuletin, 1, 2);
        }
    }
}
