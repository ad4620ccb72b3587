/*
 * Stores one advertisement-settings object as JSON in a private shared-preferences file and
 * answers, per ad type, whether that type may be shown. saveAdData overwrites the stored JSON, and
 * isShowAd reads it back through getSavedAdData on every call. Before the first save, every type
 * is refused.
 */
package lk.bhasha.sdk.util;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.Gson;

import lk.bhasha.sdk.model.AuthenticationData;

/**
 * Manages the Ad types and the booleans.
 *
 */
public class AdManager {
    /**
     * Type codes matched by the switch in isShowAd; any other int falls through and yields false.
     */
    public static final int AD_BANNER = 101;
    public static final int AD_INTERSTITIAL = 102;
    public static final int AD_MEDIUM = 103;

    private static final String PREF_NAME = "my_preference";
    private static final String AD_TAG = "pref_ad_object";

    /**
     * Save the Advertisement Data object in Preference.
     *
     * @param context application context.
     * @param data    advertisement data object
     */
    public void saveAdData(Context context, AuthenticationData.AdvertisementData data) {
        // apply() updates the in-memory preferences at once and writes to disk asynchronously.
        // Each call replaces whatever object was saved before under the same key.
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(AD_TAG, new Gson().toJson(data)).apply();
    }

    /**
     * Extract the Ad object from Shared Preference.
     *
     * @param context Context current context
     * @return AuthenticationData.AdvertisementData set of data that requires for ad.
     */
    @Nullable
    private AuthenticationData.AdvertisementData getSavedAdData(Context context) {
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(AD_TAG, "");
        // The empty-string default stands for a missing key, so a never-saved object gives null
        // instead of a parse attempt.
        if (!json.equals("")) {
            return new Gson().fromJson(json, AuthenticationData.AdvertisementData.class);
        }
        return null;
    }

    /**
     * Check whether (permission sent from the backend) to display ads or not.
     *
     * @param context application context.
     * @param type    ad type.
     * @return boolean value that indicates whether to show ad or not.
     */
    public boolean isShowAd(Context context, int type) {
        // With no saved data every ad type is refused, whatever the type code.
        AuthenticationData.AdvertisementData adData = getSavedAdData(context);
        if (adData != null) {
            switch (type) {
                case AD_BANNER:
                    return adData.isAdBanner();
                case AD_INTERSTITIAL:
                    return adData.isAdInterstitial();
                case AD_MEDIUM:
                    return adData.isAdMedium();
            }
        }
        return false;
    }

}
