/*
 * Binds one dashboard sliding item: it sets the title and description text, picks fonts by the
 * selected language, and shows a Glide-loaded URL image, a profile drawable or a plain icon
 * drawable in one of two image views. The holder looks up its views once and bind only writes to
 * them. For that reason each branch sets the visibility of both image views, undoing whatever a
 * recycled holder showed before.
 */
package lk.bhasha.helakuru.epoxy.models;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.res.ResourcesCompat;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;
import com.bumptech.glide.request.RequestOptions;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;

public abstract class DashboardSlidingItem extends EpoxyModelWithHolder<DashboardSlidingItem.DashboardSlidingItemHolder> {

    /**
     * These fields are package-private, which lets DashboardSlidingItem_ in the same package write
     * them. context must be set before bind, which uses it for the language lookup, the fonts,
     * Glide and the drawables.
     */
    String title;
    String description;
    @DrawableRes
    int iconRes;
    String imageUrl;

    Context context;


    @Override
    protected int getDefaultLayout() {
        return R.layout.component_dashboard_sliding_item;
    }

    @Override
    public void bind(DashboardSlidingItemHolder holder) {
        super.bind(holder);

        holder.titleTextView.setText(title);
        holder.descTextView.setText(description);

        // Any language value other than "si" falls back to the roboto_bold and roboto_regular
        // fonts. Both text views get a typeface on every bind, so a recycled holder never keeps
        // its previous one.
        if(Utils.getSelectedLanguage(context).equals("si")) {
            holder.titleTextView.setTypeface(ResourcesCompat.getFont(context,R.font.hpaybold));
            holder.descTextView.setTypeface(ResourcesCompat.getFont(context,R.font.hpay));
        }else{
            holder.titleTextView.setTypeface(ResourcesCompat.getFont(context,R.font.roboto_bold));
            holder.descTextView.setTypeface(ResourcesCompat.getFont(context,R.font.roboto_regular));
        }

        if (imageUrl != null && !imageUrl.equals("")) {
            // A non-empty URL loads into the circular profile view, with the profile icon as
            // placeholder. An empty URL is treated like a missing one and shows the icon.
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            holder.itemImageView.setVisibility(View.INVISIBLE);
            holder.profileImageView.setVisibility(View.VISIBLE);

            GlideApp.with(context)
                    .load(imageUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.ico_profile).apply(RequestOptions.circleCropTransform()))
                    .into(holder.profileImageView);
        }else {
            // With no usable URL, iconRes decides which view is used. The profile drawable goes
            // into the profile image view and any other drawable into the item image view, and the
            // unused view is made invisible.
            if (iconRes == R.drawable.ico_profile) {
                holder.itemImageView.setVisibility(View.INVISIBLE);
                holder.profileImageView.setVisibility(View.VISIBLE);
                holder.profileImageView.setImageDrawable(AppCompatResources.getDrawable(context, iconRes));
            } else {
                holder.itemImageView.setVisibility(View.VISIBLE);
                holder.profileImageView.setVisibility(View.INVISIBLE);
                holder.itemImageView.setImageDrawable(AppCompatResources.getDrawable(context, iconRes));
            }
        }

        // The verified label depends only on iconRes, not on imageUrl. A URL item whose iconRes is
        // ico_profile still shows the label, and an item with any other icon hides it. The label
        // is hidden with GONE, which, unlike the image views, gives up its space.
        if(iconRes == R.drawable.ico_profile){
            holder.verifiedLabelView.setVisibility(View.VISIBLE);
        }else {
            holder.verifiedLabelView.setVisibility(View.GONE);
        }

    }

    static class DashboardSlidingItemHolder extends EpoxyHolder {

        ImageView itemImageView;
        ImageView profileImageView;
        View verifiedLabelView;
        TextView titleTextView;
        TextView descTextView;

        @Override
        protected void bindView(@NonNull View itemView) {
            // Each id must exist in the layout in use, including one set through layout().
            // findViewById returns null for a missing id, and bind would then fail when it touches
            // that view.
            itemImageView = itemView.findViewById(R.id.iv_component_dashboard_sliding_item);
            profileImageView = itemView.findViewById(R.id.iv_component_dashboard_sliding_profile);
            verifiedLabelView = itemView.findViewById(R.id.view_verified_label);
            titleTextView = itemView.findViewById(R.id.tv_title_component_dashboard_sliding_item);
            descTextView = itemView.findViewById(R.id.tv_desc_component_dashboard_sliding_item);
        }
    }

}
