/*
 * Formats elapsed time as a short label. It also keeps the user's reaction for each item as an
 * id-to-reaction map, cached in a static field and stored as JSON in shared preferences. Both
 * reaction methods load the map lazily on first use, so whichever runs first fills the cache for
 * the process and later calls read only memory. Each save rewrites the whole map to preferences.
 */
package lk.bhasha.helakuru.gov_news_module.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.HashMap;

public class Utils {

    /**
     * Buckets the time between d1 and now. Under a minute gives Now, then come whole minutes,
     * hours, days, 30-day months and 360-day years. For example, 7,500 seconds gives 2h. A future
     * date gives a negative gap, which also returns Now.
     */
    public static String getDateDiff(Date d1) {
        Date d2 = new Date();

        //in milliseconds
        long diff = d2.getTime() - d1.getTime();

        long diffSeconds = diff / 1000;

        if (diffSeconds < 1) {
            return "Now";
        } else if (diffSeconds < 60) {
            return "Now";
        } else if (diffSeconds < 60 * 60) {
            return String.format("%dm", (int) Math.floor(diffSeconds / 60.0));
        } else if (diffSeconds < 24 * 60 * 60) {
            return String.format("%dh", (int) Math.floor(diffSeconds / 60.0 / 60.0));
        } else if (diffSeconds < 30 * 24 * 60 * 60) {
            // Integer division has already truncated, so the floor leaves the value unchanged; the
            // same holds for months and years.
            long diffDays = diffSeconds / 60 / 60 / 24;
            return String.format("%dd", (int) Math.floor(diffDays));
        } else if (diffSeconds < 12 * 30 * 24 * 60 * 60) {
            long diffMonths = diffSeconds / 60 / 60 / 24 / 30;
            return String.format("%dM", (int) Math.floor(diffMonths));
        } else if (diffSeconds < 365L * 12 * 30 * 24 * 60 * 60) {
            long diffYears = diffSeconds / 60 / 60 / 24 / 30 / 12;
            return String.format("%dy", (int) Math.floor(diffYears));
        }

        return "0s";
    }

    /**
     * Lazily filled cache shared by both reaction methods; once set, it is never reloaded from
     * preferences.
     */
    private static HashMap<Long, Integer> reactions;

    public static void saveUserReaction(Context context, @NonNull Long id, @NonNull int reactionId) {

        SharedPreferences preference = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");

        // Load the stored map once. An empty stored string, or JSON that parses to null, leaves a
        // fresh empty map.
        if (reactions == null) {
            String reactionJson = preference.getString("niwedana_user_reactions_pref", "");

            if (!reactionJson.equals("")) {
                Type type = new TypeToken<HashMap<Long, Integer>>() {
                }.getType();
                reactions = new Gson().fromJson(reactionJson, type);
            }

            if (reactions == null) {
                reactions = new HashMap<>();
            }
        }

        // A repeated id overwrites the reaction stored for it earlier.
        reactions.put(id, reactionId);

        // The whole map is re-serialized and written asynchronously with apply; the TypeToken lets
        // the string keys parse back to Long on load.
        preference.edit().putString("niwedana_user_reactions_pref", new Gson().toJson(reactions)).apply();
    }

    public static int getUserReaction(Context context, @NonNull Long id) {
        if (reactions == null) {
            String reactionJson = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("niwedana_user_reactions_pref", "");

            if (!reactionJson.equals("")) {
                Type type = new TypeToken<HashMap<Long, Integer>>() {
                }.getType();
                reactions = new Gson().fromJson(reactionJson, type);
            }

            if (reactions == null) {
                reactions = new HashMap<>();
                // Nothing is stored yet, so -1, the value both paths return for an unknown id, is
                // returned.
                return -1;
            }
        }

        // An id with no entry gives -1; otherwise the Integer is unboxed to int.
        if (reactions.get(id) != null){
            return reactions.get(id);
        }

        return -1;
    }
}
