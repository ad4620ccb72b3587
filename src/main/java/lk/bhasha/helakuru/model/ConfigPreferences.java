/*
 * Holds remote configuration mapped by Gson: the "prediction" object becomes a ConfigSync,
 * "dashboard" becomes a DashboardTheme, and platform is a plain string. ConfigSync carries two
 * prediction thresholds and moves them to and from a shared preferences file, with init loading
 * them over whatever was there.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

import lk.bhasha.helakuru.util.Utils;

public class ConfigPreferences {


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    @SerializedName("prediction")
    private ConfigSync configSync;

    /**
     * Replaces configSync, including one Gson filled in, with a fresh ConfigSync read from
     * preferences, and returns this so the call can be chained after construction.
     */
    public ConfigPreferences init(Context c) {
        configSync = new ConfigSync().readPreference(c);
        return this;
    }

    public ConfigSync getConfigSync() {
        return configSync;
    }

    public void setConfigSync(ConfigSync configSync) {
        this.configSync = configSync;
    }

    @SerializedName("dashboard")
    private DashboardTheme dashboardTheme;

    public DashboardTheme getDashboardTheme() {
        return dashboardTheme;
    }

    public void setDashboardTheme(DashboardTheme dashboardTheme) {
        this.dashboardTheme = dashboardTheme;
    }

    public String platform;

    public class ConfigSync {

        @SerializedName("mind")
        private int predictionMinMonths;
        @SerializedName("minu")
        private int predictionMinUsage;

        /**
         * Absent keys fall back to -1 months and 5 usage; the keys match writePreference, so
         * values round-trip between the two.
         */
        public ConfigSync readPreference(Context c) {
            SharedPreferences mPrefs = Utils.getSharedPreference(c, "72d016bc-e62a-11eb-ba80-0242ac130004");
            predictionMinMonths = mPrefs.getInt("pref_user_data_months", -1);
            predictionMinUsage = mPrefs.getInt("pref_user_data_usage", 5);
            return this;
        }

        public void writePreference(Context c) {
            SharedPreferences.Editor mPrefs = Utils.getSharedPreference(c, "72d016bc-e62a-11eb-ba80-0242ac130004").edit();
            mPrefs.putInt("pref_user_data_months", predictionMinMonths);
            mPrefs.putInt("pref_user_data_usage", predictionMinUsage);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a readPreference right after this sees the new values.
            mPrefs.apply();
        }

    }
}
