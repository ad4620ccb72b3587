/*
 * Holds one FirebaseRemoteConfig handle for the app and decides when to refresh it. The first
 * call, or any call with forceUpdate, initialises Firebase and applies fetch settings and local
 * XML defaults. It then fetches and activates only if the call is forced or a saved
 * "is_config_changed" flag is true. After a successful activation it copies four numeric config
 * values into shared preferences, clears the flag and notifies the listener. Later calls without
 * forceUpdate return the held handle and do no other work.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.concurrent.TimeUnit;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.fcm.FirebaseMessagingService;
import lk.bhasha.helakuru.listener.OnFirebaseConfigUpdateListener;

public class FirebaseRemoteConfigUtil {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FirebaseRemoteConfigUtil instance;
    /**
     * Null until the first updateRemoteConfig call; this is the handle returned to callers.
     */
    private FirebaseRemoteConfig remoteConfig;

    private FirebaseRemoteConfigUtil() {
    }


    public static FirebaseRemoteConfigUtil getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfigUtil();
        }
        return instance;
    }

    /**
     * Returns the handle at once, while the fetch and activation finish later, so values read
     * right after a forced call can still be the earlier or default ones.
     */
    public FirebaseRemoteConfig updateRemoteConfig(Context context, boolean forceUpdate, OnFirebaseConfigUpdateListener onFirebaseConfigUpdateListener) {
        if (remoteConfig == null || forceUpdate) {
            // Build FirebaseApp
            FirebaseApp.initializeApp(context);
            // Get Firebase remote config instance
            remoteConfig = FirebaseRemoteConfig.getInstance();
            // Build Config Settings using FirebaseRemoteConfigSettings.Builder.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(
                            context instanceof FirebaseMessagingService
                                    ? 0 : 3600
                    )
                    .build();

            //Set config settings and local xml defaults
            remoteConfig.setConfigSettingsAsync(configSettings);
            // Settings and defaults are applied asynchronously and are not awaited before the
            // fetch below.
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);

            SharedPreferences sharedPreferences = Utils.getSharedPreference(context,
                    "72d016bc-e62a-11eb-ba80-0242ac130004");

            // If the preference file is null the flag counts as false, and nothing is written
            // after activation.
            boolean receivedRemoteUpdate = sharedPreferences != null
                    && sharedPreferences.getBoolean("is_config_changed", false);

            // From the messaging service the cache expiry is 0, so the fetch goes to the server.
            // Elsewhere, values cached for less than 12 hours (43200 seconds) are reused.
            if (receivedRemoteUpdate || forceUpdate) {
                // Fetch remote config and activate it once the fetch completes
                remoteConfig.fetch(context instanceof FirebaseMessagingService
                        ? 0 : TimeUnit.HOURS.toSeconds(12)
                )
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()) {
                                remoteConfig.activate()
                                        .addOnCompleteListener(activateTask -> {
                                            if (activateTask.isSuccessful()) {
                                                if (sharedPreferences != null) {
                                                    // Values are read back through
                                                    // AppUtil.getRemoteConfig(context). Each getLong
                                                    // result is narrowed to int, so a value outside int
                                                    // range loses its high bits.
                                                    int animationType = (int) AppUtil.getRemoteConfig(context).getLong("helakuru_Seasonal_animation");
                                                    int tempAnimationVal = (int) AppUtil.getRemoteConfig(context).getLong("helakuru_seasonal_animation_debug");
                                                    int wordVal = (int) AppUtil.getRemoteConfig(context).getLong("kb_self_learned_word_count");
                                                    int tempWordVal = (int) AppUtil.getRemoteConfig(context).getLong("kb_self_learned_word_count_debug");

                                                    // The two kb_self_learned_word_count keys are stored
                                                    // under pref_self_learned_word_count names, while
                                                    // the animation keys keep their config names.
                                                    sharedPreferences.edit()
                                                            .putInt("helakuru_Seasonal_animation", animationType)
                                                            .putInt("helakuru_seasonal_animation_debug", tempAnimationVal)
                                                            .putInt("pref_self_learned_word_count_debug", tempWordVal)
                                                            .putInt("pref_self_learned_word_count", wordVal)
                                                            .apply();
                                                }
                                                // The flag is cleared only after a successful
                                                // activation, so a failed fetch or activation leaves
                                                // it set and the next call fetches again.
                                                if (sharedPreferences != null) {
                                                    sharedPreferences.edit()
                                                            .putBoolean("is_config_changed", false).apply();
                                                }
                                                if (onFirebaseConfigUpdateListener != null) {
                                                    onFirebaseConfigUpdateListener.onConfigUpdated();
                                                }

                                            }
                                        });
                            }
                        });
            }
        }
        return remoteConfig;
    }
}
