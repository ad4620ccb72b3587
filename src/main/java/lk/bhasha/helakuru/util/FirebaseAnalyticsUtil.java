/*
 * Logs analytics events through one lazily created instance, setting the user ID from the
 * signed-in account at setup. Before logging, it checks the event name and each parameter name
 * against a name pattern, allows at most 25 parameters and cuts string values to 100 characters.
 * It also keeps a persisted set of up to 500 distinct valid event names. The event is sent to
 * analytics whether or not those checks pass.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;

import java.util.LinkedHashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirebaseAnalyticsUtil {

    /**
     * Static state shared by the single instance and set only during the first getInstance call.
     */
    private static FirebaseAnalytics analytics;
    private static FirebaseAnalyticsUtil instance;
    private static LinkedHashSet<String> loggedEvents;
    private static Context appContext;

    public static FirebaseAnalyticsUtil getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalyticsUtil();
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
                if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                    analytics.setUserId(FirebaseAuth.getInstance().getCurrentUser().getUid());
                }
            }
            appContext = context.getApplicationContext();
            // If reading the saved list throws SecurityException, the set starts empty and the
            // stored list is overwritten with an empty string.
            try {
                loggedEvents = Utils.getSharedPreferenceList(context, "analytics_events");
            } catch (SecurityException e) {
                loggedEvents = new LinkedHashSet<>();
                Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putString("analytics_events", "").apply();
            }
        }
        return instance;
    }


    public void logEventToAnalytics(Bundle params, String event) {
        boolean result = true;
        if (isValidEventName(event)) {
            if (params != null) {
                // More than 25 entries, or any key failing the name pattern, keeps the event out
                // of the saved set. The loop stops at the first bad key, so string values after it
                // keep their full length.
                if (params.size() <= 25) {
                    for (String key : params.keySet()) {
                        if (!isValidEventName(key)) {
                            result = false;
                            break;
                        } else {
                            Object param = params.get(key);
                            if (param instanceof String) {
                                String strValue = (String) param;
                                // check string param length doesn't exceed 100
                                if (strValue.length() > 100) {
                                    params.putString(key, strValue.substring(0, 100));
                                }
                            }
                        }
                    }
                } else {
                    result = false;
                }

            }
            if (result) {
                // Once 500 names are stored, new names are not added; names already present pass
                // without being saved again. Each new name rewrites the whole list to preferences.
                if (loggedEvents.size() < 500 || loggedEvents.contains(event)) {
                    if (!loggedEvents.contains(event)) {
                        loggedEvents.add(event);
                        Utils.saveSharedPreferenceList(appContext, loggedEvents, "analytics_events");
                    }
                }
            }
        }
        analytics.logEvent(event, params);
    }

    public void logEventToAnalytics(String event) {
        logEventToAnalytics(null, event);
    }

    /**
     * Spaces become underscores before matching, so "Open Menu" is checked as "Open_Menu". A name
     * must start with a letter and hold 4 to 40 letters, digits or underscores in all, so "ab1",
     * with 3 characters, fails.
     */
    private static boolean isValidEventName(String name) {
        if (name == null) {
            return false;
        }
        name = name.replaceAll(" ", "_");
        Pattern pattern = Pattern.compile("[a-zA-Z]([a-zA-Z0-9_]){3,39}");
        Matcher matcher = pattern.matcher(name);
        if (!matcher.matches()) {
            return false;
        }
        return true;
    }
}
