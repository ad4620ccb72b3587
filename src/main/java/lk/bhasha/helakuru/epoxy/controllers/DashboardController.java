/*
 * Builds the dashboard's Epoxy model list from a list of categories. The list holds an optional
 * bulletin card at the top, then a top ad slot, then a title and horizontal carousel for each
 * category with dividers between them, and for non-pro users a slider and an expats ad after the
 * first category. Ads and the bulletin load in the background and share state with the build
 * through fields. When an ad finishes loading, its callback sets a loaded flag and calls setData
 * again with the same categories, so the next build adds the ad model instead of starting another
 * load. After models are added, a build may also show a welcome promotion or a motivational quote
 * popup.
 */
package lk.bhasha.helakuru.epoxy.controllers;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.CarouselModel_;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.TypedEpoxyController;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.BulletinPopupDialog;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.activity.ProQuotesDialogActivity;
import lk.bhasha.helakuru.db.room.entity.Bulletin;
import lk.bhasha.helakuru.db.room.entity.Category;
import lk.bhasha.helakuru.db.room.entity.Extras;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.epoxy.adapter.CyclicAdapter;
import lk.bhasha.helakuru.epoxy.models.AdaptiveAdModel_;
import lk.bhasha.helakuru.epoxy.models.CategoryTitleModel_;
import lk.bhasha.helakuru.epoxy.models.CustomCarousel;
import lk.bhasha.helakuru.epoxy.models.CustomCarouselModel_;
import lk.bhasha.helakuru.epoxy.models.DashboardDividerModel_;
import lk.bhasha.helakuru.epoxy.models.DashboardNotificationModel_;
import lk.bhasha.helakuru.epoxy.models.DashboardSlider_;
import lk.bhasha.helakuru.epoxy.models.ExpressAdModel_;
import lk.bhasha.helakuru.epoxy.models.GroupModel_;
import lk.bhasha.helakuru.epoxy.models.ModuleItemModel_;
import lk.bhasha.helakuru.epoxy.models.NativeAdModel_;
import lk.bhasha.helakuru.model.DashboardTheme;
import lk.bhasha.helakuru.util.AdCommonLoadListener;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.BirthDayWishConfig;
import lk.bhasha.helakuru.util.DashboardRepository;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.module_utils.ModuleLoader;
import lk.bhasha.helakuru.view.WelcomeNotification;
import lk.bhasha.sdk.views.TextViewPlus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Typed Epoxy controller whose data is the category list. Builds run through setData, which is
 * called both by the owning activity and by this class's own ad-load callbacks.
 */
public class DashboardController extends TypedEpoxyController<List<Category>> {

    /**
     * Cached bulletin shown as the top card. Later builds reuse it; it is replaced only when a
     * fetch returns non-null, and cleared when the reload preference flag is set.
     */
    private Bulletin bulletin;
    /**
     * Fetched only when the activity reports it came from the wizard or splash. It is set back to
     * null once the promotion alert has been created, so the alert is created at most once per
     * fetch.
     */
    private Bulletin welcomeBulletin;
    private final DashboardActivity activity;
    private final ModuleLoader mModuleLoader;
    private final String dividerColor;
    /**
     * Passed to the repository on the next bulletin fetch and reset by the worker thread
     * afterwards.
     */
    private boolean showNewBulletin = false;
    /**
     * Shared by the native, adaptive and express top ads; only one of them is used per build,
     * chosen by remote config.
     */
    private boolean hasAdLoaded = false;
    /**
     * True until the first build has run the bulletin step. After that the cached bulletin is
     * reused, unless the reload preference flag sets this back to true.
     */
    private boolean loadBulletin  = true;
    /**
     * Kept separate from hasAdLoaded so the expats ad and the top ad track their load state
     * independently.
     */
    private boolean hasExpatsAdLoaded = false;
    private NativeAdView adView;
    private AdView mAdView;
    private final DashboardRepository dashboardRepository;
    /**
     * Reused across builds: cleared at the start of each build, filled in display order, then
     * added to the controller in one call.
     */
    private final List<EpoxyModel<?>> mainModels;
    /**
     * Assigned only in addBulletinDataToViews from the stored activation status. Before a bulletin
     * card is built it keeps its default false, so the ad and slider branches treat the user as
     * non-pro.
     */
    private boolean isProUser;
    private AdView adaptiveAdView;
    private AdView adaptiveAdViewExpats;
    /**
     * View from the most recent slider bind. A new build uses it to reset the old slider's data
     * before creating a fresh model.
     */
    private CustomCarousel customCarousel;
    DashboardNotificationModel_ notificationModel;
    private CustomCarouselModel_ customCarouselModel;
    private DashboardSlider_ dashboardSlider;
    private final boolean isDarkMode;
    private String currentLang;
    private boolean hasLanguageChanged;
    /**
     * First visible slider position from the scroll listener; taken modulo 4 to pick which
     * indicator circle to animate.
     */
    private int itemPosition = 0;


    /**
     * Accepts a plain Activity but requires a DashboardActivity, rethrowing the cast failure with
     * a clearer message. Divider color and dark mode are read once here, so a theme or night-mode
     * change takes effect only in a new controller.
     */
    public DashboardController(Activity activity) {
        try {
            this.activity = (DashboardActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must be a dashboard activity");
        }
        this.mModuleLoader = ModuleLoader.getInstance(activity);
        this.dividerColor = getDividerColor(activity);
        dashboardRepository = DashboardRepository.getInstance(activity);
        mainModels = new ArrayList<>();
        currentLang = Utils.getSelectedLanguage(activity);
        isDarkMode = Utils.getDarkModeStatus(activity) == AppCompatDelegate.MODE_NIGHT_YES;
    }

    /**
     * Order matters: the bulletin runs first so its card sits at the top, and it may set isProUser
     * before the ad and category steps read it. An empty list adds nothing and skips the popups,
     * but the language-change flag is still reset at the end.
     */
    @Override
    protected void buildModels(List<Category> categories) {
        mainModels.clear();
        detectLanguageChange();
        if (!categories.isEmpty()) {
            addBulletinModel();
            addAdModel(categories);
            addCategoryAndDividerModels(categories);
            add(mainModels);
            // The welcome alert needs a fetched welcome bulletin, no language change in this pass,
            // no stored quote, and no birthday wish showing. This controller is passed in with the
            // alert.
            boolean showBirthdayWish = BirthDayWishConfig.getInstance().showBirthdayWish(activity);
            if (welcomeBulletin != null && !hasLanguageChanged && Utils.readFromFile(activity, "file_quote_info") == null && !showBirthdayWish) {
                WelcomeNotification welcomeNotification = new WelcomeNotification();
                welcomeNotification.createCustomPromotionAlert(activity, welcomeBulletin, this);
                welcomeBulletin = null;
            }
            // Runs even when no quote popup will follow, so a stored quote is cleared once the
            // configured hour has passed, for pro and non-pro users alike.
            boolean validTime = isValidTime();
            if (Utils.readFromFile(activity, "file_quote_info") != null && isProUser && validTime && !showBirthdayWish) {
                showQuotePopup();
            }
            // Clears the flag so later rebuilds, such as those triggered by ad callbacks, do not
            // fetch the welcome bulletin again.
            activity.setFromWizardOrSplash(false);
        }
        hasLanguageChanged = false;
    }

    /**
     * Compares the current hour (0–23) with an hour from remote config. Example: with "18", 17:45
     * returns true; at 18:00 any stored quote is cleared and false is returned. A non-numeric
     * config value makes parseInt throw NumberFormatException out of the build.
     */
    private boolean isValidTime() {
        FirebaseRemoteConfig remoteConfig = AppUtil.getRemoteConfig(activity);
        String quote_show_time = remoteConfig.getString("motivational_quote_showing_time");
        Calendar rightNow = Calendar.getInstance();
        int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
        int quoteShowTime = Integer.parseInt(quote_show_time);
        if (currentHour < quoteShowTime) {
            return true;
        }
        clearQuotes();
        return false;
    }

    /**
     * Writes null only when a quote is stored, so the file is not rewritten when it is already
     * empty.
     */
    private void clearQuotes() {
        String quoteData = (String) Utils.readFromFile(activity, "file_quote_info");
        if (quoteData != null) {
            Utils.writeOnFile(activity, "file_quote_info", null);
        }
    }

    /**
     * Reads the quote and clears it before parsing, so a quote is shown at most once even if the
     * JSON is bad. A missing key throws JSONException, which is only logged. The activity starts
     * only with both text and image present and when ProQuotesDialogActivity.isShowQuotes allows
     * it.
     */
    private void showQuotePopup() {
        String quoteData = (String) Utils.readFromFile(activity, "file_quote_info");
        Utils.writeOnFile(activity, "file_quote_info", null);
        JSONObject jsonObject = null;
        String coverImage = null, title = null, textColor = null, overlay_color = null;
        int pushId = 0;
        try {
            jsonObject = new JSONObject(quoteData);
            coverImage = (String) jsonObject.get("image");
            title = (String) jsonObject.get("text");
            textColor = (String) jsonObject.get("color");
            pushId = jsonObject.getInt("push_id");
            overlay_color = (String) jsonObject.get("overlay_color");
            if (title != null && coverImage != null && ProQuotesDialogActivity.isShowQuotes(activity)) {
                Intent intent = new Intent(activity, ProQuotesDialogActivity.class);
                intent.putExtra("quotes_cover_image", coverImage);
                intent.putExtra("quotes_message", title);
                intent.putExtra("quotes_coolor", textColor);
                intent.putExtra("quotes_overlay_coolor", overlay_color);
                activity.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The notification is cancelled whether or not the popup started, using the parsed push
        // id, or 0 if parsing stopped before push_id was read.
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(pushId);
        }
    }

    /**
     * Records the new language so hasLanguageChanged is true only for the first build after a
     * change; buildModels resets it at the end.
     */
    private void detectLanguageChange() {
        String newLang = Utils.getSelectedLanguage(activity);
        if (!newLang.equals(currentLang)) {
            hasLanguageChanged = true;
            currentLang = newLang;
        } else {
            hasLanguageChanged = false;
        }
    }

    /**
     * Three paths. The reload flag drops the cache and forces a fresh fetch with showNewBulletin.
     * A language change with a cached bulletin rebuilds the card in the new language without
     * fetching. Otherwise the bulletin is fetched only while loadBulletin is true.
     */
    private void addBulletinModel() {
        SharedPreferences sharedPreference = Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004");
        boolean reloadBulletin = sharedPreference.getBoolean("reload_bulletin", false);
        if (reloadBulletin) {
            bulletin = null;
            loadBulletin = true;
            showNewBulletin = true;
        }
        if (hasLanguageChanged && bulletin != null) {
            addBulletinDataToViews();
        } else {
            // One-element array because the worker lambda cannot assign a local variable.
            Bulletin[] bulletins = new Bulletin[1];
            if (loadBulletin) {
                // Load the bulletin on a worker thread and wait for it to finish
                CountDownLatch latch = new CountDownLatch(1);
                // The build thread blocks on the latch until the worker finishes, so bulletins[0]
                // and welcomeBulletin are set before they are read below. An interrupt ends the
                // wait early and may leave bulletins[0] null.
                new Thread(() -> {
                    bulletins[0] = dashboardRepository.getBulletin(activity, showNewBulletin);
                    if (activity.isFromWizardOrSplash()) {
                        welcomeBulletin = dashboardRepository.getWelcomeBulletin();
                    }
                    if (showNewBulletin) {
                        showNewBulletin = false;
                    }
                    latch.countDown();
                }).start();
                try {
                    latch.await();
                } catch (InterruptedException ie) {
                    ie.printStackTrace();
                }
            }
            // Later builds reuse the cached bulletin, and the reload flag is cleared so it forces
            // only one refetch.
            loadBulletin = false;
            sharedPreference.edit().putBoolean("reload_bulletin", false).apply();
            // A null fetch result keeps the previously cached bulletin, so the card stays in
            // place.
            if (bulletins[0] != null) {
                this.bulletin = bulletins[0];
            }
            if (bulletin != null) {
                addBulletinDataToViews();
            }
        }
    }

    /**
     * Picks Sinhala or English text from the current language. isProUser is refreshed here, before
     * addAdModel runs in the same build.
     */
    private void addBulletinDataToViews() {

        boolean isSinhala = currentLang.equals("si");
        String activationStatus = Utils.getActivationStatusFromPreference(activity);
        isProUser = activationStatus.equals("ACTIVE");

        Typeface typeface = AppUtil.getTypeface(activity, true);
        // A new model each build: Epoxy models are not changed once added.
        notificationModel = new DashboardNotificationModel_().id("bulletin_" + bulletin.getId());
        notificationModel.btnTitle(isSinhala ? bulletin.getBtnTitle() : bulletin.getButtonTitleEn())
                .typeface(typeface)
                .image(bulletin.getCover())
                .title(isSinhala ? bulletin.getTitle() : bulletin.getTitleEn())
                .listener(v -> handleBulletinClick())
                .activity(activity)
                .isProUser(isProUser);
        mainModels.add(notificationModel);
    }

    /**
     * "activity" and "url" are handled here and logged to analytics. Any other click type opens
     * the popup dialog, and the type is passed along so the dialog can act on it.
     */
    private void handleBulletinClick() {
        String clickType = bulletin.getClickType();
        if (clickType.equals("activity")) {
            openActivity(bulletin);
            Utils.sendViewToAnalytics(activity, "activity_bulletin");
        } else if (clickType.equals("url")) {
            openUrl();
            Utils.sendViewToAnalytics(activity, "url_bulletin");
        } else {
            openPopup(clickType);
        }
    }

    /**
     * Extras are serialized to JSON with Gson and copied into the intent, then the module is
     * looked up on a background thread. A positive id that matches a stored module opens that
     * module; otherwise the activity name from the click action is opened through the push-message
     * path.
     */
    public void openActivity(Bulletin bulletin) {
        String directActivity = bulletin.getClickAction().getActivity();
        int moduleId = bulletin.getClickAction().getModuleId();
        Extras extras = bulletin.getClickAction().getExtraParams();

        Intent extras_intent = new Intent();
        extras_intent.putExtra("activity", directActivity);
        new Thread(() -> {
            String extraParams = new Gson().toJson(extras);
            addExtrasToIntent(extras_intent, extraParams);
            Module module = dashboardRepository.getModuleById(moduleId);
            if (moduleId > 0 && module != null) {
                mModuleLoader.openModule(module, activity, extras_intent);
            } else {
                mModuleLoader.openActivityByPushMessage(directActivity, extras_intent, activity);
            }
        }).start();
    }

    /**
     * Hands the bulletin URL to any app that handles ACTION_VIEW for it.
     */
    private void openUrl() {
        String url = bulletin.getClickAction().getUrl();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Reads the language again rather than using the currentLang field; the local variable shadows
     * that field.
     */
    private void openPopup(String clickType) {
        String currentLang = Utils.getSelectedLanguage(activity);
        Intent intent = new Intent(activity, BulletinPopupDialog.class);
        boolean isSinhala = currentLang.equals("si");
        intent.putExtra("cover_photo", bulletin.getClickAction().getBg_image());
        intent.putExtra("title", isSinhala ? bulletin.getTitle() : bulletin.getTitleEn());
        intent.putExtra("text", bulletin.getClickAction().getText());
        intent.putExtra("icon", bulletin.getCover());
        intent.putExtra("url", bulletin.getClickAction().getUrl());
        intent.putExtra("color", bulletin.getClickAction().getColor());
        intent.putExtra("click_type", clickType);
        activity.startActivity(intent);
    }

    /**
     * Copies each top-level key into the intent. Example: {"tab":"2","name":"abc"} gives int extra
     * tab=2 and string extra name="abc". "-1" does not match the digits-only pattern and stays a
     * string. A digit string beyond int range, such as "3000000000", makes parseInt throw
     * NumberFormatException, which is not caught here. Null extras serialize to "null", which
     * JSONObject rejects; that JSONException is logged and no extras are added.
     */
    private void addExtrasToIntent(Intent intent, String extraParams) {
        if (extraParams != null) {
            try {
                JSONObject jsonObject = new JSONObject(extraParams);
                String jsonKey;
                String jsonValue;
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    jsonKey = iterator.next();
                    jsonValue = jsonObject.getString(jsonKey);
                    // Whole-number values are passed as int extras, everything else as strings
                    if (jsonValue.matches("\\d+")) {
                        intent.putExtra(jsonKey, Integer.parseInt(jsonValue));
                    } else {
                        intent.putExtra(jsonKey, jsonValue);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The timestamp suffix gives every model a new id each build. carouselItemGap is the
     * zero-based index of the category in the loop and drives the divider and slider decisions.
     */
    private void addCategoryAndDividerModels(List<Category> categories) {
        int carouselItemGap = 0;
        String timeStamp = String.valueOf(System.currentTimeMillis());
        Typeface typeface = AppUtil.getTypeface(activity, false);
        boolean isSinhala = currentLang.equals("si");
        int itemSize = categories.size();
        String[] skippedModules = null;
        // Modules are skipped only for non-Sinhala users. The config is a comma-separated id list;
        // "12,40" hides modules 12 and 40. Each entry is parsed with Integer.parseInt, so an entry
        // with spaces or letters throws NumberFormatException.
        if (!isSinhala) {
            FirebaseRemoteConfig remoteConfig = AppUtil.getRemoteConfig(activity);
            String remoteConfigModules = remoteConfig.getString("skipped_modules");
            if (remoteConfigModules != null && !remoteConfigModules.isEmpty()) {
                skippedModules = remoteConfigModules.split(",");
            }
        }
        boolean shouldSkipModules = skippedModules != null && skippedModules.length > 0;

        for (Category category : categories) {

            List<ModuleItemModel_> models = new ArrayList<>();
            List<Module> modules = category.getModules();

            for (Module module : modules) {
                if (shouldSkipModules) {
                    boolean shouldSkip = false;
                    for (String skippedModuleId : skippedModules) {
                        if (module.getId() == Integer.parseInt(skippedModuleId)) {
                            shouldSkip = true;
                            break;
                        }
                    }
                    if (shouldSkip) {
                        continue;
                    }
                }

                // The listener captures this module, so each item opens its own module with no
                // extras.
                models.add(
                        new ModuleItemModel_()
                                .id(module.getId() + "_" + timeStamp)
                                .module(module)
                                .isSinhala(isSinhala)
                                .listener(v -> mModuleLoader.openModule(module, activity, null))
                                .isDarkMode(isDarkMode)
                                .typeface(typeface)
                );
            }


            boolean isTablet = activity.getResources().getBoolean(R.bool.isTablet);
            CategoryTitleModel_ categoryTitleModel_ = new CategoryTitleModel_()
                    .id(category.getNameEn() + "_" + timeStamp)
                    .categoryTitle(category.getNameEn());

            // Fractional counts (5.3 on tablets, 4.3 otherwise) leave the last item partly
            // visible.
            CarouselModel_ carouselModel_ = new CarouselModel_()
                    .id(category.getId() + "_" + timeStamp)
                    .hasFixedSize(true)
                    .numViewsToShowOnScreen(isTablet ? 5.3f : 4.3f)
                    .models(models);
            // Clears the global snap helper so carousels scroll freely. The setting is global and
            // is reapplied on every iteration.
            Carousel.setDefaultGlobalSnapHelperFactory(null);
            mainModels.add(new GroupModel_(categoryTitleModel_, carouselModel_));


            // Adds a divider after every category except the last. Example: with 5 categories,
            // indices 0 to 3 get one and index 4 does not.
            boolean showDivider = carouselItemGap < itemSize - 1;
            if (showDivider) {
                DashboardDividerModel_ dividerModel = new DashboardDividerModel_()
                        .id(carouselItemGap + "_" + timeStamp)
                        .color(dividerColor);
                mainModels.add(dividerModel);
            }

            // Only after the first category, and only for non-pro users. The previous slider view,
            // if any, is reset and emptied before a new model replaces it.
            if (carouselItemGap == 0 && !isProUser) {
                if (customCarousel != null) {
                    customCarousel.resetDataList(activity);
                    customCarousel.setModels(new ArrayList<>());
                }
                customCarouselModel =
                        new CustomCarouselModel_()
                                .id(timeStamp)
                                .hasFixedSize(true)
                                .numViewsToShowOnScreen(1)
                                .models(new ArrayList<>())
                                .onBind((model, view, position) -> {
                                    Log.d("CustomCarousel", "slider - onBind invoked\n\n");
                                    customCarousel = view;
                                    customCarousel.setPadding(customCarousel.getPaddingLeft(), 0,
                                            customCarousel.getPaddingRight(), 0);
                                    customCarousel.scrollItems();
                                    customCarousel.setAdapter(new CyclicAdapter(customCarousel.getAdapter()));
                                }).onUnbind((OnModelUnboundListener<CustomCarouselModel_, CustomCarousel>) (model, view) -> {
                            view.removeHandler();
                            Log.d("CustomCarousel", "slider - onUnbind invoked\n\n");
                        }).addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                                super.onScrolled(recyclerView, dx, dy);
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                if (layoutManager == null) {
                                    return;
                                }
                                // The first visible position drives the indicator. Example:
                                // position 6 gives 6 % 4 = 2, so circle 2 is animated. NO_POSITION
                                // or a missing layout manager skips the update.
                                int pos = layoutManager.findFirstVisibleItemPosition();
                                if (pos == RecyclerView.NO_POSITION) {
                                    return;
                                }
                                if (pos != itemPosition) {
                                    itemPosition = pos;
                                }
                                dashboardSlider.animateCircle(itemPosition % 4);
                            }
                        });

                // The slider model wraps the carousel model. Its button opens the pro screen with
                // request code 13.
                dashboardSlider = new DashboardSlider_(customCarouselModel)
                        .listener(v -> showPopupDialog(13));
                dashboardSlider.onBind((cslider, view, position) -> {
                    Log.d("CustomCarousel", "slider - dashboardSlider onBind invoked\n\n");
                    cslider.setButtonConstraints(view.getRootView(), dividerColor);
                    cslider.initViews();
                });
                mainModels.add(dashboardSlider);
                // The "_slider_" id keeps this divider from clashing with the category divider
                // built from the same index and timestamp.
                mainModels.add(new DashboardDividerModel_().id(carouselItemGap + "_slider_" + timeStamp).color(dividerColor));
                // Places the expats ad directly below the slider, so it appears only in the
                // non-pro branch.
                addAdModelForExpats(categories);


            }

            carouselItemGap++;
        }
    }

    /**
     * Always adds a leading divider. For non-pro users with placement "TOP", the remote config
     * type selects NATIVE, ADAPTIVE or, for any other value, the express banner. A ready ad is
     * added as a titled group followed by a divider; otherwise a load starts, and its callback
     * rebuilds through setData.
     */
    private void addAdModel(List<Category> categories) {
        String id = String.valueOf(System.currentTimeMillis());
        mainModels.add(new DashboardDividerModel_().id("divider_" + id).color(dividerColor));
        if (!isProUser) {
            FirebaseRemoteConfig remoteConfig = AppUtil.getRemoteConfig(activity);
            if (remoteConfig.getString("helakuru_adplace_dashboard").equals("TOP")) {
                String adType = remoteConfig.getString("helakuru_dashboard_top_ad");
                boolean isNativeAd = adType.equals("NATIVE");
                boolean isAdaptiveAd = adType.equals("ADAPTIVE");

                if (isNativeAd) {
                    // Needs both a view and the shared loaded flag. The title's listener opens the
                    // pro screen with request code 16.
                    if (adView != null && hasAdLoaded) {
                        CategoryTitleModel_ categoryTitleModel_ = new CategoryTitleModel_()
                                .id("ad_title_" + id)
                                .categoryTitle("Ad")
                                .listener(v -> showPopupDialog(16));

                        NativeAdModel_ adModel = new NativeAdModel_().id("ad_" + id).adView(adView);

                        mainModels.add(new GroupModel_(categoryTitleModel_, adModel));
                        mainModels.add(new DashboardDividerModel_().id("divider_ad_" + id).color(dividerColor));

                    } else {
                        loadNativeAd(categories);
                    }
                } else if (isAdaptiveAd) {
                    if (adaptiveAdView != null && hasAdLoaded) {
                        CategoryTitleModel_ categoryTitleModel_ = new CategoryTitleModel_()
                                .id("ad_title_" + id)
                                .categoryTitle("Ad")
                                .listener(v -> showPopupDialog(16));
                        AdaptiveAdModel_ adaptiveAdModel = new AdaptiveAdModel_().id("ad_" + id).adView(adaptiveAdView);
                        mainModels.add(new GroupModel_(categoryTitleModel_, adaptiveAdModel));
                        mainModels.add(new DashboardDividerModel_().id("divider_ad_" + id).color(dividerColor));

                    } else {
                        loadAdaptiveAd(categories);
                    }
                } else {
                    if (mAdView != null && hasAdLoaded) {
                        CategoryTitleModel_ categoryTitleModel_ = new CategoryTitleModel_()
                                .id("ad_title_" + id)
                                .categoryTitle("Ad")
                                .listener(v -> showPopupDialog(16));
                        ExpressAdModel_ expressAdModel = new ExpressAdModel_().id("ad_" + id).adView(mAdView);
                        mainModels.add(new GroupModel_(categoryTitleModel_, expressAdModel));
                        mainModels.add(new DashboardDividerModel_().id("divider_ad_" + id).color(dividerColor));
                    } else {
                        loadExpressAd(remoteConfig, categories);
                    }
                }

            }
        }
    }

    /**
     * The ad is shown only when config "show_ad_for_expats" is 1. It uses its own view and flag,
     * and its title opens the pro screen with request code 26.
     */
    private void addAdModelForExpats(List<Category> categories) {
        String id = String.valueOf(System.currentTimeMillis());
        FirebaseRemoteConfig remoteConfig = AppUtil.getRemoteConfig(activity);
        long showAdForExpats = remoteConfig.getLong("show_ad_for_expats");
        boolean shouldShowAd = (int) showAdForExpats == 1;
        if (shouldShowAd) {
            if (adaptiveAdViewExpats != null && hasExpatsAdLoaded) {
                CategoryTitleModel_ categoryTitleModel_ = new CategoryTitleModel_()
                        .id("ad_title_" + id)
                        .categoryTitle("Ad")
                        .listener(v -> showPopupDialog(26));
                AdaptiveAdModel_ adaptiveAdModel = new AdaptiveAdModel_().id("ad_" + id).adView(adaptiveAdViewExpats);
                mainModels.add(new GroupModel_(categoryTitleModel_, adaptiveAdModel));
                mainModels.add(new DashboardDividerModel_().id("divider_ad_" + id).color(dividerColor));
            } else {
                loadExpatsAdaptiveAd(categories);
            }
        }

    }

    /**
     * The divider color is the stored dashboard theme's background color, or null when no theme
     * parses. Dark mode always overrides it with "#171717".
     */
    private String getDividerColor(Activity activity) {
        SharedPreferences sharedPreference = Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String prefJson = sharedPreference.getString("dashboard_theme", "");
        DashboardTheme theme = new Gson().fromJson(prefJson, DashboardTheme.class);
        String dividerColor = theme == null ? null : theme.getBackgroundColor();
        if (Utils.getDarkModeStatus(activity) == AppCompatDelegate.MODE_NIGHT_YES) {
            dividerColor = "#171717";
        }
        return dividerColor;
    }

    /**
     * Affects only the next fetch, which runs on the first build or after the reload preference
     * flag is set.
     */
    public void setShowNewBulletin(boolean showNewBulletin) {
        this.showNewBulletin = showNewBulletin;
    }

    /**
     * On success, inflates and fills a native view, marks the ad loaded, and rebuilds.
     * loadBulletin is set false so that rebuild reuses the cached bulletin instead of fetching
     * again. On failure the flag stays false and no rebuild happens, so the next build starts
     * another load.
     */
    private void loadNativeAd(List<Category> categories) {
        AdLoader adLoader = new AdLoader.Builder(activity, "YOUR_NATIVE_AD_UNIT_ID")
                .forNativeAd(nativeAds -> {
                    adView = getNativeAdView();
                    populateNativeAdView(nativeAds, adView);
                    hasAdLoaded = true;
                    loadBulletin = false;
                    Log.d("DashboardController", "epoxy ad loaded - native");
                    setData(categories);
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        hasAdLoaded = false;
                    }
                }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Creates a fresh AdView each call, sized by Utils.getAdSize. A successful load sets the
     * shared top-ad flag and rebuilds; a failure only logs and clears the flag.
     */
    private void loadAdaptiveAd(List<Category> categories) {
        adaptiveAdView = new AdView(activity);
        adaptiveAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = Utils.getAdSize(activity);
        adaptiveAdView.setAdSize(adSize);
        adaptiveAdView.setAdListener(new AdCommonLoadListener(activity, new AdCommonLoadListener.AdHelakuruListener() {
            @Override
            public void onAdLoad() {
                hasAdLoaded = true;
                loadBulletin = false;
                Log.d("DashboardController", "epoxy adaptive ad loaded - native");
                setData(categories);
            }

            @Override
            public void onAdFailed() {
                Log.d("DashboardActivity", "epoxy adaptive ad loading failed ");
                hasAdLoaded = false;
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public String onAdOpened() {
                return null;
            }
        }));
        adaptiveAdView.loadAd(adRequest);
    }

    /**
     * Same flow as the top adaptive ad, but with its own view, flag and size from
     * Utils.getAdaptiveAdSize, so the two ads never overwrite each other's state.
     */
    private void loadExpatsAdaptiveAd(List<Category> categories) {
        adaptiveAdViewExpats = new AdView(activity);
        adaptiveAdViewExpats.setAdUnitId("YOUR_EXPATS_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = Utils.getAdaptiveAdSize(activity);
        adaptiveAdViewExpats.setAdSize(adSize);
        adaptiveAdViewExpats.setAdListener(new AdCommonLoadListener(activity, new AdCommonLoadListener.AdHelakuruListener() {
            @Override
            public void onAdLoad() {
                hasExpatsAdLoaded = true;
                loadBulletin = false;
                Log.d("DashboardController", "epoxy adaptive ad loaded - native");
                setData(categories);
            }

            @Override
            public void onAdFailed() {
                Log.d("DashboardActivity", "epoxy adaptive ad loading failed ");
                hasExpatsAdLoaded = false;
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public String onAdOpened() {
                return null;
            }
        }));
        adaptiveAdViewExpats.loadAd(adRequest);
    }


    /**
     * Inflates with no parent and registers each asset view with the NativeAdView so the ads SDK
     * knows which view shows which asset. The rating bar is tinted with the primary color.
     */
    private NativeAdView getNativeAdView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View adView = inflater.inflate(R.layout.dashboard_ad_unified_native, null);
        NativeAdView nativeAdView = adView.findViewById(R.id.root_dashboard_ad_unified);
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.tv_headline_dashboard_ad_unified));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.btn_dashboard_ad_unified));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.iv_icon_dashboard_ad_unified));
        RatingBar ratingBar = nativeAdView.findViewById(R.id.rating_bar_stars_dashboard_ad_unified);
        ratingBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(activity, R.color.color_primary), PorterDuff.Mode.SRC_IN);
        nativeAdView.setStarRatingView(ratingBar);
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.tv_advertiser_dashboard_ad_unified));
        return nativeAdView;
    }


    /**
     * Headline and call to action are always set. A missing icon or rating becomes INVISIBLE and
     * keeps its space, while a missing advertiser is GONE. setNativeAd is called last, after every
     * asset view is filled.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ((TextViewPlus) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getStarRating() != null) {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
        } else {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        if (nativeAd.getAdvertiser() != null) {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
        } else {
            adView.getAdvertiserView().setVisibility(View.GONE);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * "SMART_BANNER" uses the activity-derived size; any other value is resolved by name. A null
     * size loads nothing and no callback fires, so hasAdLoaded stays false and each later build
     * tries again.
     */
    private void loadExpressAd(FirebaseRemoteConfig remoteConfig, List<Category> categories) {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView = new AdView(activity);
        AdSize adSize;
        String adSizeRemoteConfig = remoteConfig.getString("helakuru_adsize_dashboard");
        if (adSizeRemoteConfig.equals("SMART_BANNER")) {
            adSize = Utils.getAdSize(activity);
        } else {
            adSize = Utils.getAdSize(adSizeRemoteConfig);
        }
        if (adSize != null) {
            mAdView.setAdSize(adSize);
            mAdView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdCommonLoadListener(activity, new AdCommonLoadListener.AdHelakuruListener() {
                @Override
                public void onAdLoad() {
                    hasAdLoaded = true;
                    loadBulletin = false;
                    setData(categories);
                }

                @Override
                public void onAdFailed() {
                    Log.d("DashboardActivity", "AdMob Dashboard banner loading failed ");
                    hasAdLoaded = false;
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public String onAdOpened() {
                    return "plus_ad_banner";
                }
            }));

            // Detaches the view from any parent it has, so the ad model can attach it.
            ViewParent viewParent = mAdView.getParent();
            if (viewParent instanceof ViewManager) {
                ((ViewManager) viewParent).removeView(mAdView);
            }
        }
    }


    /**
     * Request code 13 comes from the slider and uses source id 3 for a signed-in user or 0
     * otherwise. Every other code, including 16 and 26 from the ad titles, uses source id 1.
     */
    private void showPopupDialog(int requestCode) {
        Utils.sendViewToAnalytics(activity, "dashboard_remove_ad_dialog");
        FirebaseAuth auth = FirebaseAuth.getInstance();

        int proUserPromptSourceId;

        if (requestCode == 13) {

            proUserPromptSourceId = auth.getCurrentUser() == null ? 0 : 3;
        } else {
            proUserPromptSourceId = 1;

        }

        Bundle proParamsBundle = AppUtil.getProParamsBundle(
                proUserPromptSourceId, requestCode, -1, null
        );
        AppUtil.showProActivationScreen(activity, 214, proParamsBundle);
    }


}
