/*
 * Application class that sets up process-wide services at startup and drives the app-open ad.
 * onCreate sets up Firebase, a global image loader whose connections open through AppServer, the
 * language, and login support. Only in the process named like the package does it also register
 * for activity and process lifecycle callbacks and build HelakuruAppData. The activity callbacks
 * track the current activity and persist a flag while an activity named AdActivity is in front.
 * onMoveToForeground reads both to decide whether to ask HelakuruAppData for an ad. It also
 * handles preference sync results, reapplies the stored locale, and lazily holds a news category
 * map and a timer.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.firebase.FirebaseApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import lk.bhasha.helakuru.api.AppServer;
import lk.bhasha.helakuru.api.CustomInterceptor;
import lk.bhasha.helakuru.listener.OnDeviceCountryListener;
import lk.bhasha.helakuru.listener.OnPreferenceSyncedListener;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.model.StaticPreferneceData;

public class HelakuruApplication extends MultiDexApplication
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver, OnPreferenceSyncedListener {


    public static String selectedLanguage;

    /**
     * Stored true when an AdActivity is the current activity at pause, and cleared when any other
     * activity starts.
     */
    public static final String PREF_IS_INTERSTITIAL_AD_LOADED = "pref_is_interstitial_ad_loaded";

    public LoginSupport loginSupport;
    private HelakuruAppData appData;
    /**
     * In-memory copy of the flag above, which onMoveToForeground reads.
     */
    private boolean interstitialAdLoaded;
    /**
     * Last started activity, recorded only when no app-open ad is showing; it serves as the host
     * for showing the ad.
     */
    private Activity currentActivity;
    private HashMap<Integer, ArrayList<BaseFeature>> newsCategoryMap;
    private OnDeviceCountryListener onDeviceCountryListener;

    public MutableLiveData chatNotifie = new MutableLiveData();
    private HelapayTimer helapayTimer;

    public OnDeviceCountryListener getOnDeviceCountryListener() {
        return onDeviceCountryListener;
    }

    public void setOnDeviceCountryListener(OnDeviceCountryListener onDeviceCountryListener) {
        this.onDeviceCountryListener = onDeviceCountryListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // An exception from this preference setup is printed and startup continues.
        try {
            SharedPreferencesManagerImpl sharedPreferencesManagerImpl = new SharedPreferencesManagerImpl(getApplicationContext());
        }catch (Exception e){
            e.printStackTrace();
        }

        // Firebase is set up before the topic subscription at the end of onCreate.
        FirebaseApp.initializeApp(this);
        // Universal Image Loader keeps the first configuration it is given: this one, whose downloads
        // follow the setting app.server; the screens' own init calls then leave it as it is.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).imageDownloader(new BaseImageDownloader(this) {
            @Override
            protected HttpURLConnection createConnection(String url, Object extra) throws IOException {
                // Uri.encode keeps ALLOWED_URI_CHARS (such as / : ? & =) as they are and
                // percent-encodes the rest, for example spaces. The connection comes from
                // AppServer.open and takes the downloader's configured timeouts.
                HttpURLConnection connection = (HttpURLConnection) AppServer.open(new URL(Uri.encode(url, ALLOWED_URI_CHARS)));
                connection.setConnectTimeout(connectTimeout);
                connection.setReadTimeout(readTimeout);
                return connection;
            }
        }).build());
        LanguageUtil.setLanguage(getApplicationContext());

        loginSupport = new GoogleLoginSupport();
        String processName = getProcessNameCompat();
        // Other processes of the app skip the lifecycle callbacks and the ad setup, so appData
        // stays null there; onActivityStarted checks for that.
        if ("lk.bhasha.helakuru".equals(processName)) {
            registerActivityLifecycleCallbacks(this);
            ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
            appData = HelakuruAppData.getInstance(getApplicationContext());
        }

        // The topic subscription runs in every process, whatever its name.
        AppUtil.subscribeTopic(HelakuruApplication.this, "lk.bhasha.helakuru.push_rc_android");
    }

    @Override
    protected void attachBaseContext(Context base) {
        // SplitCompat and MultiDex are installed here, before onCreate, so classes from splits and
        // secondary dex files can load during startup.
        super.attachBaseContext(base);
        SplitCompat.install(this);
        MultiDex.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change can reset the locale, so the stored language is applied again,
        // defaulting to Language.si when none is saved; for example, a stored "si" maps to
        // Language.si.
        LanguageUtil.Language selectedLanguage = LanguageUtil.Language.valueOf(
                Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004")
                        .getString("selected_language", LanguageUtil.Language.si.toString()));
        LanguageUtil.setLocale(this, selectedLanguage);
    }

    @Override
    public void onPreferenceSyncSuccess(StaticPreferneceData staticPreferneceData) {
        SharedPreferences sharedPreferences =
                Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // A successful sync marks the initial load as done and records the current VER_CODE.
        editor.putBoolean("is_initial_load", false);
        editor.putInt("app_version", CustomInterceptor.VER_CODE);
        editor.apply();
    }

    @Override
    public void onPreferenceSyncFailed() {
        SharedPreferences sharedPreferences =
                getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
        // is_initial_load defaults to true, so offline modules are written to the database only
        // until a first sync succeeds.
        boolean isInitialLoad = sharedPreferences.getBoolean("is_initial_load", true);
        if (isInitialLoad) {
            Utils.saveOfflineModulesToDb(this);
        }
    }

    public  String getProcessNameCompat() {
        // Before P, the current pid is matched against the running processes; the result stays
        // null when none match or the list is null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            return Application.getProcessName();
        } else {
            String processName = null;
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (manager.getRunningAppProcesses() != null) {
                for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                    if (processInfo.pid == pid) {
                        processName = processInfo.processName;
                    }
                }
            }
            return processName;
        }
    }

    public void extractNewSuggestionDb() {
        // When the database already exists, the branch below runs once for build 631: with
        // VER_CODE 631 and ver_631 false, it sets suggestions_enabled and ver_631 to true. Any
        // other VER_CODE, or a second run, changes nothing.
        if (Utils.isDatabaseExist(this)) {
            SharedPreferences sharedPreferences = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
            if (sharedPreferences == null) {
                return;
            }
            boolean isExtracted = sharedPreferences.getBoolean("ver_631", false);
            if (CustomInterceptor.VER_CODE == 631 && !isExtracted) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean("suggestions_enabled", true);
                editor.putBoolean("ver_631", true);
                editor.apply();
            }
        } else {
            Log.d("HelakuruApplication", "helakuru - downloading db file from Helakuru Application");
            // With no database yet, extraction is handed to the shared HelakuruDbExtractor.
            HelakuruDbExtractor.getInstance(getApplicationContext()).extractDbFile();
        }
    }

    /**
     * After resetNewsCategoryMap, the next call here creates a new empty map.
     */
    public synchronized HashMap<Integer, ArrayList<BaseFeature>> getNewsCategoryMap() {
        if (newsCategoryMap == null) {
            newsCategoryMap = new HashMap<>();
        }
        return newsCategoryMap;
    }

    public void resetNewsCategoryMap() {
        if (newsCategoryMap != null) {
            newsCategoryMap = null;
        }
    }

    /**
     * Created on first use with this application as its argument, then reused.
     */
    public HelapayTimer getHelapayTimer() {
        if (helapayTimer == null) {
            helapayTimer = new HelapayTimer(this);
        }
        return helapayTimer;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        SharedPreferences sharedPreferences = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // The field takes the stored value before the stored value is cleared, so for this start
        // it still shows that an ad was in front.
        interstitialAdLoaded = sharedPreferences.getBoolean(PREF_IS_INTERSTITIAL_AD_LOADED, false);
        if (interstitialAdLoaded) {
            if (!activity.getClass().getSimpleName().equals("AdActivity")) {
                sharedPreferences.edit().putBoolean(PREF_IS_INTERSTITIAL_AD_LOADED, false).apply();
            }
        }
        // While an app-open ad is showing, the recorded activity is left unchanged so the ad never
        // becomes its own host.
        if (appData != null && !appData.isAppOpenAdShowing()) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // This checks the recorded current activity, not the activity being paused.
        if (currentActivity.getClass().getSimpleName().equals("AdActivity")) {
            interstitialAdLoaded = true;
            SharedPreferences sharedPreferences = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
            sharedPreferences.edit().putBoolean(PREF_IS_INTERSTITIAL_AD_LOADED, true).apply();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * LifecycleObserver method that shows the app open ad when the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // An ad is requested only when the activation status is not ACTIVE, no AdActivity was in
        // front, and the current activity is not WizardActivity.
        if (!Utils.getActivationStatusFromPreference(this).equals("ACTIVE")) {
            if (!interstitialAdLoaded && !currentActivity.getClass().getSimpleName().equals("WizardActivity")) {
                appData.showAdIfAvailable(currentActivity, this::retryShowAd);
            }
        }
    }

    private void retryShowAd(int flag) {
        // Only flag 1 asks again; the 0 sent by HelakuruAppData's ad manager ends the chain.
        if (flag == 1) {
            appData.showAdIfAvailable(currentActivity, this::retryShowAd);
        }
    }
}
