/*
 * Shows a list of BaseFeature items as news rows mixed with inline ad rows, and reports taps on
 * news rows to a NewsItemClickListener. getItemViewType picks a layout from each item's class and
 * position, onCreateViewHolder builds the matching holder, and onBindViewHolder fills only news
 * rows, because the ad holders start their ad loads in their own constructors. When catId is 1,
 * every adapter position is shifted up by one so the first data element is never shown, and
 * getItemCount drops by one to match. getItemViewType, onBindViewHolder and getItemCount must keep
 * this same shift, or rows and items fall out of step.
 */
package lk.bhasha.helakuru.news_module.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Date;

import lk.bhasha.helakuru.model.AdView;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.activity.NewsActivity;
import lk.bhasha.helakuru.news_module.listener.NewsItemClickListener;
import lk.bhasha.helakuru.util.AdCommonLoadListener;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.TextViewPlus;

public class CategorizeNewsAdapter extends RecyclerView.Adapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int NEWS_ROW_TYPE = 1;
    private static final int AD_TYPE = 2;
    private int height;
    private static final int AD_TYPE_2 = 3;
    private static final int AD_TYPE_NATIVE = 4;


    private final Context mContext;

    /**
     * The list is held by reference; setData only swaps the reference and calls no notify method,
     * so the caller decides when the view refreshes.
     */
    private ArrayList<BaseFeature> data;
    private final SettRenderingEngine settRenderingEngine;
    /**
     * Read only in AdViewHolder2.loadAd while a holder is being built, so setProUser affects only
     * header ad rows created after the call.
     */
    private boolean isProUser;
    private final FirebaseRemoteConfig config;
    private final RequestManager requestManager;

    private lk.bhasha.helakuru.db.room.entity.Module module;
    private final int catId;
    private final NewsItemClickListener listener;

    public CategorizeNewsAdapter(Context context, ArrayList<BaseFeature> data, lk.bhasha.helakuru.db.room.entity.Module module, int catId, NewsItemClickListener listener) {
        this.mContext = context;
        this.data = data;
        this.module = module;
        this.listener = listener;
        settRenderingEngine = new SettRenderingEngine(context);
        // The user counts as pro when the stored activation status equals "ACTIVE".
        isProUser = Utils.getActivationStatusFromPreference(context).equals("ACTIVE");
        config = AppUtil.getRemoteConfig(context);
        // One Glide request manager is shared by every row, with automatic disk caching and a
        // placeholder shown while a thumbnail loads.
        requestManager = GlideApp.with(context)
                .setDefaultRequestOptions(
                        new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
                                placeholder(R.drawable.esana_default_placeholder));
        this.catId = catId;
    }

    public void setProUser(boolean proUser) {
        isProUser = proUser;
    }

    @Override
    public int getItemViewType(int position) {
        // With catId 1, position 0 reads data index 1, so index 0 is skipped; for example, an
        // AdView at index 1 then gets AD_TYPE_NATIVE, not AD_TYPE_2.
        if (catId == 1)
            position = position + 1;
        // Only an AdView at data index 0 gets the banner header layout, and any later AdView gets
        // the native ad layout.
        if (position == 0) {
            return data.get(position) instanceof AdView ? AD_TYPE_2 : NEWS_ROW_TYPE;
        } else {
            return data.get(position) instanceof AdView ? AD_TYPE_NATIVE : NEWS_ROW_TYPE;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View view;
        // Any unknown view type falls back to a plain news row.
        switch (viewType) {
            case NEWS_ROW_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.module_news_data_row, parent, false);
                viewHolder = new NewsItemViewHolder(view);
                break;
            case AD_TYPE_2:
                view = LayoutInflater.from(mContext).inflate(R.layout.component_news_ad_row, parent, false);
                viewHolder = new AdViewHolder2(view);
                break;
            case AD_TYPE_NATIVE:
                view = LayoutInflater.from(mContext).inflate(R.layout.component_news_ad_view, parent, false);
                // In this branch the flag is true, so the holder takes the native ad path.
                viewHolder = new AdViewHolder(view, mContext, viewType == AD_TYPE_NATIVE);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.module_news_data_row, parent, false);
                viewHolder = new NewsItemViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Applies the same shift as getItemViewType so the bound item matches the view type chosen
        // for this position.
        if (catId == 1)
            position = position + 1;

        BaseFeature feature = data.get(position);
        // A null entry leaves the recycled row showing whatever it held before.
        if (feature == null)
            return;
        // Ad rows fill themselves when built, so only non-AdView items reach the cast, which
        // relies on getItemViewType having made a NewsItemViewHolder for them.
        if (!(feature instanceof AdView)) {
            setPuvathDataToViews((NewsItemViewHolder) holder, feature, position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, with catId 1 and 10 items there are 9 rows, and positions 0 to 8 map to
        // data indices 1 to 9.
        if (catId == 1)
            return data.size() - 1;
        else
            return data.size();
    }

    /**
     * Caches the views of one news row and tints its news icon grey once, when the holder is
     * created.
     */
    private class NewsItemViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private ImageView ivPic, img_title_icon, ivComment, ivLike;
        private ImageView imgVoiceIcon;

        private TextViewPlus tvSubTitle;
        private ProgressBar progressBar;

        private TextView tvLikeCount;
        private TextView tvCommentCount;

        NewsItemViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title_module_news_data_row);
            ivPic = view.findViewById(R.id.iv_pic_module_news_data_row);
            ViewGroup.LayoutParams params = ivPic.getLayoutParams();
            // The params object is changed in place, so the thumbnail is a third of the screen
            // width; a 1080 px screen gives 360 px.
            params.width = AppHandler.getWidth(mContext) / 3;
            tvSubTitle = view.findViewById(R.id.tv_sub_title_module_news_data_row);
            progressBar = view.findViewById(R.id.progress_digest_related_loading);
            tvLikeCount = view.findViewById(R.id.tv_like_count_module_news_data_row);
            tvCommentCount = view.findViewById(R.id.tv_comment_count_module_news_data_row);
            ivComment = view.findViewById(R.id.iv_comment_icon_module_news_data_row);
            ivLike = view.findViewById(R.id.iv_like_icon_module_news_data_row);
            img_title_icon = view.findViewById(R.id.img_news_icon);
            imgVoiceIcon = view.findViewById(R.id.img_icon_voice_news);
            tvTitle.setTypeface(AppUtil.getTypeface(mContext, false));
            changeIconColor(view.findViewById(R.id.img_news_icon));
        }

        /**
         * Clones the header's current constraints first, so applying the set changes only the
         * icon's top margin and keeps every other constraint.
         */
        private void setTopMarginToToolbar(View view, View Icon, int top) {
            ConstraintLayout constraintLayout = view.findViewById(R.id.parent_news_item_header);
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(constraintLayout);
            constraintSet.setMargin(Icon.getId(), ConstraintSet.TOP, top);
            constraintSet.applyTo(constraintLayout);
        }


    }

    /**
     * Fills a news row from a News item; any other feature type leaves the row untouched. The tap
     * handler set here also reports the row's list index.
     */
    private void setPuvathDataToViews(NewsItemViewHolder holder, BaseFeature baseFeature, int position) {
        if (baseFeature instanceof News) {
            News item = (News) baseFeature;
            // Both branches set the visibility because holders are recycled; category 3 items show
            // the voice icon.
            if (item.getCategory() != 3) {
                holder.imgVoiceIcon.setVisibility(View.GONE);
            } else {
                holder.imgVoiceIcon.setVisibility(View.VISIBLE);
            }
            requestManager.load(item.getThumb()).into(holder.ivPic);

            // Sinhala titles go through SettRenderingEngine.getSettString; otherwise the English
            // title is shown, or an empty string when it is null.
            String title = Utils.getSelectedLanguage(mContext).equals("si") ? settRenderingEngine.getSettString(item.getTitleSi()) :
                    item.getTitleEn() != null ? item.getTitleEn() : "";
            holder.tvTitle.setText(title);
            holder.ivPic.setClipToOutline(true);

            holder.tvCommentCount.setText(String.valueOf(item.getComments()));
            // The comment counter and icon show only for a positive count and are hidden at zero,
            // so a recycled row never keeps an old count.
            if (item.getComments() > 0) {
                holder.tvCommentCount.setTextColor(ContextCompat.getColor(mContext, R.color.news_color_primary));
                holder.ivComment.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_comment_red));
                holder.tvCommentCount.setVisibility(View.VISIBLE);
                holder.ivComment.setVisibility(View.VISIBLE);
            } else {
                holder.tvCommentCount.setVisibility(View.GONE);
                holder.ivComment.setVisibility(View.GONE);
            }
            // When reactions are null, the like views are not touched.
            if (item.getReactions() != null) {
                holder.tvLikeCount.setText(String.valueOf(item.getReactions().getTotal()));
                if (item.getReactions().getTotal() > 0) {
                    holder.tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.news_color_primary));
                    holder.ivLike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_like_red));
                    holder.tvLikeCount.setVisibility(View.VISIBLE);
                    holder.ivLike.setVisibility(View.VISIBLE);
                } else {
                    holder.tvLikeCount.setVisibility(View.GONE);
                    holder.ivLike.setVisibility(View.GONE);
                }
            }
            if (holder.tvSubTitle != null) {
                if (item.getPublished() != null) {
                    // The published text is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and
                    // shown as the relative text from the module's getDateDiff.
                    Date date = TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", item.getPublished());
                    holder.tvSubTitle.setText(lk.bhasha.helakuru.news_module.util.Utils.getDateDiff(date, mContext));
                } else {
                    holder.tvSubTitle.setText("");
                }
            }

            // The lambda keeps the position from bind time, which is already shifted by one when
            // catId is 1.
            holder.itemView.setOnClickListener(v -> {
                if (baseFeature instanceof News) {
                    Utils.sendActionToAnalytics(mContext, "news_dashboard_view", "news_item_click", item.getTitleSi(), item.getId());
                    if(catId == 1) {
                        // Turns a data index into a news-only index; for example, position 5 with
                        // AdViews at indices 2 and 4 gives adCount 2, so 3 is reported.
                        int adCount = getAdViewCount(data, position);
                        listener.onItemClick(position-adCount, catId);
                    }else
                        listener.onItemClick(position, catId);
                }
            });

        }

    }

    /**
     * Counts AdView entries from index 0 through position inclusive, so position must be below the
     * list size.
     */
    private int getAdViewCount(ArrayList<BaseFeature> features, int position){
        int count = 0;
        for (int i=0;i<=position;i++){
            if(features.get(i) instanceof AdView)
                count++;
        }
        return count;
    }
    /**
     * Total reaction count, or 0 when the item has no reactions object.
     */
    private int getReactionCount(News item) {
        if (item.getReactions() != null)
            return item.getReactions().getTotal();
        else
            return 0;
    }

    /**
     * SRC_IN keeps the drawable's alpha shape and paints it fully in the grey secondary text
     * colour.
     */
    private void changeIconColor(ImageView imageView) {
        imageView.getDrawable().setColorFilter(mContext.getResources().getColor(R.color.light_grey_text_secondary), PorterDuff.Mode.SRC_IN);
    }

    public void setModule(lk.bhasha.helakuru.db.room.entity.Module module) {
        this.module = module;
    }

    /**
     * Row holding a FrameLayout ad slot. Its constructor starts either a banner or a native ad
     * load at once, and the slot is shown on success and collapsed on failure.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private final Context context;
        private final FrameLayout adLayout;
        private final ConstraintLayout.LayoutParams params;

        AdViewHolder(View itemView, Context context, boolean isNativeAd) {
            super(itemView);
            this.context = context;
            adLayout = itemView.findViewById(R.id.frame_layout_component_news_ad_view);

            // Replaces the slot's params with full width and wrap-content height; showAdView and
            // hideAdView then change the height on this object.
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            adLayout.setLayoutParams(params);
            if (isNativeAd) {
                initNativeAd();
            } else {
                initAd();
            }
        }

        /**
         * Builds a smart banner and loads it. Each failure collapses the slot and requests again
         * with the same AdRequest, so retries go on for as long as loads fail.
         */
        private void initAd() {
            AdRequest adRequest;
            adRequest = new AdRequest.Builder().build();

            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdCommonLoadListener(context, new AdCommonLoadListener.AdHelakuruListener() {
                @Override
                public void onAdLoad() {
                    showAdView();
                }

                @Override
                public void onAdFailed() {
                    hideAdView();
                    mAdView.loadAd(adRequest);
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public String onAdOpened() {
                    // Label handed back to AdCommonLoadListener for the ad's open event.
                    return "puvath_list_ad_banner";
                }
            }));

            // A view that already has a parent cannot be added to another, so it is detached
            // first.
            ViewParent parent = mAdView.getParent();
            if (parent instanceof ViewManager)
                ((ViewManager) parent).removeView(mAdView);
            adLayout.addView(mAdView);
            // The slot stays collapsed until onAdLoad reveals it.
            hideAdView();
        }

        /**
         * Visibility and height change together, and requestLayout makes the row resize to the
         * ad's content.
         */
        private void showAdView() {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.getLayoutParams().height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
            adLayout.requestLayout();
        }

        /**
         * A height of 0 together with GONE collapses the row so no blank gap stays in the list.
         */
        private void hideAdView() {
            adLayout.setVisibility(View.GONE);
            adLayout.getLayoutParams().height = 0;
            adLayout.requestLayout();
        }

        /**
         * Set by inflateNativeAdView and read by populateNativeAdView, so the inflate step must
         * run first.
         */
        private NativeAdView adView;

        /**
         * On success, the ad view is inflated, filled and then revealed, in that order; on failure
         * the slot collapses.
         */
        private void initNativeAd() {
            AdLoader adLoader = new AdLoader.Builder(mContext, "YOUR_NATIVE_AD_UNIT_ID")
                    .forNativeAd(nativeAd -> {
                        inflateNativeAdView();
                        populateNativeAdView(nativeAd);
                        showAdView();
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            hideAdView();
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        private void inflateNativeAdView() {
            // Inflated with no parent and then added to adLayout at the end of this method.
            View root = LayoutInflater.from(context).inflate(R.layout.news_ad_unified_native, null);
            adView = root.findViewById(R.id.root_news_ad_unified);

            // Set other ad assets.
            adView.setHeadlineView(adView.findViewById(R.id.tv_headline_news_ad_unified));
            adView.setBodyView(adView.findViewById(R.id.tv_body_news_ad_unified));
            adView.setCallToActionView(adView.findViewById(R.id.btn_news_ad_unified));
            adView.setIconView(adView.findViewById(R.id.iv_icon_news_ad_unified));

            // The ad image gets a third of the screen width, the same as news row thumbnails.
            ImageView imageView = adView.findViewById(R.id.iv_pic_news_ad_unified);
            adView.setImageView(imageView);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = AppHandler.getWidth(mContext) / 3;
            adLayout.addView(root);
        }


        /**
         * The casts expect the headline and body views to be TextViewPlus and the call-to-action
         * view to be a Button. The icon is hidden when missing, and the image is hidden when the
         * ad has no images.
         */
        private void populateNativeAdView(NativeAd nativeAd) {
            ((TextViewPlus) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextViewPlus) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            NativeAd.Image icon = nativeAd.getIcon();

            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            if (!nativeAd.getImages().isEmpty()) {
                ((ImageView) adView.getImageView()).setImageDrawable(nativeAd.getImages().get(0).getDrawable());
            } else {
                adView.getImageView().setVisibility(View.GONE);
            }


            // This method tells the Google Mobile Ads SDK that you have finished populating your
            // native ad view with this native ad.
            adView.setNativeAd(nativeAd);

        }
    }

    /**
     * Replaces the list reference only; positions then follow the new list, including the catId 1
     * shift.
     */
    public void setData(ArrayList<BaseFeature> data) {
        this.data = data;
    }

    /**
     * Banner header row that starts with height 0 and loads its ad in the constructor unless the
     * user is pro. It grows to wrap content once the ad loads.
     */
    private class AdViewHolder2 extends RecyclerView.ViewHolder {

        private final View adView;
        private final RecyclerView.LayoutParams params;

        AdViewHolder2(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.parent_news_ad_row);
            // The cast holds only when parent_news_ad_row is the row's root view, since only the
            // root gets RecyclerView.LayoutParams.
            params = (RecyclerView.LayoutParams) adView.getLayoutParams();
            params.height = 0;
            TextView titleTv = itemView.findViewById(R.id.row_title_news_ad_row);
            titleTv.setText(mContext.getString(R.string.news_ad_title));

            ImageView imageView = itemView.findViewById(R.id.img_sponsored_icon);
            changeIconColor(imageView);
            loadAd();
        }

        private void loadAd() {
            // For pro users no ad is requested and the row keeps height 0.
            if (!isProUser) {
                LinearLayout adContainer = adView.findViewById(R.id.layout_container_news_ad_row);
                View adBgView = adView.findViewById(R.id.view_bg_news_ad_row);
                AdRequest adRequest = new AdRequest.Builder().build();
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(mContext);
                // The banner size comes from Utils.getAdSize applied to the remote config value
                // "helakuru_esena_sponsor_ad_type".
                mAdView.setAdSize(Utils.getAdSize(config.getString("helakuru_esena_sponsor_ad_type")));
               mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
                mAdView.loadAd(adRequest);
                mAdView.setAdListener(new AdCommonLoadListener(mContext, new AdCommonLoadListener.AdHelakuruListener() {
                    @Override
                    public void onAdLoad() {
                        adView.setVisibility(View.VISIBLE);
                        // Changes the same params object that was zeroed in the constructor, which
                        // lets the row take its content height.
                        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    }

                    @Override
                    public void onAdFailed() {
                        adView.setVisibility(View.GONE);
                        params.height = 0;
                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public String onAdOpened() {
                        return "news_top_banner_ad";
                    }
                }));
                // Tapping the ad background opens NewsActivity's popup dialog, but only when the
                // adapter's context is that activity.
                adBgView.setOnClickListener(v -> {
                    if (mContext instanceof NewsActivity)
                        ((NewsActivity) mContext).showPopupDialog();
                });
                // Detaches the banner from any earlier parent before adding it to the container.
                ViewParent parent = mAdView.getParent();
                if (parent instanceof ViewManager) {
                    ((ViewManager) parent).removeView(mAdView);
                }



                adContainer.addView(mAdView);

            }
        }
    }
}
