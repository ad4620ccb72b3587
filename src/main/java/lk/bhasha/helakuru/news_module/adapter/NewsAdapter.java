/*
 * Backs a news list in a RecyclerView, where each row's layout comes from both the item's class
 * and its position. Index 0 is a large header card, index 1 a horizontal list of most-engaged
 * stories, index 2 either a sponsor banner or a news row, and later indexes either native ads or
 * news rows. onCreateViewHolder inflates a layout per view type and tags it so NewsItemViewHolder
 * knows which child views to look up. onBindViewHolder then fills those views through
 * setPuvathDataToViews. Ad holders load their ads once, when they are built, and are never
 * rebound. The adapter reads the caller's list directly and never copies it, so changes to that
 * list must be followed by notify calls.
 */
package lk.bhasha.helakuru.news_module.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.AdView;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.model.PostList;
import lk.bhasha.helakuru.news_module.R;
import lk.bhasha.helakuru.news_module.activity.NewsActivity;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.news_module.model.DigestNews;
import lk.bhasha.helakuru.util.AdCommonLoadListener;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Keeps a shared dataPos index so that only one news row, the first after the engagement row or
 * the top banner, shows a section heading.
 */
public class NewsAdapter extends RecyclerView.Adapter {

    private static final int NEWS_CARD_TYPE = 1;
    private static final int AD_TYPE = 2;
    private static final int AD_TYPE_NATIVE = 3;
    private static final int NEWS_ROW_TYPE = 4;
    private static final int DIGEST_ROW_TYPE = 5;
    private static final int MOST_ENGAGEMENT_TYPE = 6;
    private static final int AD_TYPE_2 = 7;
    /**
     * Index of the news row that shows the section heading; -1 means no row shows it until a bind
     * or setDataPos assigns one.
     */
    private int dataPos = -1;
    private final Context mContext;
    /**
     * The caller's list, held by reference. Positions in it drive both the view type and the click
     * extras.
     */
    private final ArrayList<BaseFeature> data;
    private final FirebaseRemoteConfig config;
    private final Module module;
    private final RequestManager requestManager;
    private final SettRenderingEngine settRenderingEngine;
    /**
     * Items for the nested engagement list; the same list object is handed to EngagementAdapter.
     */
    private ArrayList<BaseFeature> enagageList;
    /**
     * Nested adapter, built on the first bind of the engagement row and reused afterwards.
     */
    private EngagementAdapter adapter;
    /**
     * Read at construction and changed by setProUser; banner rows read it only when they are
     * built.
     */
    private boolean isProUser;
    /**
     * Last saved engagement list height, written by each MostEngagementViewHolder constructor and
     * read by setListHeight(false).
     */
    private int height;

    /**
     * Builds the adapter with an engagement list and a default placeholder image for every Glide
     * load.
     */
    public NewsAdapter(Context context, ArrayList<BaseFeature> data, ArrayList<BaseFeature> enagageList, Module module) {
        this.mContext = context;
        this.data = data;
        this.enagageList = enagageList;
        this.module = module;
        settRenderingEngine = new SettRenderingEngine(context);
        // The user counts as pro only when the stored activation status equals "ACTIVE".
        isProUser = Utils.getActivationStatusFromPreference(context).equals("ACTIVE");
        config = AppUtil.getRemoteConfig(context);

        // One Glide request manager is shared by every row, so all image loads use automatic disk
        // caching.
        requestManager = GlideApp.with(context)
                .setDefaultRequestOptions(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .placeholder(R.drawable.esana_default_placeholder));

    }

    /**
     * Unlike the other constructor, it takes no engagement list, sets no image placeholder, and
     * gets remote config from HelakuruAppData.
     */
    public NewsAdapter(Context context, ArrayList<BaseFeature> data, Module module) {
        this.mContext = context;
        this.data = data;
        this.module = module;
        settRenderingEngine = new SettRenderingEngine(context);
        isProUser = Utils.getActivationStatusFromPreference(context).equals("ACTIVE");
        config = HelakuruAppData.getInstance(context).getmFirebaseRemoteConfig(context);

        requestManager = GlideApp.with(context)
                .setDefaultRequestOptions(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC));
    }

    /**
     * Inflates the layout for the view type. The tag set on the view (0 for rows, 1 for the header
     * card, 2 for the engagement row) tells the NewsItemViewHolder constructor which child views
     * to look up. Both ad types return early with their own holder classes.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder;
        View view;
        switch (viewType) {
            case DIGEST_ROW_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.component_digest_linked_news_row, parent, false);
                // Digest rows use tag 0, so their layout has to contain the same view ids as the
                // plain news row.
                view.setTag(0);
                break;
            case AD_TYPE:
            case AD_TYPE_NATIVE:
                view = LayoutInflater.from(mContext).inflate(R.layout.component_news_ad_view, parent, false);
                // Banner and native ads share one layout; the flag picks which kind of ad the
                // holder loads.
                return new AdViewHolder(view, mContext, viewType == AD_TYPE_NATIVE);
            case AD_TYPE_2:
                view = LayoutInflater.from(mContext).inflate(R.layout.component_news_ad_row, parent, false);
                return new AdViewHolder2(view);
            case NEWS_CARD_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.component_news_item_header, parent, false);
                view.setTag(1);
                break;
            case MOST_ENGAGEMENT_TYPE:
                view = LayoutInflater.from(mContext).inflate(R.layout.layout_most_engagement_row, parent, false);
                view.setTag(2);
                break;
            default:
                view = LayoutInflater.from(mContext).inflate(R.layout.module_news_data_row, parent, false);
                view.setTag(0);
                break;
        }

        // MostEngagementViewHolder extends NewsItemViewHolder, so both kinds go back through the
        // same variable and the same bind cast.
        if (viewType == MOST_ENGAGEMENT_TYPE) {
            viewHolder = new MostEngagementViewHolder(view);

        } else {
            viewHolder = new NewsItemViewHolder(view);

        }


        return viewHolder;
    }

    /**
     * Before binding, records whether this position is the first news row after the engagement row
     * or the top banner. Ad items are never bound.
     */
    @SuppressLint("LogConditional")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The item is read at the holder's adapter position, while the view-type checks below use
        // the position parameter.
        BaseFeature baseFeature = data.get(holder.getAdapterPosition());
        // Example: if index 2 is a banner, index 3 is a news row whose previous type is AD_TYPE_2,
        // so dataPos becomes 3. Without a banner, index 2 follows the engagement row and dataPos
        // becomes 2.
        if (position > 0) {
            int previousViewType = getItemViewType(position - 1);
            int currentViewType = getItemViewType(position);
            if (currentViewType == NEWS_ROW_TYPE && (previousViewType == MOST_ENGAGEMENT_TYPE || previousViewType == AD_TYPE_2)) {
                dataPos = position;
            }
        }


        // AdView items are skipped, which keeps the NewsItemViewHolder cast from ever reaching an
        // ad holder.
        if (baseFeature != null && !(baseFeature instanceof AdView)) {
            setPuvathDataToViews((NewsItemViewHolder) holder, baseFeature);
        }

    }

    @Override
    public int getItemCount() {

        return data.size();

    }


    /**
     * Fills one row. The engagement check goes by position, and it runs before any item-class
     * check. The remaining items are handled by class: PostList.Post, DigestNews.LinkedNews or
     * News. An item of any other class leaves the row as it was.
     */
    private void setPuvathDataToViews(final NewsItemViewHolder holder, BaseFeature feature) {


        // The row at index 1 is always treated as the engagement row, whatever item is stored
        // there.
        if (getItemViewType(holder.getAdapterPosition()) == MOST_ENGAGEMENT_TYPE) {

            MostEngagementViewHolder engagementHolder = (MostEngagementViewHolder) holder;
            // The nested adapter and horizontal layout manager are attached once. Later binds only
            // ask the existing adapter to refresh.
            if (adapter == null) {
                adapter = new EngagementAdapter(mContext, enagageList, module, null);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                engagementHolder.engagement_recycler_view.setLayoutManager(layoutManager);
                engagementHolder.engagement_recycler_view.setAdapter(adapter);

            } else {

                adapter.notifyDataSetChanged();
            }
            // Once the engagement list has items, the list gets wrap-content height and its
            // current height is saved for future holders.
            engagementHolder.setListHeight(!enagageList.isEmpty());

        } else if (feature instanceof PostList.Post) {
            PostList.Post post = (PostList.Post) feature;
            requestManager.load(post.getNews_thumb())
                    .into(holder.ivPic);
            holder.tvTitle.setText(post.getNews_title());
            holder.ivPic.setClipToOutline(true);
            // The header card at index 0 has no subtitle view, so the relative time is only
            // written for later rows.
            if (holder.getAdapterPosition() != 0) {
                String relativeShort = TimeFormatter.getRelativeShort(mContext, post.getPublished_on());
                holder.tvSubTitle.setText(relativeShort);
            }
        } else {
            if (feature instanceof DigestNews.LinkedNews) {
                DigestNews.LinkedNews news = (DigestNews.LinkedNews) feature;
                requestManager.load(news.getThumb())
                        .into(holder.ivPic);
                holder.ivPic.setClipToOutline(true);
                // Titles and channel names go through the rendering engine before display, as they
                // do for News titles.
                holder.tvTitle.setText(settRenderingEngine.getSettString(news.getTitle()));
                holder.tvSubTitle.setText(settRenderingEngine.getSettString(news.getChannel()));
                // The progress bar is hidden on bind so a recycled row never shows one left over
                // from an earlier item.
                holder.progressBar.setVisibility(View.GONE);

                // Opening a digest item passes its adapter position and the module title to the
                // detail screen. This reads module without a null check, unlike the News branch.
                holder.itemView.setOnClickListener(v -> {
                    holder.progressBar.setVisibility(View.GONE);
                    FirebaseCrashlytics.getInstance().log("set extras to open - NewsDetailActivity");
                    FirebaseCrashlytics.getInstance().setCustomKey("binder_crash_test", 0);
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    intent.putExtra("module_title", module.getModule());
                    // The position is read when the click happens, so it reflects any shifts in
                    // the list since bind.
                    intent.putExtra("position", holder.getAdapterPosition());
                    mContext.startActivity(intent);
                });
            } else {
                // News rows load an image, set the title, counts, date and heading, and attach a
                // click handler that opens the detail screen.
                if (feature instanceof News) {
                    News news = (News) feature;

                    // A bitmap target is used so that the cover image loaded 200 ms after the
                    // thumb replaces it in the same view. Neither is shown once the holder has
                    // been rebound to another item.
                    requestManager.asBitmap().load(news.getThumb()).into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Drops the thumb if the holder now shows a different item, because
                            // rows are recycled while loads are still running.
                            if (!isBoundTo(holder, news)) {
                                return;
                            }
                            holder.ivPic.setImageBitmap(resource);
                            // The second check inside the delayed task covers a rebind that
                            // happens during the 200 ms wait.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!isBoundTo(holder, news)) {
                                        return;
                                    }
                                    lk.bhasha.helakuru.news_module.util.Utils.loadOrginalImage(NewsAdapter.this.mContext.getApplicationContext(), news.getCover(), holder.ivPic);
                                }
                            }, 200);
                        }

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

                    // The Sinhala title is passed through the rendering engine before it is set.
                    holder.tvTitle.setText(settRenderingEngine.getSettString(news.getTitleSi()));
                    holder.ivPic.setClipToOutline(true);

                    // Counts are written only past index 0, because the header card's holder never
                    // looks up the like and comment views.
                    if (holder.getAdapterPosition() > 0) {

                        holder.tvCommentCount.setText(String.valueOf(news.getComments()));

                        if (news.getComments() > 0) {
                            holder.tvCommentCount.setTextColor(ContextCompat.getColor(mContext, R.color.news_color_primary));
                            holder.ivComment.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_comment_red));
                            holder.tvCommentCount.setVisibility(View.VISIBLE);
                            holder.ivComment.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvCommentCount.setVisibility(View.GONE);
                            holder.ivComment.setVisibility(View.GONE);
                        }


                        holder.tvLikeCount.setText(String.valueOf(news.getReactions().getLike()));
                        if (news.getReactions().getLike() > 0) {
                            holder.tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.news_color_primary));
                            holder.ivLike.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.icon_like_red));
                            holder.tvLikeCount.setVisibility(View.VISIBLE);
                            holder.ivLike.setVisibility(View.VISIBLE);
                        } else {
                            holder.tvLikeCount.setVisibility(View.GONE);
                            holder.ivLike.setVisibility(View.GONE);
                        }

                    }
                    // Each of the next three checks matches views that exist in only one layout.
                    // The subtitle and heading exist only in the row layout, and the latest-news
                    // label only in the header card.
                    if (holder.tvSubTitle != null) {
                        // The published string is parsed with the pattern yyyy-MM-dd HH:mm:ss and
                        // shown as a date difference. A null date clears the text so a recycled
                        // row drops the previous item's value.
                        if (news.getPublished() != null) {
                            Date d = TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", news.getPublished());
                            String strDate = lk.bhasha.helakuru.news_module.util.Utils.getDateDiff(d, mContext);
                            holder.tvSubTitle.setText(strDate);
                        } else {
                            holder.tvSubTitle.setText("");
                        }

                    }
                    if (holder.txtTitle != null) {
                        // Only the row at dataPos shows the heading text and icon; every other row
                        // hides both, undoing any earlier bind of the same view.
                        if (holder.getAdapterPosition() == dataPos) {
                            holder.txtTitle.setVisibility(View.VISIBLE);
                            holder.img_title_icon.setVisibility(View.VISIBLE);
                        } else {
                            holder.txtTitle.setVisibility(View.GONE);
                            holder.img_title_icon.setVisibility(View.GONE);

                        }
                    }
                    if (holder.latest_news_textview != null) {
                        holder.latest_news_textview.setVisibility(View.VISIBLE);
                    }

                    // Logs the click to analytics and opens the detail screen with the row's
                    // position. When the module is present, its title and the module object are
                    // added too.
                    holder.itemView.setOnClickListener(v -> {
                        Utils.sendActionToAnalytics(mContext, "news_dashboard_view", "news_item_click", news.getTitleSi(), news.getId());

                        // A click is ignored while the holder sits at index 1, the index
                        // getItemViewType reserves for the engagement row.
                        if (holder.getAdapterPosition() == 1) {
                            return;
                        }
                        // tempDt is built and trimmed here but not passed on. The detail screen
                        // gets only news_position. The trim removes the engagement item and, for
                        // non-pro users, a following ad when one is present.
                        ArrayList<BaseFeature> tempDt = new ArrayList<>(data);
                        tempDt.remove(1);
                        if (!isProUser && tempDt.size() > 1 && tempDt.get(1) instanceof AdView) {
                            tempDt.remove(1);
                        }
                        FirebaseCrashlytics.getInstance().log("set extras to open - NewsDetailActivity");
                        FirebaseCrashlytics.getInstance().setCustomKey("binder_crash_test", 1);
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        intent.putExtra("news_position", holder.getAdapterPosition());
                        if (module != null) {
                            intent.putExtra("module_title", module.getModule());
                            intent.putExtra("selected_module", module);
                        }


                        // Ads are allowed on the detail screen only when a module exists, that
                        // module shows ads, and the user is not pro.
                        intent.putExtra("ad_visibility", module != null && module.isShowAds() && !isProUser);


                        // The transition call casts mContext to Activity, so this adapter must be
                        // built with an Activity context or the click throws ClassCastException.
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in,
                                lk.bhasha.helakuru.R.anim.activity_out);
                    });
                }
            }
        }
    }


    /**
     * Picks a layout from class first, then position. Any DigestNews.LinkedNews is a digest row
     * wherever it sits.
     */
    @Override
    public int getItemViewType(int position) {
        BaseFeature feature = data.get(position);

        if (feature instanceof DigestNews.LinkedNews) {
            return DIGEST_ROW_TYPE;
        }
        // Index 0 and index 1 are fixed to the header card and the engagement row without checking
        // the item's class.
        switch (position) {
            case 0:
                return NEWS_CARD_TYPE;
            case 1:
                return MOST_ENGAGEMENT_TYPE;

            // Index 2 holds a banner (AD_TYPE_2) if it contains an AdView; past index 2 an AdView
            // becomes a native ad. The same item class therefore gets two different layouts
            // depending on where it appears.
            case 2:
                return feature instanceof AdView ? AD_TYPE_2 : NEWS_ROW_TYPE;

            default:
                if (data.get(position) instanceof AdView) {
                    return AD_TYPE_NATIVE;
                }
                return NEWS_ROW_TYPE;
        }
    }

    /**
     * True only while the holder still has a valid position inside the list and holds the very
     * same item object (an identity check, not equals). Example: a holder that was binding item A
     * and is rebound to item B at the same index returns false for A.
     */
    private boolean isBoundTo(RecyclerView.ViewHolder holder, BaseFeature feature) {
        int pos = holder.getAdapterPosition();
        return pos != RecyclerView.NO_POSITION && pos < data.size() && data.get(pos) == feature;
    }

    /**
     * Tints the image's current drawable with the secondary grey; SRC_IN keeps only the drawable's
     * own shape. The view must already hold a drawable.
     */
    private void changeIconColor(ImageView imgView) {
        imgView.getDrawable().setColorFilter(mContext.getResources().getColor(R.color.light_grey_text_secondary), PorterDuff.Mode.SRC_IN);

    }

    /**
     * Affects later click extras and later-built banner rows; ad rows built earlier keep what they
     * loaded.
     */
    public void setProUser(boolean proUser) {
        isProUser = proUser;
    }

    /**
     * Lets the caller choose which row shows the section heading; the next bind of the matching
     * rows applies it.
     */
    public void setDataPos(int dataPos) {
        this.dataPos = dataPos;
    }

    /**
     * Holds one ad in a frame that stays collapsed until an ad loads. The ad is requested once, in
     * the constructor, so a recycled holder keeps the ad it already has.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private final FrameLayout adLayout;
        private final ConstraintLayout.LayoutParams params;
        private final Context context;
        private NativeAdView adView;

        /**
         * Sets the frame to full width and wrap-content height before loading the banner or native
         * ad.
         */
        AdViewHolder(View itemView, Context _context, boolean isNativeAd) {
            super(itemView);
            this.context = _context;
            adLayout = itemView.findViewById(R.id.frame_layout_component_news_ad_view);
            params = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            adLayout.setLayoutParams(params);

            // The flag comes from onCreateViewHolder: true for AD_TYPE_NATIVE, false for AD_TYPE.
            if (isNativeAd) {
                initNativeAd();
            } else {
                initAd();
            }
        }

        /**
         * Builds a smart banner, loads it and adds it to the frame. The frame stays hidden until
         * the listener reports a load.
         */
        private void initAd() {
            AdRequest adRequest = new AdRequest.Builder().build();
            com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(context);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdCommonLoadListener(context, new AdCommonLoadListener.AdHelakuruListener() {
                @Override
                public void onAdLoad() {
                    showAdView();
                }

                @Override
                public void onAdFailed() {
                    hideAdView();
                    // After each failure the frame collapses and the same request is sent again,
                    // with no limit on retries.
                    mAdView.loadAd(adRequest);
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public String onAdOpened() {
                    return "puvath_list_ad_banner";
                }
            }));

            // A newly built banner normally has no parent; detaching it if it does keeps addView
            // from throwing IllegalStateException.
            ViewParent adParent = mAdView.getParent();
            if (adParent instanceof ViewManager) {
                ((ViewManager) adParent).removeView(mAdView);
            }
            adLayout.addView(mAdView);
            // Collapses the frame right away so the row takes no height while the banner loads.
            hideAdView();
        }

        /**
         * Visibility alone is not enough here; the height is also changed and a layout requested
         * so the row grows or shrinks inside the list.
         */
        private void showAdView() {
            adLayout.setVisibility(View.VISIBLE);
            adLayout.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
            adLayout.requestLayout();
        }

        /**
         * Setting the height to 0 together with GONE makes the row take no space while no ad is
         * shown.
         */
        private void hideAdView() {
            adLayout.setVisibility(View.GONE);
            adLayout.getLayoutParams().height = 0;
            adLayout.requestLayout();
        }

        /**
         * Requests one native ad. Each successful load inflates a new ad view, fills it and shows
         * the frame, while a failure collapses the frame.
         */
        private void initNativeAd() {
            Log.d("CategorizeNewsAdapter", "Esena ad 2");
            AdLoader adLoader = new AdLoader.Builder(mContext, "ca-app-pub-0000000000000000/1111111111")
                    .forNativeAd(nativeAd -> {
                        // Order matters: populateNativeAdView reads the asset views that
                        // inflateNativeAdView registers.
                        inflateNativeAdView();
                        populateNativeAdView(nativeAd);
                        showAdView();
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            hideAdView();
                        }
                    })
                    .build();
            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }

        /**
         * Inflates the native ad layout and registers its headline, body, button, icon and image
         * views with the NativeAdView, so the SDK can track the ad's assets.
         */
        private void inflateNativeAdView() {
            View nativeAdUnifiedView = LayoutInflater.from(context).inflate(R.layout.news_ad_unified_native, null);
            adView = nativeAdUnifiedView.findViewById(R.id.root_news_ad_unified);
            adView.setHeadlineView(adView.findViewById(R.id.tv_headline_news_ad_unified));
            adView.setBodyView(adView.findViewById(R.id.tv_body_news_ad_unified));
            adView.setCallToActionView(adView.findViewById(R.id.btn_news_ad_unified));
            adView.setIconView(adView.findViewById(R.id.iv_icon_news_ad_unified));
            ImageView thumb = adView.findViewById(R.id.iv_pic_news_ad_unified);
            adView.setImageView(thumb);
            // The ad image is set to one third of the screen width, the same width the news row
            // image uses.
            thumb.getLayoutParams().width = AppHandler.getWidth(mContext) / 3;
            adLayout.addView(nativeAdUnifiedView);
        }

        /**
         * Copies the ad's text into the registered views. A missing icon or an empty image list
         * hides the matching view. setNativeAd is called last, after every asset view is filled.
         */
        private void populateNativeAdView(NativeAd nativeAd) {
            ((TextViewPlus) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextViewPlus) adView.getBodyView()).setText(nativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            NativeAd.Image icon = nativeAd.getIcon();
            // Icons are optional in native ads, so a null icon hides the icon view instead of
            // showing an empty one.
            if (icon == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                adView.getIconView().setVisibility(View.VISIBLE);
            }
            // When images are present, only the first one is shown.
            List<NativeAd.Image> imagesList = nativeAd.getImages();
            if (!imagesList.isEmpty()) {
                ((ImageView) adView.getImageView()).setImageDrawable(imagesList.get(0).getDrawable());
            } else {
                adView.getImageView().setVisibility(View.GONE);
            }
            adView.setNativeAd(nativeAd);
        }
    }

    /**
     * Sponsor banner row at index 2. It starts at zero height and grows only when its banner
     * loads; for pro users nothing loads and it stays at zero height.
     */
    private class AdViewHolder2 extends RecyclerView.ViewHolder {
        private final RecyclerView.LayoutParams params;
        private final View adView;

        AdViewHolder2(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.parent_news_ad_row);
            params = (RecyclerView.LayoutParams) adView.getLayoutParams();
            // Sets the row's height to 0 in its own layout params, so the row adds no height to
            // the list until onAdLoad changes it.
            params.height = 0;
            TextView titleTv = itemView.findViewById(R.id.row_title_news_ad_row);
            titleTv.setText(mContext.getString(R.string.news_ad_title));
            changeIconColor(itemView.findViewById(R.id.img_sponsored_icon));
            loadAd();

        }

        private void loadAd() {
            // isProUser is read once here, so a later call to setProUser does not affect a row
            // that is already built.
            if (!isProUser) {
                LinearLayout adLayout = adView.findViewById(R.id.layout_container_news_ad_row);
                View adviewBg = adView.findViewById(R.id.view_bg_news_ad_row);
                com.google.android.gms.ads.AdView ad = new com.google.android.gms.ads.AdView(mContext);

                AdRequest request = new AdRequest.Builder().build();
                ad.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                // The banner size comes from a remote-config string that Utils.getAdSize turns
                // into an AdSize.
                ad.setAdSize(Utils.getAdSize(config.getString("helakuru_esena_sponsor_ad_type")));
                ad.loadAd(request);
                ad.setAdListener(new AdCommonLoadListener(mContext, new AdCommonLoadListener.AdHelakuruListener() {
                    @Override
                    public void onAdLoad() {
                        // Only the layout-params height is changed here; the list picks up the new
                        // size on its next layout pass.
                        adView.setVisibility(View.VISIBLE);
                        params.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                    }

                    @Override
                    public void onAdFailed() {
                        // A failed load hides the row again and collapses it to zero height.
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
                // A tap on the background opens a popup only when the host context is a
                // NewsActivity; in other hosts the tap does nothing.
                adviewBg.setOnClickListener(v -> {
                    if (mContext instanceof NewsActivity) {
                        ((NewsActivity) mContext).showPopupDialog();
                    }

                });
                // Same parent check as the banner holder, so addView cannot fail on a view that
                // already has a parent.
                ViewParent adParent = ad.getParent();
                if (adParent instanceof ViewManager) {
                    ((ViewManager) adParent).removeView(ad);
                }
                adLayout.addView(ad);
            }
        }
    }

    /**
     * Shared holder for the header card, plain news rows and digest rows. Fields that the inflated
     * layout does not contain stay null, and the bind code checks for them.
     */
    private class NewsItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle, tvLikeCount, tvCommentCount, txtTitle;
        private TextViewPlus tvSubTitle;
        private ImageView ivPic, ivLike, ivComment, img_title_icon;
        private ProgressBar progressBar;
        private TextView latest_news_textview;

        /**
         * The view's integer tag from onCreateViewHolder decides which views are looked up. Tag 2
         * (engagement) matches neither branch, so every field here stays null for that subclass.
         */
        NewsItemViewHolder(View itemView) {
            super(itemView);

            // Row layout: the image is fixed at one third of the screen width, and the heading
            // icon is tinted grey.
            if ((Integer) itemView.getTag() == 0) {
                tvTitle = itemView.findViewById(R.id.tv_title_module_news_data_row);
                ivPic = itemView.findViewById(R.id.iv_pic_module_news_data_row);
                ivPic.getLayoutParams().width = AppHandler.getWidth(mContext) / 3;
                tvSubTitle = itemView.findViewById(R.id.tv_sub_title_module_news_data_row);
                progressBar = itemView.findViewById(R.id.progress_digest_related_loading);
                tvLikeCount = itemView.findViewById(R.id.tv_like_count_module_news_data_row);
                tvCommentCount = itemView.findViewById(R.id.tv_comment_count_module_news_data_row);
                ivComment = itemView.findViewById(R.id.iv_comment_icon_module_news_data_row);
                ivLike = itemView.findViewById(R.id.iv_like_icon_module_news_data_row);
                txtTitle = itemView.findViewById(R.id.row_title);
                img_title_icon = itemView.findViewById(R.id.img_news_icon);

                changeIconColor(itemView.findViewById(R.id.img_news_icon));

            } else if ((Integer) itemView.getTag() == 1) {
                // Header card: only the title and image are looked up here, so the count, subtitle
                // and heading fields stay null.
                View newsCard = itemView.findViewById(R.id.news_card_component_news_item_header);
                View view = itemView.findViewById(R.id.layout_bg_component_news_item_header);
                tvTitle = newsCard.findViewById(R.id.tv_title_module_data_row);
                ivPic = newsCard.findViewById(R.id.iv_pic_module_news_data_row);


                // Posting this runs it after the card is attached, once NewsActivity has had the
                // chance to measure its toolbar.
                newsCard.post(() -> {
                    // The top margin is applied only when the recorded toolbar height is over 120.
                    if (NewsActivity.topHeight > 120) {
                        setTopMarginToToolbar(itemView, newsCard, NewsActivity.topHeight);
                    } else {

                        SharedPreferences sharedPreference = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");

                        if (sharedPreference != null) {
                            sharedPreference.getInt("actionbar_height", 294);
                        }
                    }
                });
                // This label exists only in the header layout, and the News bind always makes it
                // visible.
                latest_news_textview = itemView.findViewById(R.id.latest_news_textview);
            }
        }

        /**
         * Copies the header's current constraints, changes only the card's top margin (in pixels)
         * and applies the result back, so every other constraint stays as it was.
         */
        private void setTopMarginToToolbar(View itemView, View newsCard, int height) {
            ConstraintLayout subLay = itemView.findViewById(R.id.parent_news_item_header);

            ConstraintSet set = new ConstraintSet();
            set.clone(subLay);
            set.setMargin(newsCard.getId(), ConstraintSet.TOP, height);
            set.applyTo(subLay);
        }
    }

    /**
     * Engagement row that reuses NewsItemViewHolder's type so it can pass through the same bind
     * call. It wires its own views and keeps the nested list's height in preferences.
     */
    private class MostEngagementViewHolder extends NewsItemViewHolder {
        SharedPreferences preferences;
        TextView row_title;
        RecyclerView engagement_recycler_view;
        View parent;
        ConstraintLayout innerWrapper;
        ImageView imgpadding;

        /**
         * Reads the last saved list height into the adapter-wide height field before any data
         * arrives.
         */
        MostEngagementViewHolder(View view) {

            super(view);
            preferences = Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
            // A missing key gives 0, and setListHeight then falls back to 300.
            height = preferences.getInt("top_engagement_height", 0);


            parent = view.findViewById(R.id.parent_most_engagement);
            innerWrapper = view.findViewById(R.id.inner_wrapper_most_engagement);
            row_title = view.findViewById(R.id.row_title);
            engagement_recycler_view = view.findViewById(R.id.engagement_recycler_view);
            imgpadding = view.findViewById(R.id.img_padding);
            changeIconColor(view.findViewById(R.id.img_engagement_icon));
            // Reserves space for the list before its data is bound, so the row does not start at
            // zero height.
            setListHeight(false);

        }

        /**
         * With data, the list wraps its content and its current measured height is saved for the
         * next holder. Without data, it uses the saved height, or 300 pixels when none was saved.
         */
        private void setListHeight(boolean dataIsready) {
            if (dataIsready) {
                ((ConstraintLayout.LayoutParams) engagement_recycler_view.getLayoutParams()).height = RecyclerView.LayoutParams.WRAP_CONTENT;
                // getHeight returns the last measured height. Example: if the list last measured
                // 420 pixels, 420 is saved and used as the starting height for the next holder.
                preferences.edit().putInt("top_engagement_height", engagement_recycler_view.getHeight()).apply();

            } else {
                ((ConstraintLayout.LayoutParams) engagement_recycler_view.getLayoutParams()).height = height > 0 ? height : 300;
            }
        }
    }
}
