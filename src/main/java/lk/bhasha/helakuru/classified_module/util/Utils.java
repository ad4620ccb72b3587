/*
 * Static helpers for preference-backed state in one named SharedPreferences file, device-keyed AES
 * encryption of stored values, phone, NIC and email checks, Java-serialized objects in private app
 * files, ad loading, locale and font selection, and chat notifications. encrypt and decrypt both
 * build their cipher through createCipher, and getActivationStatusFromPreference,
 * getAmountFromPreference and getHelakuruUser decrypt what is stored under their keys.
 * readFromFile and writeOnFile form a pair used by hasNotificationModules and
 * saveClassifiedChatUpdate. saveNotificationModuleCount writes the per-module flags that
 * hasNotificationModules reads.
 */
package lk.bhasha.helakuru.classified_module.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatNotificationActivity;
import lk.bhasha.helakuru.listener.OnAdLoadedListener;
import lk.bhasha.helakuru.model.ClassifiedChatLastUpdate;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.UserModule;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.sdk.SettRenderingEngine;

import org.jetbrains.annotations.NotNull;

import unnamed.ErrorLogger;
import unnamed.InterstitialContentCallback;

public class Utils {
    /**
     * Copies in 1024-byte chunks until read returns -1. Any exception ends the copy without being
     * reported, and neither stream is closed here, so the caller owns both.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        int Length = 1024;
        byte[] bytes = new byte[Length];
        int size;
        try {
            while ((size = is.read(bytes, 0, Length)) != -1) {
                os.write(bytes, 0, size);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds an AES cipher whose 32-character key is the device's ANDROID_ID followed by a fixed
     * suffix. Values encrypted on one device decrypt only where the same ID and suffix give the
     * same key. Returns null if the cipher cannot be created or initialised.
     */
    public static Cipher createCipher(Context context, int Cipher_MODE) {
        Cipher cipher = null;

        //encryption key
        String key = "YOUR_KEY_SUFFIX_";
        String device_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String encryption_key = device_id + key;

        //check if the encryption key size is 32
        if (encryption_key.length() != 32) {
            // Short keys are padded with "a". A 15-character ID plus the 16-character suffix gives
            // 31 characters, so one "a" is appended to reach 32.
            if (encryption_key.length() < 32) {
                int missing_length = 32 - encryption_key.length();
                StringBuilder encryption_key_builder = new StringBuilder(encryption_key);
                for (int i = 0; i < missing_length; i++) {
                    encryption_key_builder.append("a");
                }
                encryption_key = encryption_key_builder.toString();
            } else {
                // Longer keys are handed to ErrorLogger.truncate together with the number of
                // surplus characters.
                int extra_length = encryption_key.length() - 32;
                encryption_key = ErrorLogger.truncate(encryption_key, extra_length, 0);
            }
        }

        try {
            // 32 single-byte characters encode to 32 UTF-8 bytes, which SecretKeySpec takes as a
            // 256-bit AES key. encrypt and decrypt must both get their cipher from this same
            // transformation for values to round-trip.
            SecretKeySpec secretKeySpec = new SecretKeySpec(encryption_key.getBytes(StandardCharsets.UTF_8), "AES");
            cipher = Cipher.getInstance("AES");
            cipher.init(Cipher_MODE, secretKeySpec);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }
        return cipher;
    }

    public static void clearSharedPrefAfterLogout(Activity context) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null for a key removes it from SharedPreferences, so later reads of
        // classified_user get their default.
        editor.putString("classified_user", null);
        editor.apply();
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi / 160 is the dp scale factor: at 480 dpi the factor is 3, so 300 px becomes
        // 100 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    public static long convertStringDateToLong(String created_at_string) {
        // The pattern names no time zone, so the text is read in the device's default zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both null and the literal text "null" mean no date and yield 0, as does a parse failure.
        if (created_at_string != null && !created_at_string.equals("null")) {
            try {
                long publish_date = sdf.parse(created_at_string).getTime();
                return publish_date;

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    public static String decrypt(Context context, String passwordEnc) {
        String passwordData = "";
        Cipher cipher = createCipher(context, Cipher.DECRYPT_MODE);
        try {
            // Flag 0 is Base64.DEFAULT, matching encrypt's encoding. On padding or block-size
            // errors the method returns the empty string instead of throwing.
            byte[] results = cipher.doFinal(Base64.decode(passwordEnc, 0)); // Decode using basic Base64
            // new String uses the platform default charset, the same one encrypt's getBytes()
            // uses, so text round-trips through both.
            passwordData = new String(results); // Convert from Byte format to String format
        } catch (IllegalBlockSizeException | BadPaddingException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return passwordData;
    }

    public static int dpToPx(Context context, int dp) {
        Resources r = context.getResources();
        // Scales by the screen's horizontal physical dpi: with xdpi 320, 10 dp becomes round(2 ×
        // 10) = 20 px.
        int px = Math.round(r.getDisplayMetrics().xdpi / 160f * dp);
        return px;
    }

    public static String encrypt(Context context, String passwordData) {
        String passwordEnc = "";
        Cipher cipher = createCipher(context, Cipher.ENCRYPT_MODE);
        try {
            byte[] results = cipher.doFinal(passwordData.getBytes());
            passwordEnc = new String(Base64.encode(results, 0)); // Using basic Base64.
        } catch (IllegalStateException | BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return passwordEnc;
    }

    /**
     * Normalises a phone number toward a 94-prefixed form, or returns the empty string when the
     * input looks unusable. number must not be null, and spaces are removed before any check.
     */
    public static String formatPhoneNumber(String number) {

        String tmp = number.replaceAll(" ", "");
        Pattern p = Pattern.compile("[^a-zA-Z]");
        Matcher m = p.matcher(tmp);
        // find() succeeds if at least one character is not an ASCII letter. Only letter-only or
        // empty input reaches the empty-string branch at the end.
        boolean b = m.find();

        if (b) {

            if (tmp.contains("-")) {

                // With dashes, every non-digit is stripped. "077-123 4567" becomes "0771234567",
                // loses its leading 0 to give "771234567", and is then passed with "94" to
                // ErrorLogger.concat.
                tmp = tmp.replaceAll("\\D", "");
                if (tmp.startsWith("00")) {
                    tmp = ErrorLogger.replaceHead(tmp, 1, ErrorLogger.asText("+"));
                } else if (tmp.startsWith("0")) {
                    tmp = tmp.substring(1);
                }
                String formatedNumber = ErrorLogger.concat("94", tmp);
                return formatedNumber;

            } else {

                // Without dashes, only a single leading 0 and the fallback case get the "94"
                // prefix. A "00" start goes through ErrorLogger.replaceHead only, and a "+" start
                // is kept as is.
                if (tmp.startsWith("00")) {
                    tmp = ErrorLogger.replaceHead(tmp, 1, ErrorLogger.asText("+"));
                } else if (tmp.startsWith("0")) {
                    tmp = tmp.substring(1);
                    tmp = ErrorLogger.concat("94", tmp);
                } else if (tmp.startsWith("+")) {
                    // already in international format
                } else {

                    // Service codes and very short strings are rejected: "*123#" or "1234" returns
                    // the empty string, while "771234567" is prefixed.
                    if (tmp.contains("*") || tmp.contains("#") || tmp.length() < 5) {
                        return "";
                    } else {
                        tmp = ErrorLogger.concat("94", tmp);
                    }
                }

                return tmp;
            }

        } else {
            return "";
        }
    }

    public static String getActivationStatusFromPreference(Context context) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // The stored value is encrypted. An empty string means nothing was saved and is returned
        // without decrypting, and a value that fails to decrypt also comes back empty.
        String is_activated = sharedPreferences.getString("is_activated_encrypted", "");
        if (!is_activated.equals("")) {
            is_activated = decrypt(context, is_activated);
        }
        return is_activated;
    }

    /**
     * Maps a banner type name to an AdSize constant. Any other name yields null, and a null name
     * throws from the string switch.
     */
    public static AdSize getAdSize(String bannerType) {
        AdSize adSize = null;
        switch (bannerType) {
            case "BANNER":
                adSize = AdSize.BANNER;
                break;
            case "SMART_BANNER":
                adSize = AdSize.SMART_BANNER;
                break;
            case "MEDIUM_RECTANGLE":
                adSize = AdSize.MEDIUM_RECTANGLE;
                break;
            case "LARGE_BANNER":
                adSize = AdSize.LARGE_BANNER;
                break;
        }

        return adSize;
    }

    public static String getAmountFromPreference(Context context) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Follows the same encrypted-preference pattern as getActivationStatusFromPreference,
        // under the amount_encrypted key.
        String amount = sharedPreferences.getString("amount_encrypted", "");
        if (!amount.equals("")) {
            amount = decrypt(context, amount);
        }
        return amount;
    }

    public static int getColor(Context context, int id) {
        // Context.getColor exists from API 23; older releases use the Resources form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(id);
        } else {
            return context.getResources().getColor(id);
        }
    }

    public static Drawable getDrawable(Context context, int id) {
        // From API 22 the two-argument getDrawable is called with a null theme; earlier releases
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.getResources().getDrawable(id, null);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    public static HelakuruUser getHelakuruUser(Context context) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String user = sharedPreferences.getString("helakuru_user", "");
        // Returns null when no user is stored. Otherwise the stored text is decrypted and handed
        // with HelakuruUser.class to ErrorLogger.fromJson, whose result is cast.
        if (user.equals("")) {
            return null;
        } else {
            String decryptedUser = decrypt(context, user);
            return (HelakuruUser) ErrorLogger.fromJson(decryptedUser, HelakuruUser.class);
        }
    }

    public static String getIIDtoken(Context context) {
        SharedPreferences prefs = null;
        // When the context is a HelakuruBaseActivity, its getDefaultSharedPreferences is used.
        // Other contexts open the same-named file directly, and a missing token comes back as the
        // empty string.
        if (context instanceof HelakuruBaseActivity)
            prefs = ((HelakuruBaseActivity) context).getDefaultSharedPreferences("my_preference", Context.MODE_PRIVATE);
        else
            prefs = context.getSharedPreferences("my_preference", Context.MODE_PRIVATE);

        return prefs.getString("pref_instant_token", "");
    }

    public static String getJsonStringFromAssets(Context context, String fileName) {
        AssetManager manager = context.getResources().getAssets();
        StringBuilder buf = new StringBuilder();
        try {
            InputStream json = manager.open(fileName);
            BufferedReader in = new BufferedReader(new InputStreamReader(json));
            String str;
            // Line breaks are dropped as lines are appended. On an IOException, whatever was read
            // so far is returned, possibly the empty string.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
            in.close();
        } catch (IOException e) {
            Log.d("", "Error reading module list string", e);
        }
        return buf.toString();
    }

    public static Language getLanguage(final String language) {

        // Matching is exact and case-sensitive on the enum names. Any other value, such as "SI",
        // falls back to en, and a null argument throws.
        if (language.equals(Language.si.name())) {
            return Language.si;
        } else if (language.equals(Language.ta.name())) {
            return Language.ta;
        } else {
            return Language.en;
        }
    }

    public static long getLastSyncedTime(Context context, String prefTime) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Returns 0 when the given key was never stored.
        return sharedPreferences.getLong(prefTime, 0);
    }

    public static int getScreenHeight(Context c) {
        int screenHeight = 0;
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        // Height stays 0 when no WindowManager is available; otherwise size.y is the display
        // height in pixels.
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenHeight = size.y;
        }
        return screenHeight;
    }

    public static String getString(Context context, int resid) {
        // Resolves the resource through the application context, then hands the text to the String
        // overload, which returns it unchanged.
        return getString(context, context.getApplicationContext().getResources().getString(resid));
    }


    public static String getString(Context context, String res) {
        return res;
    }

    /**
     * Returns true if any module in the serialized user_module_file list has its flag set by
     * saveNotificationModuleCount. It also returns true when that file cannot be read, and false
     * for an empty list.
     */
    public static boolean hasNotificationModules(Context context) {
        boolean result = false;
        Object userModuleObject = readFromFile(context, "user_module_file");
        if (userModuleObject != null) {
            List<UserModule> userModuleList = (List<UserModule>) userModuleObject;
            // i counts the modules checked before the first enabled one, so reaching the list size
            // means none was found. With three modules and only the second enabled, the loop
            // breaks at i = 1 and the result is true.
            int i = 0;
            for (UserModule userModule : userModuleList) {
                int moduleId = userModule.getModuleId();
                boolean moduleNotificationValue =
                        lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getBoolean(String.valueOf(moduleId), false);
                if (moduleNotificationValue) {
                    break;
                }
                i++;
            }

            if (i == userModuleList.size()) {
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network[] networks = cm.getAllNetworks();
        boolean state = false;
        // Walks every known network and returns true on the first connected one whose type name is
        // WIFI or MOBILE. Other types, such as ETHERNET, are not counted.
        for (Network net : networks) {
            NetworkInfo networkInfo = cm.getNetworkInfo(net);
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()
                    || (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected())) {
                state = true;
                break;
            }

        }
        return state;
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    public static boolean isValidNIC(CharSequence nic_number) {
        // The old format is nine digits plus an uppercase V or X, such as 123456789V; the new
        // format is twelve digits. A lowercase v fails, because matches() needs the whole string
        // to fit.
        String regex = "((\\d{9}(V|X))|(\\d{12}))";
        Pattern p = Pattern.compile(regex);
        boolean result = !TextUtils.isEmpty(nic_number) && p.matcher(nic_number).matches();
        return result;
    }

    public static boolean isValidPhone(CharSequence phone_number) {
        // Accepts exactly ten digits starting with 0, like 0712345678. Spaces, dashes or a +94
        // prefix fail.
        String regex = "0\\d{9}";
        Pattern p = Pattern.compile(regex);
        boolean result = !TextUtils.isEmpty(phone_number) && p.matcher(phone_number).matches();
        return result;
    }

    public static void loadAd(AdView hlk_ad_view, AdRequest adRequest, ViewGroup adLayout) {

        if (hlk_ad_view != null) {
            // An AdView can have only one parent, and addView would otherwise throw
            // IllegalStateException, so the view is first detached from any previous layout.
            if (hlk_ad_view.getParent() != null) {
                ViewGroup parentViewGroup = (ViewGroup) hlk_ad_view.getParent();
                if (parentViewGroup != null) {
                    parentViewGroup.removeView(hlk_ad_view);
                }
            }

            try {
                adLayout.addView(hlk_ad_view);
                // The view's tag must hold a Boolean. A true tag skips the request, so the view is
                // only re-attached.
                if (!(boolean) hlk_ad_view.getTag()) {
                    hlk_ad_view.loadAd(adRequest);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    public static void loadInterstitial(Activity context, String id, OnAdLoadedListener onAdLoadedListener) {
        // A null unit id loads nothing, and the listener is never called.
        if (id != null) {
            InterstitialAd.load(context, id, ErrorLogger.buildAdRequest(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull @NotNull InterstitialAd interstitialAd) {

                    super.onAdLoaded(interstitialAd);

                    // Setting adCallback on interstitial ad

                    interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
                    // The listener receives the ad only after its full-screen callback is
                    // attached. A load failure does not notify the listener.
                    onAdLoadedListener.onAdLoaded(interstitialAd);
                }

                @Override
                public void onAdFailedToLoad(@NonNull @NotNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }


            });
        }
    }


    public static void openLoginActivity(Activity context) {

        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.putExtra("skip_phone_auth", true);
        // Request code 1 identifies this result in the calling activity's onActivityResult.
        context.startActivityForResult(loginIntent, 1);
    }

    /**
     * Returns the Java-deserialized object, or null when the context is null, the file is missing
     * or unreadable, or its class is unknown. Callers cast the result to the type that writeOnFile
     * stored.
     */
    public static Object readFromFile(Context context, String file_name) {
        FileInputStream fis = null;
        Object object_obj = null;

        if (context != null) {
            try {
                fis = context.openFileInput(file_name);
                ObjectInputStream is = new ObjectInputStream(fis);
                object_obj = is.readObject();
                is.close();
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return object_obj;
    }

    public static void saveClassifiedChatUpdate(Context context, String user_id, String last_message, Date last_update_time, boolean hasUnseen, String notificationTitle) {

        if (hasUnseen) {

            Intent i = new Intent(context, ClassifiedChatNotificationActivity.class);
            // NEW_TASK lets a non-activity context start the screen, and CLEAR_TASK replaces any
            // existing task stack when it opens.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            PendingIntent pendingIntent = null;
            // FLAG_IMMUTABLE is passed from API 23, where it was introduced; earlier releases get
            // no flags.
            if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
                pendingIntent = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(context, 0, i, 0);
            }

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_classified_chat")
                    .setSmallIcon(R.drawable.classified_comments_icon)
                    .setContentTitle(notificationTitle)
                    .setContentText(last_message)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // The notification id is the Date's hash, so two updates with the same timestamp
            // replace one notification. With no time, no notification is shown.
            if (last_update_time != null)
                notificationManager.notify(last_update_time.hashCode(), builder.build());

        }

        // The map is keyed by user_id, so each user keeps only the latest message and time. A
        // missing file starts a new map, while a file holding anything other than a HashMap leaves
        // the stored data as it is and saves nothing.
        Object readObject = readFromFile(context, "file_chat_update");
        if (readObject instanceof HashMap) {
            HashMap<String, ClassifiedChatLastUpdate> chatUpdateHashMap = (HashMap<String, ClassifiedChatLastUpdate>) readObject;
            ClassifiedChatLastUpdate lastUpdate = new ClassifiedChatLastUpdate();
            lastUpdate.setLast_message(last_message);
            lastUpdate.setLast_update_time(last_update_time);

            chatUpdateHashMap.put(user_id, lastUpdate);
            writeOnFile(context, "file_chat_update", chatUpdateHashMap);
        } else if (readObject == null) {
            HashMap<String, ClassifiedChatLastUpdate> chatUpdateHashMap = new HashMap<>();
            ClassifiedChatLastUpdate lastUpdate = new ClassifiedChatLastUpdate();
            lastUpdate.setLast_message(last_message);
            lastUpdate.setLast_update_time(last_update_time);

            chatUpdateHashMap.put(user_id, lastUpdate);
            writeOnFile(context, "file_chat_update", chatUpdateHashMap);
        }
    }

    public static void saveNotificationModuleCount(Context context, boolean isSaved, int moduleId) {
        // Stores the flag under the module id as text, the same key hasNotificationModules reads.
        lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit()
                .putBoolean(String.valueOf(moduleId), isSaved).apply();
    }

    public static Locale setLanguage(Context context) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String language_pref = sharedPreferences.getString("selected_language", "");
        // On first run no language is stored, so Sinhala is saved and used. An unknown stored name
        // makes valueOf throw IllegalArgumentException.
        if (language_pref.equals("")) {
            language_pref = LanguageUtil.Language.si.name();
            sharedPreferences.edit().putString("selected_language", language_pref).apply();
        }
        Locale locale = LanguageUtil.setLocale(context, LanguageUtil.Language.valueOf(language_pref));
        // The rendering engine gets the matching language: en maps to english, ta to tamil, and
        // every other value to sinhala.
        if (LanguageUtil.Language.valueOf(language_pref) == LanguageUtil.Language.en) {
            SettRenderingEngine.setDefaultLanguage(context, SettRenderingEngine.Language.english);
        } else if (LanguageUtil.Language.valueOf(language_pref) == LanguageUtil.Language.ta) {
            SettRenderingEngine.setDefaultLanguage(context, SettRenderingEngine.Language.tamil);
        } else {
            SettRenderingEngine.setDefaultLanguage(context, SettRenderingEngine.Language.sinhala);
        }
        return locale;
    }

    public static Locale setLocale(Context con, Language language) {
        // The enum names double as ISO language codes for the Locale. The new locale becomes the
        // JVM default and is written into the application resources' configuration, so later
        // resource lookups use it.
        Locale locale = new Locale(language.name());
        Locale.setDefault(locale);
        Resources resources = con.getApplicationContext().getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);
        return locale;
    }

    public static void setStatusBarColor(Window window, int color) {
        //clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //finally change the color
        window.setStatusBarColor(color);
    }

    public static void setTypeface(Context context, TextView tv) {//set font of text view according to its language

        // Only an explicit en choice gets the bold ubuntu font resource. An unset preference or
        // any other language gets emanee in normal style.
        String language_pref = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("selected_language", "");

        if (language_pref.equals(LanguageUtil.Language.en.name())) {
            tv.setTypeface(ResourcesCompat.getFont(context, R.font.ubuntu), Typeface.BOLD);
        } else {
            tv.setTypeface(ResourcesCompat.getFont(context, R.font.emanee), Typeface.NORMAL);
        }
    }


    public static void setViewBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Replaces the private file's contents with the serialized object, which must be Serializable.
     * A failure, including NotSerializableException, is only printed, and a null context does
     * nothing.
     */
    public static void writeOnFile(Context context, String file_name, Object object_obj) {
        FileOutputStream fos = null;
        if (context != null) {
            try {
                fos = context.openFileOutput(file_name, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fos);
                os.writeObject(object_obj);
                os.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The constant names are the language strings that getLanguage compares against and setLocale
     * turns into locales, so renaming one changes what both accept and produce.
     */
    public enum Language {
        si, ta, en
    }
}
