/*
 * Shows selling items as cards in a RecyclerView, with native ad slots mixed in. getItemViewType
 * marks each entry as a listing or an ad slot, onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills listing rows only. A listing row gets its image through Glide, a
 * background chosen from its priority and the dark-mode setting, its price, a category icon, and
 * its area with a relative time. In my-account mode the row also shows a status label and edit and
 * delete controls, which call back into myAccountFragment. The item list is held by reference, and
 * setItemList swaps it without notifying the RecyclerView.
 */
package lk.bhasha.helakuru.classified_module.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;
import lk.bhasha.helakuru.classified_module.model.SellingItemList.SellingItem;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.GlideRequest;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * The item type is ItemViewHolder for both row kinds, so the ad holder has to subclass it and be
 * returned through the same signature.
 */
public class ClassifiedListAdapter extends RecyclerView.Adapter<ClassifiedListAdapter.ItemViewHolder> {

    public final Context context;
    public final Activity activity;
    /**
     * Every visible string (title, price, area and relative time) passes through getSettString
     * before it is set on a view.
     */
    public final SettRenderingEngine renderingEngine;

    /**
     * Stored as given by the caller and not copied. getItemCount accepts null, but binding and
     * getItemViewType index into it directly.
     */
    public List<SellingItem> items;

    /**
     * When true, binding shows the status label, the unapprove overlay and the edit and delete
     * controls. Their click handlers call myAccountFragment, so that field must be non-null in
     * this mode.
     */
    public boolean myAccountMode = false;
    public ClassifiedMyAccountFragment myAccountFragment;
    /**
     * Set only by the featured constructor.
     */
    public boolean featured = false;

    // Items with id 0 are placeholders for native ads
    @Override
    public int getItemViewType(int position) {
        // The 0 and 1 returned here are the viewType values that onCreateViewHolder switches on
        // and that onBindViewHolder checks. For example, ids [5, 0, 9] give types 1, 0, 1.
        if (items.get(position).getId() == 0){
            Log.d("Ids", "" + items.get(position).getId());
            return 0;
        }
        else
            return 1;
    }

    /**
     * Looks up the listing layout's views once per inflated row, so binding can reuse them each
     * time the row is recycled.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextViewPlus titleView;
        public ImageView categoryIcon;
        public TextViewPlus priceView;
        public View root;
        public View editOverlay;
        public ImageView editButton;
        public TextViewPlus addressView;
        public ImageView deleteButton;
        public ProgressBar progressBar;
        public View ovalBack;
        public View unapproveOverlay;
        public TextView statusView;
        public ConstraintLayout background;
        public ImageView topAdIcon;

        public ItemViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.img_list_item);
            titleView = view.findViewById(R.id.tv_name_list_item);
            TextViewPlus timeView = view.findViewById(R.id.tv_time_list_item);
            categoryIcon = view.findViewById(R.id.img_category_item);
            priceView = view.findViewById(R.id.tv_price_list_item);
            root = view;
            editOverlay = view.findViewById(R.id.view_edit_ads_overlay);
            editButton = view.findViewById(R.id.img_edit_ads);
            addressView = view.findViewById(R.id.tv_address_list_item);
            deleteButton = view.findViewById(R.id.img_delete_ad);
            progressBar = view.findViewById(R.id.progress_bar_classified_item);
            ovalBack = view.findViewById(R.id.view_oval_back);
            unapproveOverlay = view.findViewById(R.id.view_overlay_un_approve);
            background = view.findViewById(R.id.background);
            statusView = view.findViewById(R.id.textView_status);
            topAdIcon = view.findViewById(R.id.top_ad_icon);
        }

    }

    /**
     * Constructor for the account screen. The featured flag keeps its default of false.
     */
    public ClassifiedListAdapter(Context context, Activity activity, List<SellingItem> items, boolean myAccountMode,
                                 ClassifiedMyAccountFragment fragment) {
        this.context = context;
        this.items = items;
        this.myAccountMode = myAccountMode;
        this.activity = activity;
        this.myAccountFragment = fragment;
        renderingEngine = new SettRenderingEngine(context);
    }

    /**
     * Constructor for public or featured lists. myAccountMode stays false and myAccountFragment
     * stays null, so binding never reaches the fragment callbacks.
     */
    public ClassifiedListAdapter(Context context, List<SellingItem> items, Activity activity,
                                    boolean featured) {
        this.context = context;
        this.items = items;
        this.featured = featured;
        this.activity = activity;
        this.renderingEngine = new SettRenderingEngine(context);
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both report 0 rows.
        return items == null || items.isEmpty() ? 0 : items.size();
    }

    public List<SellingItem> getItemList() {
        return items;
    }

    /**
     * Only the reference is replaced. The caller has to notify the adapter for the list to redraw.
     */
    public void setItemList(List<SellingItem> itemList) {
        this.items = itemList;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For type 0, NativeAdViewHolder starts its own ad request in its constructor, so each
        // newly inflated ad slot issues one load.
        if (viewType == 0){
            View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.native_ad_layout, parent, false);
            return new NativeAdViewHolder(itemView, context);
        }
        else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_clasified_list_item, parent, false);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        // Ad rows (type 0) get no binding here; their holder fills itself when its ad arrives.
        if (getItemViewType(position) == 1) {

            final SellingItem item = items.get(position);

            String url;
            String thumUrl;
            // Only the first image URL is used. If there is no image list, no load starts and the
            // row keeps whatever image the recycled view held.
            if (item.getImages() != null) {
                url = item.getImages().get(0);
                // When has_thumb is 1 and thumbs exist, the first thumb loads as a quick preview.
                // The full image then cross-fades over it in 1000 ms, with a size override of 0 by
                // 200. When has_thumb is 1 but thumbs is null, no load is started.
                if (item.getHas_thumb() == 1) {
                    if (item.getThumbs() != null) {
                        thumUrl = item.getThumbs().get(0);

                        GlideRequest<Drawable> thumbnailRequest = GlideApp.with(context)
                                .load(thumUrl);

                        GlideApp.with(context)
                                .load(url)
                                .apply(new RequestOptions()
                                        .error(R.drawable.place_holder_home_small)
                                        .override(0, 200)
                                )
                                .thumbnail(thumbnailRequest)
                                .transition(DrawableTransitionOptions.withCrossFade(1000))
                                .into(holder.thumbnail);

                        // Clips the image to the view's outline, so it follows the shape of that
                        // outline.
                        holder.thumbnail.setClipToOutline(true);
                    }
                } else {
                    // Without a thumbnail flag, the image shows the small placeholder drawable
                    // while loading and on error.
                    GlideApp.with(context)
                            .load(url)
                            .apply(new RequestOptions()
                                    .error(R.drawable.place_holder_home_small)
                                    .placeholder(R.drawable.place_holder_home_small))
                            .into(holder.thumbnail);

                    holder.thumbnail.setClipToOutline(true);
                }
            }

            // Priority 1 marks a top ad: it gets the top-ad background and a visible icon,
            // otherwise the plain background with the icon gone. Each of the four paths sets both
            // the background and the icon, so a recycled row never keeps the previous item's look.
            if (item.getPriority() == 1) {
                // The dark variant is chosen only when the stored setting equals MODE_NIGHT_YES;
                // any other value gets the light drawable.
                if ((Utils.getDarkModeStatus(activity.getApplicationContext()) == AppCompatDelegate.MODE_NIGHT_YES)) {
                    holder.background.setBackground(activity.getResources().
                            getDrawable(R.drawable.top_ad_corner_round_background_dark));
                    holder.topAdIcon.setVisibility(View.VISIBLE);

                } else {
                    holder.background.setBackground(activity.getResources().
                            getDrawable(R.drawable.top_ad_corner_round_background));
                    holder.topAdIcon.setVisibility(View.VISIBLE);

                }

            } else {
                if ((Utils.getDarkModeStatus(activity.getApplicationContext()) == AppCompatDelegate.MODE_NIGHT_YES)) {
                    holder.background.setBackground(activity.getResources().
                            getDrawable(R.drawable.corner_round_background_dark));
                    holder.topAdIcon.setVisibility(View.GONE);

                } else {
                    holder.background.setBackground(activity.getResources().
                            getDrawable(R.drawable.corner_round_background));
                    holder.topAdIcon.setVisibility(View.GONE);

                }

            }

            // Status codes map as follows: 0 is pending in orange, 1 is approved in green, 3 is
            // rejected in red. Status 2 gets no label text here and is handled by the overlay
            // further down.
            if (myAccountMode) {
                holder.statusView.setVisibility(View.VISIBLE);
                if (item.getStatus() == 0) {
                    holder.statusView.setText(activity.getResources().getString(R.string.pending_text));
                    holder.statusView.setTextColor(activity.getResources().getColor(R.color.orange));
                } else if (item.getStatus() == 1) {
                    holder.statusView.setText(activity.getResources().getString(R.string.approved_text));
                    holder.statusView.setTextColor(activity.getResources().getColor(R.color.color_green_text));
                } else if (item.getStatus() == 3) {
                    holder.statusView.setText(activity.getResources().getString(R.string.rejected_text));
                    holder.statusView.setTextColor(Color.RED);
                }
            } else {
                holder.statusView.setVisibility(View.GONE);
            }

            // The title goes straight to the rendering engine, with no null check.
            holder.titleView.setText(renderingEngine.getSettString(item.getTitle()));

            // Only the exact string "0" counts as free. Any other price is shown as the currency
            // text, a space and the price; for example, "2500" becomes the currency text followed
            // by " 2500".
            if (item.getPrice().equals("0")) {
                holder.priceView.setText(renderingEngine.getSettString(context.getResources().getString(R.string.text_free)));
            } else {
                holder.priceView.setText(renderingEngine.getSettString
                        (String.format(context.getResources().getString(R.string.text_currency_type) + " %s", item.getPrice())));
            }

            int imgSrc;
            // Category ids 1 to 13 each pick an icon. Id 12 reuses the services icon, and any id
            // outside this range falls back to the "other" icon.
            switch (item.getCategory_id()) {
                case 1:
                    imgSrc = R.drawable.cat_01_vehicles_dark;
                    break;
                case 2:
                    imgSrc = R.drawable.cat_02_electronics_dark;
                    break;
                case 3:
                    imgSrc = R.drawable.cat_03_property_dark;
                    break;
                case 4:
                    imgSrc = R.drawable.cat_04_fashion_dark;
                    break;
                case 5:
                    imgSrc = R.drawable.cat_05_hobby_dark;
                    break;
                case 6:
                    imgSrc = R.drawable.cat_06_garden_dark;
                    break;
                case 7:
                    imgSrc = R.drawable.cat_07_animals_dark;
                    break;
                case 8:
                    imgSrc = R.drawable.cat_08_industry_dark;
                    break;
                case 9:
                    imgSrc = R.drawable.cat_09_jobs_dark;
                    break;
                case 10:
                    imgSrc = R.drawable.cat_10_services_dark;
                    break;
                case 11:
                    imgSrc = R.drawable.cat_11_education_dark;
                    break;
                case 12:
                    imgSrc = R.drawable.cat_10_services_dark;
                    break;
                case 13:
                    imgSrc = R.drawable.cat_13_other_dark;
                    break;
                default:
                    imgSrc = R.drawable.cat_13_other_dark;
                    break;
            }

            holder.categoryIcon.setImageResource(imgSrc);
            // SRC_ATOP tints only the icon's opaque pixels with the overlay colour, leaving
            // transparent areas clear.
            holder.categoryIcon.setColorFilter(context.getResources().getColor(R.color.color_overlay_cat_item), PorterDuff.Mode.SRC_ATOP);

            // The activity's configured locale is used only to format the relative time. Parsing
            // uses the default locale.
            final Locale systemLocale = activity.getResources().getConfiguration().locale;
            final String originalDate = item.getDate_time();
            // Dates from the item must match this pattern exactly, for example a year-month-day
            // date, a space, then a 24-hour time with seconds.
            final String NEW_FORMAT = "yyyy-MM-dd HH:mm:ss";

            final SimpleDateFormat sdf = new SimpleDateFormat(NEW_FORMAT, Locale.getDefault());
            Date date = null;
            // If parsing fails, the stack trace is printed and date stays null. requireNonNull
            // then throws a NullPointerException, so a date that cannot be parsed ends the bind
            // with that exception.
            try {
                date = sdf.parse(originalDate);

            } catch (Exception e) {
                e.printStackTrace();
            }

            String relativeTime = TimeFormatter.getRelativeShort(activity,
                    systemLocale, Objects.requireNonNull(date).getTime());

            // The language check compares against the display name "English" in the current
            // default locale. English rows show area_en as-is; all others show area_si passed
            // through the rendering engine.
            if (activity.getResources().getConfiguration().locale.getDisplayLanguage().equals("English")) {
                final String area = item.getArea_en() + ", " + renderingEngine.getSettString(relativeTime);
                holder.addressView.setText(area);
            } else {
                final String area = renderingEngine.getSettString(item.getArea_si()) + ", " + renderingEngine.getSettString(relativeTime);
                holder.addressView.setText(area);
            }

            if (myAccountMode) {
                // The overlay is shown only for status 2 and hidden otherwise, so a recycled row
                // does not keep it from an earlier item.
                if (item.getStatus() == 2) {
                    holder.unapproveOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.unapproveOverlay.setVisibility(View.GONE);
                }
                // These controls are made visible only in my-account mode; this code never hides
                // them for other modes.
                holder.editButton.setVisibility(View.VISIBLE);
                holder.editButton.setColorFilter(context.getResources().getColor(lk.bhasha.helakuru.R.color.white), PorterDuff.Mode.SRC_ATOP);
                holder.editOverlay.setVisibility(View.VISIBLE);
                holder.ovalBack.setVisibility(View.VISIBLE);
                // The connectivity check runs on a new thread, keeping it off the main thread. The
                // fragment callback and the offline toast are both posted back with runOnUiThread,
                // since views may only be touched on the UI thread.
                holder.editOverlay.setOnClickListener(v -> new Thread(() -> {
                    if (AppHandler.isConnected(context)) {
                        Utils.addToRecentMyBasket(item);
                        activity.runOnUiThread(() -> myAccountFragment.onUpdateClick(item));
                    } else {
                        activity.runOnUiThread(() -> Toast.makeText(context, context.getResources().getString(R.string.please_connect), Toast.LENGTH_SHORT).show());
                    }
                }).start());

                holder.deleteButton.setVisibility(View.VISIBLE);
                // position is the value captured when the row was bound, so it goes stale if items
                // move without rebinding.
                holder.deleteButton.setOnClickListener(v -> myAccountFragment.showDeleteConfirmDialog(item, position, holder));
            }

            // openAdItemView is called from the worker thread, not through runOnUiThread. The
            // activity must be a ClassifiedMainActivity.
            holder.root.setOnClickListener(v -> new Thread(() -> {
                // The item is added to the recent basket before the detail view opens, so it
                // appears there even if opening fails.
                if (AppHandler.isConnected(context)) {
                    Utils.addToRecentMyBasket(item);
                    ((ClassifiedMainActivity) activity).openAdItemView(item);

                } else {
                    activity.runOnUiThread(() -> Toast.makeText(context, context.getResources().getString(R.string.please_connect), Toast.LENGTH_SHORT).show());
                }
            }).start());
        }
    }

    /**
     * The super constructor runs the listing-row lookups against the ad layout. Only frameLayout
     * and the ad view are used afterwards.
     */
    public class NativeAdViewHolder extends ClassifiedListAdapter.ItemViewHolder {

        public final Context context;
        public final FrameLayout frameLayout;
        public NativeAdView nativeAdView;
        public final ConstraintLayout.LayoutParams layoutParams;
        public NativeAdViewHolder(View view, Context context) {
            super(view);
            this.context = context;
            frameLayout = view.findViewById(R.id.frame_layout_component_news_ad_view);
            // The frame spans the parent's width and wraps the ad's height, so the row grows to
            // fit the inflated ad.
            layoutParams = new ConstraintLayout.LayoutParams((ViewGroup.LayoutParams.MATCH_PARENT),
                    (ViewGroup.LayoutParams.WRAP_CONTENT));
            frameLayout.setLayoutParams(layoutParams);

            // The loader is built once per holder. When an ad is delivered it inflates ad_unified,
            // and only if the adapter's activity is still alive does it bind the ad.
            // removeAllViews keeps at most one ad view in the frame.
            AdLoader adLoader = new AdLoader.Builder(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
                    .forNativeAd(nativeAd -> {
                        // Show the ad.
                        nativeAdView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.ad_unified, null);
                        if (Utils.isActivityAlive(activity)) {
                            nativeAdView.setNativeAd(nativeAd);
                            frameLayout.removeAllViews();
                            frameLayout.addView(nativeAdView);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            if (frameLayout != null) {
                                /// set the visibilty of frame layout to gone when ad fails to load
                                frameLayout.setVisibility(View.GONE);
                            }
                        }
                    })
                    .build();
            // The request is sent once, when the holder is constructed. Rebinding a recycled ad
            // holder does not fetch a new ad.
            adLoader.loadAd(new AdRequest.Builder().build());

        }

    }
}
