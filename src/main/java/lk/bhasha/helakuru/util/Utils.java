/*
 * Static helpers for the app, most of which read or write the single named preference store,
 * STORE. Sensitive values (the signed-in user, activation status, payment data and learned-word
 * backups) pass through encrypt and decrypt, a device-keyed AES cipher that returns "" on failure,
 * so readers treat "" as absent. The learned-words section reads frequency-0 rows from the
 * suggestion database, backs them up to Drive through GoogleDriveSupport and restores them,
 * reporting through the static backUpListener. Other helpers cover analytics events, language and
 * night mode, screen and ad sizes, input checks and date parsing.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.auth.api.credentials.Credentials;
import com.google.android.gms.auth.api.credentials.HintRequest;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ironz.binaryprefs.BinaryPreferencesBuilder;
import com.ironz.binaryprefs.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lk.bhasha.helakuru.db.SuggestionsDatabaseContext;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.StaticPreferneceData;

/**
 * Static helpers shared by the whole app: the named preference stores, the signed-in user, the
 * Pro status, analytics, language, files and screen metrics.
 */
public class Utils {

    /**
     * The name of the single store that every helper below reads and writes.
     */
    public static final String STORE = "72d016bc-e62a-11eb-ba80-0242ac130004";

    /** The named store; it is also the app's SharedPreferences file of that name. */
    public static Preferences getSharedPreference(Context context, String storeName) {
        // A fresh builder and handle are made on every call; nothing is cached here.
        return new BinaryPreferencesBuilder(context).name(storeName).build();
    }

    public static LinkedHashSet<String> getSharedPreferenceList(Context context, String key) {
        // Kept as a Gson JSON array under key. A missing key, or JSON that parses to null, gives
        // an empty set, never null.
        String json = getSharedPreference(context, STORE).getString(key, "");
        LinkedHashSet<String> list = TextUtils.isEmpty(json) ? null
                : new Gson().fromJson(json, new TypeToken<LinkedHashSet<String>>() {}.getType());
        return list == null ? new LinkedHashSet<>() : list;
    }

    public static void saveSharedPreferenceList(Context context, Set<String> list, String key) {
        // Overwrites the whole entry; a LinkedHashSet's order is kept in the JSON array.
        getSharedPreference(context, STORE).edit().putString(key, new Gson().toJson(list)).apply();
    }

    // ---- analytics: the category is the event name, the rest go as its parameters ----

    public static void sendActionToAnalytics(Context context, String category, String action) {
        // Resolves to the String overload, because a long cannot take null, so only "action" is
        // sent.
        sendActionToAnalytics(context, category, action, null, null);
    }

    public static void sendActionToAnalytics(Context context, String category, String action, String label, long value) {
        Bundle params = actionParams(action, label);
        // The long value is always sent, 0 included, unlike the String overload, which omits a
        // null value.
        params.putLong("value", value);
        sendClickEventToStats(context, params, category);
    }

    public static void sendActionToAnalytics(Context context, String category, String action, String label, String value) {
        Bundle params = actionParams(action, label);
        if (value != null) params.putString("value", value);
        sendClickEventToStats(context, params, category);
    }

    private static Bundle actionParams(String action, String label) {
        Bundle params = new Bundle();
        // action is put even when null; only label is left out when it is null.
        params.putString("action", action);
        if (label != null) params.putString("label", label);
        return params;
    }

    public static void sendViewToAnalytics(Context context, String viewName) {
        // A view is logged as an event named after the view, with no parameters.
        sendClickEventToStats(context, null, viewName);
    }

    public static void sendClickEventToStats(Context context, Bundle params, String eventName) {
        if (context == null) return;
        try {
            FirebaseAnalyticsUtil.getInstance(context).logEventToAnalytics(params, eventName);
        } catch (RuntimeException e) {
            // analytics must never break the screen that reports to it
            e.printStackTrace();
        }
    }

    // ---- the signed-in user, kept encrypted as JSON ----

    /** Returns null when nobody has signed in. */
    public static HelakuruUser getHelakuruUser(Context context) {
        String user = getSharedPreference(context, STORE).getString("helakuru_user", "");
        // No stored entry means nobody is signed in.
        if (TextUtils.isEmpty(user)) return null;
        // A stored value that fails to decrypt, for instance under another ANDROID_ID, gives ""
        // and is read as no user.
        String json = decrypt(context, user);
        return json.isEmpty() ? null : new Gson().fromJson(json, HelakuruUser.class);
    }

    public static void saveHelakuruObject(Context context, HelakuruUser user) {
        // null stores "", which getHelakuruUser reads as signed out; an encryption failure also
        // stores "".
        String value = user == null ? "" : encrypt(context, new Gson().toJson(user));
        getSharedPreference(context, STORE).edit().putString("helakuru_user", value).apply();
    }

    /** "ACTIVE" for a Pro user, "" when no status was ever stored. */
    public static String getActivationStatusFromPreference(Context context) {
        String encrypted = getSharedPreference(context, STORE).getString("is_activated_encrypted", "");
        // A value that does not decrypt also reads as "", so it never equals "ACTIVE".
        return encrypted.isEmpty() ? encrypted : decrypt(context, encrypted);
    }

    // ---- device-keyed AES, the same key as AppUtil.encrypt/decrypt ----

    public static String encrypt(Context context, String value) {
        try {
            // getBytes and decrypt's new String both use the platform default charset, so the two
            // stay paired.
            byte[] bytes = deviceCipher(context, Cipher.ENCRYPT_MODE).doFinal(value.getBytes());
            // Base64.DEFAULT inserts line breaks, which Base64.decode in decrypt accepts.
            return new String(Base64.encode(bytes, Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            // "" on failure, which every reader here takes as nothing stored.
            return "";
        }
    }

    public static String decrypt(Context context, String encrypted) {
        try {
            // Bad Base64 or a cipher error both fall through to the catch and give "".
            return new String(deviceCipher(context, Cipher.DECRYPT_MODE).doFinal(Base64.decode(encrypted, Base64.DEFAULT)));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Cipher deviceCipher(Context context, int mode) throws Exception {
        // The key material is the device's ANDROID_ID plus a fixed suffix, so a value encrypted on
        // one device does not decrypt to the same text on another. A null id makes the string
        // begin with "null".
        String key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "YOUR_KEY_SEED_16";
        StringBuilder keyBuilder = new StringBuilder(key);
        while (keyBuilder.length() < 32) keyBuilder.append('a');
        key = keyBuilder.substring(0, 32);
        // Both directions build the cipher the same way with the provider's default mode and
        // padding, so encrypt and decrypt match.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher;
    }

    // ---- language and display mode ----

    /** The chosen app language code: "si", "ta" or "en" (Sinhala until one is chosen). */
    public static String getSelectedLanguage(Context context) {
        String language = getSharedPreference(context, STORE).getString("selected_language", "");
        return language.isEmpty() ? "si" : language;
    }

    /** Stores Sinhala on first use and returns the chosen language code, for ContextWrapper.wrap. */
    public static String setLanguage(Context context) {
        SharedPreferences preferences = getSharedPreference(context, STORE);
        String language = preferences.getString("selected_language", "");
        // Writes the default so later readers find a value stored.
        if (language.isEmpty()) {
            language = "si";
            preferences.edit().putString("selected_language", language).apply();
        }
        return language;
    }

    public static Locale setLocale(Context context, LanguageUtil.Language language) {
        return LanguageUtil.setLocale(context, language);
    }

    /**
     * The AppCompatDelegate night mode for the stored "dark_mode_type" (0 light, 1 dark, 2 the
     * system's choice, or battery saver before Android 10).
     */
    public static int getDarkModeStatus(Context context) {
        // Any value other than 1 or 2, including the default 0, gives light mode.
        switch (getSharedPreference(context, STORE).getInt("dark_mode_type", 0)) {
            case 1:
                return AppCompatDelegate.MODE_NIGHT_YES;
            case 2:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM : AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY;
            default:
                return AppCompatDelegate.MODE_NIGHT_NO;
        }
    }

    public static String getString(Context context, int resId) {
        // Resolves the resource, then passes it through the String overload, which returns it
        // unchanged.
        return getString(context, context.getResources().getString(resId));
    }

    /** Text as shown; LanguageUtil's SETT rendering applies only below Android 5.0, under the app's minSdk. */
    public static String getString(Context context, String text) {
        return text;
    }

    /** With arg, the string resource is a format holding one %s. */
    public static Toast showToast(Context context, int messageResId, String arg) {
        String text = getString(context, messageResId);
        // With an arg the text is formatted, so "Sent to %s" with "0771234567" shows "Sent to
        // 0771234567". A null arg shows the text as it is, %s included.
        Toast toast = Toast.makeText(context, arg != null ? String.format(text, arg) : text, Toast.LENGTH_SHORT);
        toast.show();
        return toast;
    }

    /** The first font, with the second for the characters the first lacks (Android 10+). */
    public static Typeface createFallbackFont(Context context, int fontRes, int fallbackFontRes) {
        // Loaded first so that it is the result on older versions and whenever the builder throws.
        Typeface primary = ResourcesCompat.getFont(context, fontRes);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                Resources resources = context.getResources();
                // Font.Builder can throw IOException for a resource it cannot read; the catch then
                // returns primary.
                return new Typeface.CustomFallbackBuilder(new android.graphics.fonts.FontFamily.Builder(
                        new android.graphics.fonts.Font.Builder(resources, fontRes).build()).build())
                        .addCustomFallback(new android.graphics.fonts.FontFamily.Builder(
                                new android.graphics.fonts.Font.Builder(resources, fallbackFontRes).build()).build())
                        .build();
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return primary;
    }

    // ---- network, files, assets ----

    /** Whether the device has a connected network now. */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Object readFromFile(Context context, String fileName) {
        return AndroidUtil.readFromFile(context, fileName);
    }

    public static void writeOnFile(Context context, String fileName, Object object) {
        AndroidUtil.writeOnFile(context, fileName, object);
    }

    public static String getJsonStringFromAssets(Context context, String fileName) {
        StringBuilder buf = new StringBuilder();
        // readLine strips line endings, so the lines are joined with no newlines between them.
        try (InputStream json = context.getAssets().open(fileName);
             BufferedReader in = new BufferedReader(new InputStreamReader(json, StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) buf.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A missing or unreadable asset gives "", or whatever was read before the error.
        return buf.toString();
    }

    /**
     * The home screen's offline list (assets/modules.txt: categories, modules, bulletins), for a
     * start before any sync with the server has succeeded. The database is written on a worker
     * thread (sync callbacks arrive on the main thread).
     */
    public static void saveOfflineModulesToDb(Context context) {
        String json = getJsonStringFromAssets(context, "modules.txt");
        // An empty or missing asset writes nothing.
        if (json.isEmpty()) return;
        // Parsing happens on the calling thread; only the database write moves to the new thread.
        StaticPreferneceData.Data data = new Gson().fromJson(json, StaticPreferneceData.Data.class);
        // A new thread per call, which holds context until the write ends.
        new Thread(() -> DashboardRepository.getInstance(context)
                .saveModuleDataToDatabaseFromStats(context, data, false)).start();
    }

    /** Whether the keyboard's suggestion database has been extracted (SuggestionsDatabaseContext's path). */
    public static boolean isDatabaseExist(Context context) {
        return new File(SuggestionsDatabaseContext.getDatabasePathStr(context)).exists();
    }

    // ---- screen and keyboard ----

    public static int getScreenWidth(Context context) {
        return AndroidUtil.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // With no window manager the height is 0.
        if (wm == null) return 0;
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // getSize fills the size for the current orientation, so the height changes with rotation.
        return size.y;
    }

    public static int dpToPx(Context context, int dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which gives 28.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float convertPixelsToDp(float px, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // densityDpi / 160 is the scale: 480 px at 320 dpi is 480 / 2 = 240 dp.
        return px / (metrics.densityDpi / 160f);
    }

    public static void showKeyboard(View view) {
        if (view == null) return;
        // Focus comes first because showSoftInput acts on the view that holds the focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the view's window token, so any view in the window will do.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- ad sizes (ads are for Basic users; callers check the Pro status) ----

    /** The named fixed size (as the remote config names them), or null for an unknown name. */
    public static AdSize getAdSize(String bannerType) {
        // A null bannerType throws, since a switch on a String calls hashCode.
        switch (bannerType) {
            case "BANNER":
                return AdSize.BANNER;
            case "SMART_BANNER":
                return AdSize.SMART_BANNER;
            case "MEDIUM_RECTANGLE":
                return AdSize.MEDIUM_RECTANGLE;
            case "LARGE_BANNER":
                return AdSize.LARGE_BANNER;
            default:
                return null;
        }
    }

    /** A banner across the screen, adapted to its width. */
    public static AdSize getAdSize(Context context) {
        AdSize adSize = getGoogleAdSize(context);
        // Falls back to SMART_BANNER while the width is not known (0 dp).
        return adSize != null ? adSize : AdSize.SMART_BANNER;
    }

    public static AdSize getAdaptiveAdSize(Context context) {
        return getAdSize(context);
    }

    /** The adaptive banner for the screen width, or null while the width is not known. */
    public static AdSize getGoogleAdSize(Context context) {
        // The pixel width becomes dp and is truncated: 1080 px at 420 dpi is 411.4, so 411.
        int widthDp = (int) convertPixelsToDp(getScreenWidth(context), context);
        // The size is computed for the current orientation, so a rotation needs a new call.
        return widthDp > 0 ? AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp) : null;
    }

    /** Removes the ad views of {@code type} that an earlier bind left in a reused row's container. */
    public static void removeAdViews(ViewGroup container, Class<? extends View> type) {
        // Walks backwards so that removing a child does not shift the indices still to be visited.
        for (int i = container.getChildCount() - 1; i >= 0; i--) {
            if (type.isInstance(container.getChildAt(i))) {
                container.removeViewAt(i);
            }
        }
    }

    // ---- text checks and dates ----

    /** Nine digits and V or X, or twelve digits. */
    public static boolean isValidNIC(CharSequence nic) {
        // The whole text must match: "123456789V" and "200012345678" pass, but "123456789v" fails
        // because V and X must be upper case.
        return !TextUtils.isEmpty(nic) && nic.toString().matches("(\\d{9}[VX])|(\\d{12})");
    }

    /** "yyyy-MM-dd HH:mm:ss" to epoch millis; null, "null" or unparsable text give 0. */
    public static long convertStringDateToLong(String date) {
        // The literal text "null" is also treated as no date.
        if (date == null || date.equals("null")) return 0;
        try {
            // No time zone is set on the format, so the text is read in the device's default zone.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    // ---- payments (pay_module) ----

    /** Whether chat money is waiting to be sent once a HelaPay account is ready. */
    public static boolean getHasPendingPayments(Context context, boolean defaultValue) {
        return getSharedPreference(context, STORE).getBoolean("has_pending_payments", defaultValue);
    }

    public static void setHasPendingPayment(Context context, boolean pending) {
        getSharedPreference(context, STORE).edit().putBoolean("has_pending_payments", pending).apply();
    }

    /** Marks that the user has paid with HelaPay. */
    public static void setHelapayNotifyPref(Context context) {
        getSharedPreference(context, STORE).edit().putBoolean("helapay_notify", true).apply();
    }

    public interface OnSafetyNetCheckListener {
        void onChecked(lk.bhasha.helakuru.model.SafeNetRequest attest);
    }

    /** The device attestation for a payment request; no attestation service is in this build, so it reports none (null). */
    public static void performSafetyNetCheck(Context context, OnSafetyNetCheckListener listener) {
        // The listener is called at once, on the calling thread.
        listener.onChecked(null);
    }

    /** Sinhala: Emanee (bold) or Bindumathi; other languages: Product Sans bold or regular. */
    public static Typeface getTypefaceAccordingToLanguage(Context context, boolean bold) {
        boolean sinhala = "si".equals(getSelectedLanguage(context));
        // Only "si" gets the Sinhala fonts; Tamil and English share the other pair.
        return ResourcesCompat.getFont(context, sinhala ? (bold ? lk.bhasha.helakuru.R.font.emanee : lk.bhasha.helakuru.R.font.bindumathi)
                : (bold ? lk.bhasha.helakuru.R.font.product_sans_bold : lk.bhasha.helakuru.R.font.product_sans_regular));
    }

    // ---- added for the news module ----

    /** Lets the alert popup show again once the user leaves the module screen. */
    public static void resetShowAlertPopup(Context context) {
        getSharedPreference(context, STORE).edit().putBoolean("show_alert_popup", true).apply();
    }

    /** The app's text face on a view. */
    public static void setTypeface(Context context, TextView textView) {
        // Uses AppUtil's regular face, not the language-based choice above.
        textView.setTypeface(AppUtil.getTypeface(context, false));
    }

    /** The signed-in user's numeric profile id, or 0. */
    public static int getProfileId(Context context) {
        HelakuruUser user = getHelakuruUser(context);
        try {
            // A missing id, non-numeric text or a number outside the int range all give 0, the
            // same as no user.
            return user == null || user.getProfileId() == null ? 0 : Integer.parseInt(user.getProfileId());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- chat ----

    /** Plays the payment-done sound once (the chat calls it when money arrives in the open conversation). */
    public static void playPaymentDoneSound(Context context) {
        android.media.MediaPlayer player = android.media.MediaPlayer.create(context, lk.bhasha.helakuru.R.raw.payment_done);
        // create returns null when the sound cannot be prepared, and then nothing plays.
        if (player == null) return;
        // The player releases itself when playback ends, so callers need not keep it.
        player.setOnCompletionListener(android.media.MediaPlayer::release);
        player.start();
    }

    // ---- the learned words and their backup ----

    /** Told how a backup or restore of the learned words goes. */
    public interface OnBackUpListener {
        void onStartBackup();

        void onUpdate(String message);

        void onComplete();

        void onError(String description, String error);
    }

    /**
     * One static listener shared by every backup and restore. Setting a new one replaces the old,
     * and null silences the reports.
     */
    public static OnBackUpListener backUpListener;

    public static void setOnBackUpListener(OnBackUpListener listener) {
        backUpListener = listener;
    }

    /** The signed-in user's phone number, or null when none is saved. */
    public static String getSavedPhoneNo(Context context) {
        HelakuruUser user = getHelakuruUser(context);
        // An empty phone number is treated as none.
        return user == null || TextUtils.isEmpty(user.getPhone()) ? null : user.getPhone();
    }

    /**
     * The suggestion table that holds word: suggestionsTable_ and the code of its first letter, A-Z
     * folded to a-z and a Sinhala aspirate to its base letter, as the keyboard looks words up;
     * "" when the letter has no table.
     */
    public static String getSuggestionWordTableName(String word) {
        // A null or empty word gives "", which callers read as no table.
        if (word == null || word.isEmpty()) return "";
        // Character.toLowerCase folds every script, not only A-Z.
        char first = Character.toLowerCase(word.charAt(0));
        if (first == '\u0d9b' || first == '\u0da0' || first == '\u0da1') first = '\u0d9a';
        else if (first == '\u0d9d') first = '\u0d9c';
        else if (first == '\u0db3') first = '\u0dac';
        else if (first == '\u0db5') first = '\u0db4';
        else if (first == '\u0db7') first = '\u0db6';
        else if (first == '\u0dc1') first = '\u0dc3';
        else if (first == '\u0dad' || first == '\u0dae') first = '\u0da7';
        else if (first == '\u0daf' || first == '\u0db0') first = '\u0da9';
        // Only a-z and codes 3461 to 3526 have a table, so a word starting with '5' (53) gives ""
        // and restorePredictions skips it.
        boolean hasTable = (first >= 'a' && first <= 'z') || (first >= 3461 && first <= 3526);
        // The cast puts the number in the name: 'k' gives suggestionsTable_107.
        return hasTable ? "suggestionsTable_" + (int) first : "";
    }

    /** The learned words: rows of frequency 0 used more than once, as the word list shows them. */
    public static java.util.ArrayList<lk.bhasha.helakuru.model.SuggestionWord> getCustomWords(Context context) {
        java.util.ArrayList<lk.bhasha.helakuru.model.SuggestionWord> words = new java.util.ArrayList<>();
        // With no extracted database file the list comes back empty before the helper is opened.
        if (!isDatabaseExist(context)) return words;
        android.database.sqlite.SQLiteDatabase db = lk.bhasha.helakuru.db.SuggestionsDBHelper.getInstance(context).getReadableDatabase();
        // try-with-resources closes both cursors even when a query throws.
        try (android.database.Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'suggestionsTable_%'", null)) {
            while (tables.moveToNext()) {
                // Frequency 0 with usage neither 0 nor 1, so a word typed only once (usage 1) is
                // not listed until it is used again.
                try (android.database.Cursor rows = db.query(tables.getString(0), new String[]{"word", "usage"},
                        "frequency = ? AND usage NOT IN (?, ?)", new String[]{"0", "0", "1"}, null, null, null)) {
                    while (rows.moveToNext()) {
                        words.add(new lk.bhasha.helakuru.model.SuggestionWord(rows.getString(0), rows.getInt(1)));
                    }
                }
            }
        }
        return words;
    }

    /** Puts restored learned words back (a word already there keeps the larger usage), then tells backUpListener. */
    public static void restorePredictions(Context context, java.util.List<lk.bhasha.helakuru.model.SuggestionWord> words) {
        try {
            android.database.sqlite.SQLiteDatabase db = lk.bhasha.helakuru.db.SuggestionsDBHelper.getInstance(context).getWritableDatabase();
            // A null list counts as empty and still reports onComplete.
            for (lk.bhasha.helakuru.model.SuggestionWord word : words == null ? new java.util.ArrayList<lk.bhasha.helakuru.model.SuggestionWord>() : words) {
                String table = getSuggestionWordTableName(word.getWord());
                // Words whose first letter has no table are skipped without a report.
                if (table.isEmpty()) continue;
                int usage = word.getUsage();
                // Matches the word exactly, case included, and keeps the larger count: a stored
                // usage of 3 with a restored 5 leaves 5, and a restored 2 leaves 3.
                db.execSQL("UPDATE " + table + " SET usage = MAX(usage, ?) WHERE word = ?", new Object[]{usage, word.getWord()});
                // Inserts only when no row holds the word, so after both statements exactly one
                // such row exists; restored rows get no last_used.
                db.execSQL("INSERT INTO " + table + " (word, replace, usage, frequency) SELECT ?, ?, ?, 0 WHERE NOT EXISTS (SELECT 1 FROM " + table + " WHERE word = ?)",
                        new Object[]{word.getWord(), word.getWord(), usage, word.getWord()});
            }
        } catch (RuntimeException e) {
            // Any runtime failure stops the remaining words. Words already written stay, since no
            // transaction wraps the loop.
            if (backUpListener != null) backUpListener.onError("Prediction restore failed", String.valueOf(e.getMessage()));
            return;
        }
        // onComplete is reached only when every word went through without a runtime failure.
        if (backUpListener != null) backUpListener.onComplete();
    }

    /** Restores the learned words from the Drive backup (GoogleDriveSupport); listener hears whether any were restored. */
    public static void restorePredictions(Context context, GoogleDriveSupport.OnProcessListenere listener) {
        new GoogleDriveSupport().onDownloadFile(context, GoogleDriveSupport.predictionFileName, new GoogleDriveSupport.OnDownloadListener() {
            @Override
            public void onSuccess(String fileContent) {
                // No content means nothing was downloaded, which is reported as success with
                // false.
                if (fileContent == null) {
                    listener.onSuccess(false);
                    return;
                }
                // restorePredictions reports its own result to backUpListener; the listener here
                // hears true even if that restore failed.
                restorePredictions(context, (java.util.List<lk.bhasha.helakuru.model.SuggestionWord>) new Gson().fromJson(fileContent, new SuggestionWordListType().getType()));
                listener.onSuccess(true);
            }

            @Override
            public void onError(String errorMsg) {
                // Download errors pass straight through to the caller's listener.
                listener.onError(errorMsg);
            }
        });
    }

    /**
     * Backs the learned words up to Drive (GoogleDriveSupport), off the main thread, extracting the
     * suggestion database first when it is missing. Unless backUp, a Drive copy newer than the last
     * backup is restored first (PredictionBackupListener).
     */
    public static void uploadBackUp(Context context, boolean backUp) {
        // Without the database, extraction starts and SuggestionDbExtractCallback is given backUp;
        // this call then returns without backing anything up.
        if (!isDatabaseExist(context)) {
            HelakuruDbExtractor extractor = HelakuruDbExtractor.getInstance(context);
            extractor.setListener(new SuggestionDbExtractCallback(context, backUp));
            extractor.extractDbFile();
            return;
        }
        // onStartBackup fires on the calling thread, before the worker starts.
        if (backUpListener != null) backUpListener.onStartBackup();
        new Thread(() -> {
            GoogleDriveSupport support = new GoogleDriveSupport();
            // The learned words are read and encrypted on the worker thread, before any Drive
            // call.
            PredictionBackupListener backup = new PredictionBackupListener(support, context,
                    encrypt(context, new Gson().toJson(getCustomWords(context))));
            if (backUp) {
                // A forced backup passes false, the same value an out-of-date Drive copy gives
                // below.
                backup.onSuccess(false);
            } else {
                support.isDriveFileOutDated(context, GoogleDriveSupport.predictionFileName, new GoogleDriveSupport.OnProcessListenere<Boolean>() {
                    @Override
                    public void onSuccess(Boolean outDated) {
                        // Inverted: an out-of-date Drive file gives false, as a forced backup
                        // does, and a newer one gives true.
                        backup.onSuccess(!outDated);
                    }

                    @Override
                    public void onError(String errorMsg) {
                        backup.onError(errorMsg);
                    }
                });
            }
        }).start();
    }

    // ---- sign-in, phone verification and the Pro subscription ----

    /** A SIM card is in and ready. */
    public static boolean deviceHasSimCard(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so an absent or locked SIM gives false.
        return telephony != null && telephony.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** The SIM's (else the network's) country is known and is not Sri Lanka. */
    public static boolean isForeignUser(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null) return false;
        String country = telephony.getSimCountryIso();
        // Falls back to the network's country when the SIM gives none; if both are empty the user
        // is not foreign.
        if (TextUtils.isEmpty(country)) country = telephony.getNetworkCountryIso();
        // The comparison ignores case, so "LK" and "lk" both count as local.
        return !TextUtils.isEmpty(country) && !country.equalsIgnoreCase("lk");
    }

    /** Ten digits starting with 0, e.g. 0771234567. */
    public static boolean isValidPhone(CharSequence phone) {
        // "0771234567" passes; "771234567" and "07712345678" fail on length.
        return !TextUtils.isEmpty(phone) && phone.toString().matches("0\\d{9}");
    }

    /** Lets through letters (of any script), digits and spaces. */
    public static InputFilter getInputFilterAllowTextAndNumbers() {
        return (source, start, end, dest, dstart, dend) -> {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                // Combining marks are kept so that Sinhala vowel signs, which are not letters,
                // stay with their consonant.
                if (Character.isLetterOrDigit(c) || Character.isSpaceChar(c) || Character.getType(c) == Character.NON_SPACING_MARK
                        || Character.getType(c) == Character.COMBINING_SPACING_MARK) kept.append(c);
            }
            // null tells the framework to accept the source as it is; otherwise the filtered text
            // replaces it, so typing "a-b" inserts "ab".
            return kept.length() == end - start ? null : kept.toString();
        };
    }

    /** Offers the device's phone numbers to pick from; the pick comes back to onActivityResult(requestCode). */
    public static void requestHint(Activity activity, int requestCode) {
        HintRequest hintRequest = new HintRequest.Builder().setPhoneNumberIdentifierSupported(true).build();
        try {
            PendingIntent intent = Credentials.getClient(activity).getHintPickerIntent(hintRequest);
            activity.startIntentSenderForResult(intent.getIntentSender(), requestCode, null, 0, 0, 0);
        } catch (IntentSender.SendIntentException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Starts SmsRetriever, which hands the next verification SMS to the app (util.SmsListener). */
    public static void startListenToSms(Context context) {
        // The returned task is not watched; SmsListener receives a message only after this has
        // been called.
        SmsRetriever.getClient(context).startSmsRetriever();
    }

    /** The stored Pro payment method: 1 and 2 carrier billing, 3 the store, 4 card, 8 HelaPay; 0 if none. */
    public static int getPaymentMethodFromPreference(Context context) {
        try {
            // A missing value ("") or non-numeric text throws NumberFormatException, which gives
            // 0.
            return Integer.parseInt(getDecryptedPreference(context, "payment_method"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getSubscriptionIdFromPreference(Context context) {
        return getDecryptedPreference(context, "subscription_id");
    }

    public static String getAmountFromPreference(Context context) {
        return getDecryptedPreference(context, "amount_encrypted");
    }

    public static String getRecurrenceFromPreference(Context context) {
        return getDecryptedPreference(context, "recurrence");
    }

    public static String getCardDetailsFromPreference(Context context) {
        return getDecryptedPreference(context, "card_details");
    }

    /** An encrypted value of the app's store, decrypted; "" when none is stored. */
    private static String getDecryptedPreference(Context context, String key) {
        String encrypted = getSharedPreference(context, STORE).getString(key, "");
        // Shared by the payment getters above; a decryption failure also gives "".
        return encrypted.isEmpty() ? "" : decrypt(context, encrypted);
    }

    // ---- classified ads ----

    /** Saves a classified chat's last message, and notifies it when unseen, through the classified module's own Utils. */
    public static void saveClassifiedChatUpdate(Context context, String userId, String lastMessage, Date lastUpdateTime,
                                                boolean hasUnseen, String notificationTitle) {
        lk.bhasha.helakuru.classified_module.util.Utils.saveClassifiedChatUpdate(context, userId, lastMessage,
                lastUpdateTime, hasUnseen, notificationTitle);
    }

    public static void setStatusBarColor(android.view.Window window, int color) {
        // The translucent flag is cleared and bar backgrounds enabled, because setStatusBarColor
        // has no effect without them.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Hides the keyboard from whichever view of the activity has the focus. */
    public static void hideSoftKeyboard(Activity activity) {
        // getCurrentFocus may be null, and hideKeyboard ignores a null view.
        hideKeyboard(activity.getCurrentFocus());
    }

    /** Whether the activity is still there to show things in (not finishing, not destroyed). */
    public static boolean isActivityAlive(Activity activity) {
        // A null activity counts as not alive.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** The classified ads the user opened in this run, the latest first, each once. */
    private static final java.util.List<lk.bhasha.helakuru.classified_module.model.SellingItemList.SellingItem> recentMyBasket =
            new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void addToRecentMyBasket(lk.bhasha.helakuru.classified_module.model.SellingItemList.SellingItem item) {
        // Any earlier entry with the same id is removed first, so each ad appears once; nothing
        // here trims the list.
        recentMyBasket.removeIf(ad -> ad.getId() == item.getId());
        // Index 0 keeps the latest first. CopyOnWriteArrayList copies on each change, so a reader
        // part-way through iterating is not disturbed.
        recentMyBasket.add(0, item);
    }

    /** Opens the phone number check (FirebasePhoneAuthActivity); its result comes back under requestCode. */
    public static void openSmsAuthActivity(Activity activity, int requestCode) {
        // The contract builds the intent with a null input.
        activity.startActivityForResult(new PhoneContract().createIntent(activity, null), requestCode);
    }

    // ---- fact checks ----

    /** Tints an icon with a colour resource (the fact article's read-aloud icon shows whether it is speaking). */
    public static void changeIconColor(Context context, android.widget.ImageView imageView, int colorRes) {
        // SRC_IN replaces the icon's colour and keeps its alpha shape.
        imageView.setColorFilter(androidx.core.content.ContextCompat.getColor(context, colorRes), android.graphics.PorterDuff.Mode.SRC_IN);
    }

    /** The video id of a YouTube link (watch?v=, youtu.be/ or embed/), or the link itself when it names none. */
    public static String getYouTubeId(String url) {
        // The id must be exactly 11 letters, digits, _ or -, so youtu.be/abcdefghijk?t=5 gives
        // abcdefghijk. A null url throws.
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("(?:v=|youtu\\.be/|embed/)([\\w-]{11})").matcher(url);
        return matcher.find() ? matcher.group(1) : url;
    }

    /** Each word with its first letter upper case and the rest lower case ("DR. JOHN SILVA" gives "Dr. John Silva"); null stays null. */
    public static String setTitleCase(String text) {
        if (text == null) return null;
        StringBuilder builder = new StringBuilder(text.length());
        boolean start = true;
        for (char c : text.toCharArray()) {
            // Only a character after whitespace, or the first one, is upper-cased, so "a-b"
            // becomes "A-b" because the hyphen is not whitespace.
            builder.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            // A run of spaces keeps start true until the next non-space character.
            start = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /** The language of a stored language code ("en", "ta"); any other code, or none, is Sinhala. */
    public static LanguageUtil.Language getLanguage(String code) {
        if ("en".equals(code)) return LanguageUtil.Language.en;
        if ("ta".equals(code)) return LanguageUtil.Language.ta;
        return LanguageUtil.Language.si;
    }

    /** A colour resource's value in the context's theme. */
    public static int getColor(Context context, int colorRes) {
        return androidx.core.content.ContextCompat.getColor(context, colorRes);
    }

    /** Whether the database holds a table of that name. */
    public static boolean checkIfTableExits(android.database.sqlite.SQLiteDatabase db, String table) {
        // The name is bound as an argument, so it is compared literally against tbl_name.
        try (android.database.Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND tbl_name = ?", new String[]{table})) {
            // True when at least one row matched.
            return cursor.moveToFirst();
        }
    }
}
