/*
 * Forwards ad events to an AdHelakuruListener and reapplies the saved app language at construction
 * and after each load or load failure. When an ad opens, the listener returns a screen name, which
 * is sent to analytics when it is neither null nor empty.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

public class AdCommonLoadListener extends AdListener {

    private final Context context;
    private final AdHelakuruListener listener;

    public AdCommonLoadListener(Context context, AdHelakuruListener listener) {
        this.context = context;
        this.listener = listener;
        applyLanguage(context);
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
        // Closing does not reapply the language, unlike load and load failure.
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        super.onAdFailedToLoad(adError);
        applyLanguage(context);
        listener.onAdFailed();
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        applyLanguage(context);
        listener.onAdLoad();
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        String currentScreen = listener.onAdOpened();
        if (currentScreen != null && !currentScreen.equals("")) {
            Utils.sendViewToAnalytics(context, currentScreen);
        }
    }

    private static void applyLanguage(Context context) {
        // Reads selected_language. An empty value leaves the locale as it is, and any other value
        // must equal a LanguageUtil.Language constant name, since valueOf throws
        // IllegalArgumentException otherwise.
        String selectedLanguage = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("selected_language", "");
        if (!selectedLanguage.equals("")) {
            Utils.setLocale(context, LanguageUtil.Language.valueOf(selectedLanguage));
        }
    }

    public interface AdHelakuruListener {
        void onAdClosed();

        void onAdFailed();

        void onAdLoad();

        String onAdOpened();
    }
}
