/*
 * Applies the user's chosen interface language and prepares display text. setLanguage reads the
 * stored choice, defaulting to and saving Sinhala, switches the app locale through setLocale, sets
 * the matching default language on SettRenderingEngine and records the choice in
 * HelakuruApplication.selectedLanguage. getString and showToast route strings through one shared,
 * lazily created SettRenderingEngine before Lollipop and return them unchanged from Lollipop on.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;

public class LanguageUtil {

    public enum Language {si, ta, en}
    private static SettRenderingEngine renderingEngine = null;

    /**
     * Sets both the JVM default locale and the resources configuration, so later resource lookups
     * through this context resolve in the given language; the enum name, such as si, serves as the
     * language code.
     */
    public static Locale setLocale(Context context, Language language) {
        Locale locale = new Locale(language.name());
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = locale;
        resources.updateConfiguration(config, dm);
        return locale;
    }

    public static Toast showToast(Context context, int messageResId, String arg) {
        String toastContent;
        if (arg!=null) {
            // With a non-null arg the resource string is used as a String.format pattern with arg
            // as its only argument.
            toastContent = String.format(getString(context, messageResId), arg);
        } else {
            toastContent = getString(context, messageResId);
        }
        Toast toast = Toast.makeText(context, toastContent, Toast.LENGTH_SHORT);
        // Assumes the toast's default view is a LinearLayout whose first child is the TextView, so
        // the custom font can be set on it.
        TextView tv = (TextView)((LinearLayout) toast.getView()).getChildAt(0);
        tv.setTypeface(SettUtil.getCustomFont(context));
        toast.show();
        return toast;
    }

    public static String getString(Context context, int resId) {
        return getString(context, context.getResources().getString(resId));
    }

    public static String getString(Context context, String text) {
        String toastContent;
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (renderingEngine==null) renderingEngine = new SettRenderingEngine(context);
            toastContent = renderingEngine.getSettString(text);
        } else {
            toastContent = text;
        }
        return toastContent;
    }

    public static void setLanguage(Context context) {
        SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        if (preferences!=null) {
            // Language.valueOf below throws IllegalArgumentException unless the stored value is
            // exactly si, ta or en.
            String selectedLan = preferences.getString("selected_language", "");
            if (selectedLan.equals("")) {
                selectedLan = Language.si.name();
                preferences.edit().putString("selected_language", selectedLan).apply();
            }
            LanguageUtil.setLocale(context, Language.valueOf(selectedLan));
            if (Language.valueOf(selectedLan) == Language.en) {
                SettRenderingEngine.setDefaultLanguage(context, SettRenderingEngine.Language.english);
            }
            else if (Language.valueOf(selectedLan) == Language.ta) {
                SettRenderingEngine.setDefaultLanguage(context, SettRenderingEngine.Language.tamil);
            } else {
                SettRenderingEngine.setDefaultLanguage(context, SettRenderingEngine.Language.sinhala);
            }

            HelakuruApplication.selectedLanguage = selectedLan;
        } else {
            HelakuruApplication.selectedLanguage = "";
        }
    }
}
