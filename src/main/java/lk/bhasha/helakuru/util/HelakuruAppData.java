/*
 * Holds app-wide shared state in one lazily created instance: cached feature, news, government
 * news and theme lists, a media player service, a drawable, the modules manager and the remote
 * config. Creating the instance sets up the Mobile Ads SDK muted, either everywhere before Android
 * P or only in the process named like the package from P on, where other processes get a WebView
 * data directory suffix instead. It then subscribes to messaging topics and builds the nested
 * app-open ad manager. Callers go through showAdIfAvailable, which checks a remote config flag and
 * hands off to the manager, whose ad state persists between calls.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Date;

import lk.bhasha.helakuru.fcm.FirebaseMessagingService;
import lk.bhasha.helakuru.listener.OnShowAdCompleteListener;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.GovBaseFeature;
import lk.bhasha.helakuru.model.Theme;
import lk.bhasha.helakuru.util.module_utils.ModulesManager;

public class HelakuruAppData {
    private static HelakuruAppData instance;

    private final AppOpenAdManager appOpenAdManager;

    private ModulesManager modulesManager;
    private ArrayList<BaseFeature> commentList;
    private ArrayList<BaseFeature> newsList = null;
    private ArrayList<GovBaseFeature> govNewsList = null;
    private Service mediaPlayerService;
    private ArrayList<Theme> themes;
    private Drawable drawable;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Lazy singleton with no locking, so only the context from the first call is used and later
     * contexts are ignored.
     */
    public static HelakuruAppData getInstance(Context context) {
        if (instance == null) {
            instance = new HelakuruAppData(context);
        }
        return instance;
    }

    /**
     * Constructor
     */
    public HelakuruAppData(Context context) {
        // From Android P on, WebView needs a separate data directory per process, and
        // setDataDirectorySuffix has to run before that process creates any WebView; before P the
        // process name is not checked, so every process sets up ads.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            MobileAds.initialize(context);
            MobileAds.setAppMuted(true);
            MobileAds.setAppVolume(0);
        } else {
            // This cast requires the application context to be HelakuruApplication.
            String processName = ((HelakuruApplication) context.getApplicationContext()).getProcessNameCompat();
            Log.d("HelakuruApplication", "helakuru - Process Name: " + processName);
            if (processName.equals("lk.bhasha.helakuru")) {
                // An exception while setting up ads is only printed, so construction continues and
                // the ad manager below is still created.
                try {
                    MobileAds.initialize(context);
                    MobileAds.setAppMuted(true);
                    MobileAds.setAppVolume(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                WebView.setDataDirectorySuffix("web_data_dir");
            }
        }

        // This topic subscription runs in whichever process builds this object, not only the main
        // one.
        FirebaseMessagingService.subscribeToTopic(context);

        // No ad is requested here; the first showAdIfAvailable call starts the first load.
        appOpenAdManager = new AppOpenAdManager();
    }

    /**
     * Getters and Setters starts here
     */


    public   ModulesManager getModulesManager() {
        return modulesManager;
    }

    public   void setModulesManager(ModulesManager modulesManager) {
        this.modulesManager = modulesManager;
    }

    public   ArrayList<BaseFeature> getNewsList() {
        return newsList;
    }

    public    void setNewsList(ArrayList<BaseFeature> newsList) {
        this.newsList = newsList;
    }

    public ArrayList<GovBaseFeature> getGovNewsList() {
        return govNewsList;
    }

    public void setGovNewsList(ArrayList<GovBaseFeature> govNewsList) {
        this.govNewsList = govNewsList;
    }

    public    Service getMediaPlayerService() {
        return mediaPlayerService;
    }

    public    void setMediaPlayerService(Service mediaPlayerService) {
        this.mediaPlayerService = mediaPlayerService;
    }

    public  ArrayList<Theme> getThemes() {
        return themes;
    }

    public  void setThemes(ArrayList<Theme> themes) {
        this.themes = themes;
    }

    public   ArrayList<BaseFeature> getCommentList() {
        return commentList;
    }

    public   void setCommentList(ArrayList<BaseFeature> commentList) {
        this.commentList = commentList;
    }

    public  Drawable getmDrawable() {
        return drawable;
    }

    public   void setmDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /**
     * Filled on the first call and reused afterwards, so the context passed on later calls is not
     * used.
     */
    public FirebaseRemoteConfig getmFirebaseRemoteConfig(Context context) {
        if (remoteConfig == null) {
            remoteConfig = AppUtil.getRemoteConfig(context);
        }
        return remoteConfig;
    }

    /**
     * True from just before ad.show until the ad is dismissed or fails; while true,
     * HelakuruApplication.onActivityStarted leaves its current activity unchanged, so the ad's own
     * activity never becomes the host.
     */
    public boolean isAppOpenAdShowing() {
        if (appOpenAdManager != null) {
            return appOpenAdManager.showing;
        }
        return false;
    }

    /**
     * Proceeds only when show_app_open_ad equals exactly 1; any other value, such as 0 or 2,
     * returns without calling the listener. The config is fetched through AppUtil on each call
     * rather than from the cached field.
     */
    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener listener) {
        if (appOpenAdManager != null) {
            FirebaseRemoteConfig remoteConfig = AppUtil.getRemoteConfig(activity);
            boolean showAd = remoteConfig.getLong("show_app_open_ad") == 1L;
            if (showAd) {
                appOpenAdManager.showAdIfAvailable(activity, listener);
            }
        }
    }

    /**
     * Keeps at most one app-open ad, plus flags for an in-flight load and an ad on screen; it is
     * not synchronized.
     */
    static final class AppOpenAdManager {

        private AppOpenAd ad = null;
        private boolean loading = false;
        private boolean showing = false;

        /**
         * Keep track of the time an app open ad is loaded to ensure you don't show an expired ad.
         */
        private long loadTime = 0;

        public AppOpenAdManager() {
        }

        /**
         * Utility method to check if ad was loaded more than n hours ago.
         */
        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            // Example with numHours 4: the limit is 3,600,000 × 4 = 14,400,000 ms, so an ad loaded
            // 3h59m ago passes and one loaded exactly 4h ago fails. With loadTime still 0, the
            // difference is the whole epoch time and always fails.
            long dateDifference = (new Date()).getTime() - this.loadTime;
            long numMilliSecondsPerHour = 3600000L;
            return (dateDifference < numMilliSecondsPerHour * numHours);
        }

        /**
         * Check if ad exists and can be shown.
         */
        private boolean isAdAvailable() {
            // An ad counts as available only while it is set and younger than four hours.
            return ad != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        /**
         * Load an ad.
         */
        private void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (loading || isAdAvailable()) {
                // Prevents parallel requests and keeps an ad that is still fresh.
                return;
            }
            // Set before the asynchronous request so a second call made during the load returns
            // early; each load callback clears it.
            loading = true;

            AdRequest request = new AdRequest.Builder().build();

            AppOpenAd.load(
                    context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd appOpenAd) {
                            // Stamps the load time that isAdAvailable later compares against.
                            ad = appOpenAd;
                            loading = false;
                            loadTime = (new Date()).getTime();
                            Log.d("AppOpenAdManager", "Ad was loaded.");
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // The ad field keeps its old value (null or expired), so the next show
                            // request tries loading again.
                            loading = false;
                            Log.d("AppOpenAdManager", loadAdError.getMessage());
                        }
                    });
        }

        private void showAdIfAvailable(final Activity activity,
                                       final OnShowAdCompleteListener onShowAdCompleteListener) {

            // Blocks a second show while one ad is on screen.
            if (showing) {
                return;
            }

            // If the app open ad is not available yet, load the ad.
            if (!isAdAvailable()) {
                // The listener is not called on this path; the first foreground only starts a
                // load, and a later one can show the ad.
                Log.d("AppOpenAdManager", "The app open ad is not ready yet.");
                loadAd(activity);
                return;
            }

            // The callback is attached before show so that dismissal or failure can reset state.
            ad.setFullScreenContentCallback(
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Set the reference to null so isAdAvailable() returns false.
                            Log.d("AppOpenAdManager", "Ad dismissed fullscreen content.");
                            // Clearing the ad makes the next request load a new one, and loadAd
                            // below starts that preload right away.
                            ad = null;
                            showing = false;
                            // Reports 0, which HelakuruApplication.retryShowAd treats as the end
                            // of the chain, since it retries only on 1.
                            onShowAdCompleteListener.onShowAdComplete(0);
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            Log.d("AppOpenAdManager", adError.getMessage());
                            // Same reset as on dismissal: drop the ad, clear the flag, report 0
                            // and preload another.
                            ad = null;
                            showing = false;
                            onShowAdCompleteListener.onShowAdComplete(0);
                            loadAd(activity);

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d("AppOpenAdManager", "Ad showed fullscreen content.");
                        }
                    });
            // Set before show so that onActivityStarted for the ad's activity already sees the ad
            // as showing.
            showing = true;
            ad.show(activity);
        }
    }
}
