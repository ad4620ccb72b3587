/*
 * Feeds a RecyclerView with government news: position 0 is a header card, GovAdView entries become
 * ad slots, and every other entry is a news row. getItemViewType picks the type,
 * onCreateViewHolder inflates the matching layout and tags it so NewsItemViewHolder knows which
 * child views to look up, and onBindViewHolder fills news rows through setPuvathDataToViews. Rows
 * share the days map, which decides which row shows a day heading. Tapping a row opens
 * GovDetailActivity with the list minus its header. Ad holders start loading their ad as soon as
 * they are created and stay collapsed until one arrives.
 */
package lk.bhasha.helakuru.gov_news_module.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.gov_news_module.R;
import lk.bhasha.helakuru.gov_news_module.activity.GovDetailActivity;
import lk.bhasha.helakuru.model.GovAdView;
import lk.bhasha.helakuru.model.GovBaseFeature;
import lk.bhasha.helakuru.model.GovNews;
import lk.bhasha.helakuru.util.AdCommonLoadListener;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.TextViewPlus;

public class NewsAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType; position 0 always gets NEWS_CARD_TYPE and
     * GovAdView entries get AD_TYPE_NATIVE.
     */
    private static final int NEWS_CARD_TYPE = 1;
    private static final int NEWS_ROW_TYPE = 4;

    /**
     * In onCreateViewHolder, any ad type other than AD_TYPE creates a native ad holder, and
     * AD_TYPE creates a banner holder.
     */
    private static final int AD_TYPE = 2;
    private static final int AD_TYPE_NATIVE = 3;


    /**
     * Held by reference, so index 0 of this list is always treated as the header; the click
     * handler copies it before dropping that entry.
     */
    private final ArrayList<GovBaseFeature> data;
    private final Context mContext;
    private final Module module;
    /**
     * Every news title passes through getSettString before it is displayed.
     */
    private final SettRenderingEngine settRenderingEngine;


    public NewsAdapter(Context mContext, ArrayList<GovBaseFeature> data, Module module) {
        this.mContext = mContext;
        this.data = data;
        this.module = module;
        settRenderingEngine = new SettRenderingEngine(mContext);

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // The tag set here is read back by the NewsItemViewHolder constructor to choose which view
        // ids to look up, so it must be set before that constructor runs.
        if (viewType == NEWS_CARD_TYPE) {
            view = LayoutInflater.from(mContext).inflate(R.layout.component_gov_item_header, parent, false);
            view.setTag(NEWS_CARD_TYPE);
            return new NewsItemViewHolder(view);

        } else if (viewType == AD_TYPE || viewType == AD_TYPE_NATIVE) {
            View adView = LayoutInflater.from(mContext).inflate(R.layout.component_news_ad_view, parent, false);
            // Ad holders are built with their ad request already started, so an ad loads once per
            // holder creation rather than on each bind.
            return new AdViewHolder(adView, mContext, viewType != AD_TYPE);

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.module_gov_data_row, parent, false);
            // row views are tagged 0, header views 1
            view.setTag(0);
            return new NewsItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Position 0 (the header) and ad entries are skipped; only those go to other holder types,
        // so the cast to NewsItemViewHolder holds for everything that reaches
        // setPuvathDataToViews.
        Object object = data.get(holder.getAdapterPosition());
        if (object != null && !(object instanceof GovAdView) && position != 0) {
            setPuvathDataToViews((NewsItemViewHolder) holder, (GovBaseFeature) object, position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    @Override
    public int getItemViewType(int position) {
        if (position == 0) return NEWS_CARD_TYPE;
        if (data.get(position) instanceof GovAdView) return AD_TYPE_NATIVE;
        return NEWS_ROW_TYPE;
    }

    /**
     * Maps a relative day label to the timestamp of the row that last showed that day heading; it
     * persists across binds so headings stay consistent while scrolling.
     */
    private final HashMap<String, Long> days = new HashMap<>();

    @SuppressLint("ClickableViewAccessibility")
    private void setPuvathDataToViews(final NewsItemViewHolder holder, GovBaseFeature object,
                                      final int position) {
        if (object instanceof GovNews) {
            GovNews govNews = (GovNews) object;
            // A null or empty thumbnail URL falls back to a bundled drawable instead of a Glide
            // load.
            if (govNews.getThumb() == null || govNews.getThumb().equals("")) {
                holder.ivPic.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.rajyaniwedana_push));
            } else {
                GlideApp.with(mContext)
                        .load(govNews.getThumb())
                        .apply(new RequestOptions())
                        .into(holder.ivPic);
            }
            holder.tvTitle.setText(settRenderingEngine.getSettString(govNews.getTitle()));
            holder.ivPic.setClipToOutline(true);

            // Like and comment counts are filled only for rows past the header; a zero count hides
            // both the number and its icon.
            if (holder.getAdapterPosition() > 0) {
                holder.tvCommentCount.setText(String.valueOf(govNews.getComments()));
                if (govNews.getComments() > 0) {
                    holder.tvCommentCount.setTextColor(ContextCompat.getColor(mContext, R.color.news_color_primary));
                    holder.ivComment.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_comment_red));
                    holder.tvCommentCount.setVisibility(View.VISIBLE);
                    holder.ivComment.setVisibility(View.VISIBLE);
                } else {
                    holder.tvCommentCount.setVisibility(View.GONE);
                    holder.ivComment.setVisibility(View.GONE);
                }

                holder.tvLikeCount.setText(String.valueOf(govNews.getLikes()));
                if (govNews.getLikes() > 0) {
                    holder.tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.news_color_primary));
                    holder.ivLike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_like_red));
                    holder.tvLikeCount.setVisibility(View.VISIBLE);
                    holder.ivLike.setVisibility(View.VISIBLE);
                } else {
                    holder.tvLikeCount.setVisibility(View.GONE);
                    holder.ivLike.setVisibility(View.GONE);
                }
            }


            String dateKey = "";
            Date date = null;
            // tvSubTitle exists only in row layouts. When the published value is null, date stays
            // null and dateKey stays empty, which hides the day heading below.
            if (holder.tvSubTitle != null) {
                if (govNews.getPublished() != null) {

                    date = TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", govNews.getPublished());
                    // The published string is parsed with the pattern yyyy-MM-dd HH:mm:ss, then
                    // turned into a Sinhala relative-day label that becomes the key into days; the
                    // subtitle shows only the time of day.
                    dateKey = lk.bhasha.helakuru.util.TimeFormatter.getRelativeDay(mContext, Locale.forLanguageTag("si"), "MMMM dd", date.getTime());

                    holder.tvSubTitle.setText(lk.bhasha.helakuru.util.TimeFormatter.getFormattedDate(Locale.forLanguageTag("si"), "a hh:mm", date));
                } else {
                    holder.tvSubTitle.setText("");
                }
            }


            // Day heading rule: a row shows its heading when its day key is new, or when its time
            // is at least the stored time for that key. Example: rows at 10:00 and 08:00 on the
            // same day bound in that order store 10:00 first, then 10:00 > 08:00 hides the second
            // row's heading, and rebinding the 10:00 row later shows it again since 10:00 <=
            // 10:00.
            if (getItemViewType(position) == NEWS_ROW_TYPE) {

                if (days.containsKey(dateKey)) {
                    if (date != null) {
                        if (days.get(dateKey) <= date.getTime()) {
                            setDateSeparator(holder, dateKey, position, date.getTime());
                        } else {
                            holder.txtTitle.setVisibility(View.GONE);
                            holder.seperator.setVisibility(View.GONE);

                        }
                    } else {
                        holder.txtTitle.setVisibility(View.GONE);
                        holder.seperator.setVisibility(View.GONE);
                    }
                } else {
                    if (date != null) {
                        setDateSeparator(holder, dateKey, position, date.getTime());
                    } else {
                        holder.txtTitle.setVisibility(View.GONE);
                        holder.seperator.setVisibility(View.GONE);
                    }
                }
            }
            // latest_news_textview is looked up only for header layouts, so rows leave it null and
            // skip this.
            if (holder.latest_news_textview != null) {
                holder.latest_news_textview.setVisibility(View.VISIBLE);

            }


            holder.itemView.setOnClickListener(v -> {

                Utils.sendActionToAnalytics(mContext, "gov_dashboard_view", "news_item_click", govNews.getTitle(), govNews.getId());

                // The copy without the header shifts indices down by one, so adapter position 3
                // becomes news_position 2 and points to the same item that was data.get(3).
                ArrayList<GovBaseFeature> newsList = new ArrayList<>(data);
                //remove header
                newsList.remove(0);

                // Logs the full list size including the header, next to the adapter position.
                Log.d("helakuru", String.format("helakuru - news list size: %1$s, position: %2$s",
                        data.size(), holder.getAdapterPosition()));


                Intent intent = new Intent(mContext, GovDetailActivity.class);
                intent.putExtra("news_position", holder.getAdapterPosition() - 1);
                intent.putExtra("news_list", newsList);

                if (module != null) {
                    intent.putExtra("module_title", module.getModule());
                    intent.putExtra("selected_module", module);

                }

                // mContext must be an Activity, both for the transition override and for the cast.
                // The override follows startActivity so it applies to this launch.
                mContext.startActivity(intent);
                ((Activity) mContext).overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in,
                        lk.bhasha.helakuru.R.anim.activity_out);

            });

        }
    }

    /**
     * Records this row's time as the newest for dateKey and shows the heading text.
     */
    private void setDateSeparator(NewsItemViewHolder holder, String dateKey, int position, long time) {

        days.put(dateKey, time);
        holder.txtTitle.setText(dateKey);

        holder.txtTitle.setVisibility(View.VISIBLE);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) holder.txtTitle.getLayoutParams();
        // Position 1 is the first row under the header, so it gets no top margin and no gray
        // separator. Other headings get a 40 px top margin and a visible separator.
        if (position != 1) {

            lp.topMargin = 40;
            holder.seperator.setVisibility(View.VISIBLE);

        } else {
            lp.topMargin = 0;
            holder.seperator.setVisibility(View.GONE);


        }

        // The margin is changed on the existing params object and re-set so the layout picks up
        // the change.
        holder.txtTitle.setLayoutParams(lp);
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {

        private final Context context;
        private final FrameLayout adLayout;
        private NativeAdView adView;

        AdViewHolder(View itemView, Context context, boolean isNativeAd) {
            super(itemView);
            this.context = context;
            adLayout = itemView.findViewById(R.id.frame_layout_component_news_ad_view);
            // Replaces the frame's params with full width and wrap-content height, which
            // showAdView and hideAdView then adjust.
            adLayout.setLayoutParams(new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT));

            if (isNativeAd) {
                initNativeAd();
            } else {
                initAd();
            }
        }

        private void initAd() {
            AdRequest adRequest = new AdRequest.Builder().build();
            final AdView mAdView = new AdView(context);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
            mAdView.loadAd(adRequest);
            // On each load failure the slot collapses and the same request is reloaded right away,
            // so retries continue until an ad loads.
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
                    // The returned string is handed back to AdCommonLoadListener when the ad is
                    // opened.
                    return "puvath_list_ad_banner";
                }
            }));
            // Detaches the banner from any existing parent, since addView requires a child that
            // has no parent.
            ViewParent vp = mAdView.getParent();
            if (vp instanceof ViewManager) {
                ViewManager vm = (ViewManager) vp;
                vm.removeView(mAdView);
            }
            adLayout.addView(mAdView);
            // The slot starts collapsed and only expands in onAdLoad.
            hideAdView();
        }

        private void showAdView() {
            adLayout.setVisibility(View.VISIBLE);
            // GONE alone would still reserve the height set by hideAdView, so the height is
            // restored to wrap-content and a layout pass is requested.
            adLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            adLayout.requestLayout();
        }

        private void hideAdView() {
            adLayout.setVisibility(View.GONE);
            // Zero height together with GONE keeps an empty ad slot from leaving a gap in the
            // list.
            adLayout.getLayoutParams().height = 0;
            adLayout.requestLayout();
        }


        private void initNativeAd() {
            // Unlike the banner, a failed native load only collapses the slot and is not retried.
            AdLoader adLoader = new AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/0000000002")
                    .forNativeAd(unifiedNativeAd -> {
                        // The native layout is inflated only after an ad arrives, then filled and
                        // shown in that order, because populateNativeAdView reads the views
                        // inflateNativeAdView registers.
                        inflateNativeAdView();
                        populateNativeAdView(unifiedNativeAd);
                        showAdView();
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            hideAdView();
                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }

        private void inflateNativeAdView() {
            // Inflated without a parent and attached to adLayout at the end; each asset view is
            // registered with the NativeAdView so populateNativeAdView can reach it through the
            // getters.
            View view = LayoutInflater.from(context).inflate(R.layout.news_ad_unified_native, null);
            adView = view.findViewById(R.id.root_news_ad_unified);
            adView.setHeadlineView(adView.findViewById(R.id.tv_headline_news_ad_unified));
            adView.setBodyView(adView.findViewById(R.id.tv_body_news_ad_unified));
            adView.setCallToActionView(adView.findViewById(R.id.btn_news_ad_unified));
            adView.setIconView(adView.findViewById(R.id.iv_icon_news_ad_unified));
            ImageView ivAdChoice = adView.findViewById(R.id.iv_pic_news_ad_unified);
            adView.setImageView(ivAdChoice);
            // The ad image takes one third of the screen width, matching the thumbnail width used
            // in news rows.
            ivAdChoice.getLayoutParams().width = AppHandler.getWidth(mContext) / 3;
            adLayout.addView(view);

        }

        private void populateNativeAdView(NativeAd nativeAd) {

            ((TextViewPlus) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextViewPlus) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

            // A missing icon hides its view. The main image uses only the first entry of getImages
            // and is hidden when the list is empty.
            NativeAd.Image icon = nativeAd.getIcon();

            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(
                        icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            if (!nativeAd.getImages().isEmpty()) {
                ((ImageView) adView.getImageView()).setImageDrawable(
                        nativeAd.getImages().get(0).getDrawable());
            } else {
                adView.getImageView().setVisibility(View.GONE);
            }

            // Called after all assets are filled, which binds the ad to the populated view.
            adView.setNativeAd(nativeAd);
        }
    }


    /**
     * The same holder class serves both rows (tag 0) and the header (tag NEWS_CARD_TYPE); fields
     * not found for a layout stay null.
     */
    private class NewsItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPic;
        private TextViewPlus tvTitle;

        private TextViewPlus tvSubTitle;
        private TextView txtTitle;
        private View seperator;

        private TextView tvLikeCount;
        private TextView tvCommentCount;
        private ImageView ivComment;
        private ImageView ivLike;
        private TextView latest_news_textview;

        NewsItemViewHolder(View itemView) {
            super(itemView);
            // Unboxes the tag set in onCreateViewHolder, so any view built without a tag would
            // fail here.
            int type = (int) itemView.getTag();
            if (type == 0) {
                tvTitle = itemView.findViewById(R.id.tv_title_module_news_data_row);
                ivPic = itemView.findViewById(R.id.iv_pic_module_news_data_row);
                ivPic.getLayoutParams().width = AppHandler.getWidth(mContext) / 3;
                tvSubTitle = itemView.findViewById(R.id.tv_sub_title_module_news_data_row);
                txtTitle = itemView.findViewById(R.id.row_title);
                seperator = itemView.findViewById(R.id.view_gray_bg);
                tvLikeCount = itemView.findViewById(R.id.tv_like_count_module_news_data_row);
                tvCommentCount = itemView.findViewById(R.id.tv_comment_count_module_news_data_row);
                ivComment = itemView.findViewById(R.id.iv_comment_icon_module_news_data_row);
                ivLike = itemView.findViewById(R.id.iv_like_icon_module_news_data_row);
            } else if (type == NEWS_CARD_TYPE) {
                View newsCard = itemView.findViewById(R.id.news_card_component_news_item_header);
                LinearLayout layout_bg = itemView.findViewById(R.id.layout_bg_component_news_item_header);
                // The header's colored band is one ninth of the screen height, and is tinted with
                // the module color when a module is present; Color.parseColor throws on a string
                // it cannot parse.
                layout_bg.getLayoutParams().height = Utils.getScreenHeight(mContext) / 9;
                if (module != null) {
                    layout_bg.setBackgroundColor(Color.parseColor(module.getColor()));
                }
                // In the header, the title and picture are looked up inside the news card child
                // rather than the whole item view.
                tvTitle = newsCard.findViewById(R.id.tv_title_module_data_row);
                ivPic = newsCard.findViewById(R.id.iv_pic_module_news_data_row);
                latest_news_textview = itemView.findViewById(R.id.latest_news_textview);
            }
        }
    }
}
