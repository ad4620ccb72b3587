/*
 * Static helpers used across the app: a per-device AES key for values kept in preferences, a
 * one-off AES key wrapped with RSA for each API call, FCM topic bookkeeping, profile and
 * pro-status sync with the server, and small UI and analytics utilities. Most state lives in one
 * SharedPreferences group. That group holds the pro activation flag, encrypted with a key built
 * from ANDROID_ID, and the subscribed topics as a JSON string array. API calls follow a fixed
 * chain: getHeaderValues waits for two tokens, builds a header map and passes it to
 * getAPIEncryptionKey. updateStatus then uses that key to encrypt the request body and to decrypt
 * the reply. Methods that block on a CountDownLatch must run off the main thread.
 */
package lk.bhasha.helakuru.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.biometric.BiometricManager;
import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserInfo;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.ProActivationMainActivity;
import lk.bhasha.helakuru.activity.ProfileActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.AppServer;
import lk.bhasha.helakuru.api.HelakuruClient;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.fcm.FirebaseMessagingService;
import lk.bhasha.helakuru.listener.OnPreferenceSyncedListener;
import lk.bhasha.helakuru.listener.OnStatusUpdateListener;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.KeyboardSettings;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.model.PreferenceData;
import lk.bhasha.helakuru.model.Profile;
import lk.bhasha.helakuru.model.SyncResponse;
import lk.bhasha.helakuru.model.ThemeSettings;
import lk.bhasha.helakuru.model.User;
import lk.bhasha.helakuru.model.UserModule;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds only static members; persistent state goes through SharedPreferences, the module file and
 * FCM rather than fields here.
 */
public class AppUtil {

    /**
     * Substrings that mark a topic for removal in filterTopics; any stored topic containing one of
     * these is dropped from the saved list.
     */
    private static final String[] topicFilterMarkers = {"lk.bhasha.helakuru.sithalu"};


    /**
     * Returns the decrypted activation status, or "" when nothing is stored. A value that fails to
     * decrypt also comes back as "" through decrypt, so callers comparing against "ACTIVE" treat
     * both cases alike.
     */
    public static String getActivationStatusFromPreference(Context context) {
        // Every preference read or written in this class uses this same named group.
        SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String encryptedValue = preferences.getString("is_activated_encrypted", "");
        return encryptedValue.equals("") ? encryptedValue : decrypt(context, encryptedValue);
    }

    /**
     * Reports whether any stored module has its id flagged true in preferences, and returns true
     * when the module file is absent. The loop breaks at the first flagged id, so index stops
     * short of size. For example, modules [5, 9] with only "9" set end at index 1 of 2 and return
     * true, while none set ends at index 2 and returns false.
     */
    public static boolean hasNotificationModules(Context context) {
        Object modules = AndroidUtil.readFromFile(context, "user_module_file");

        if (modules != null) {
            // Unchecked cast: if the file holds anything other than a list of UserModule, a
            // ClassCastException is thrown here or when the loop reads an element.
            List<UserModule> userModules = (List<UserModule>) modules;
            int index = 0;
            for (UserModule userModule : userModules) {
                int moduleId = userModule.getModuleId();
                String moduleIdString = String.valueOf(moduleId);

                SharedPreferences imagePreference = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                if (imagePreference.getBoolean(moduleIdString, false)) break;

                ++index;
            }

            return index != userModules.size();
        }

        return true;
    }

    /**
     * Reverses encrypt by Base64-decoding and running the bytes through the device-bound AES
     * cipher. Bad padding or block size returns "", which happens whenever the key derived from
     * ANDROID_ID differs from the one used to encrypt.
     */
    public static String decrypt(Context context, String encryptedValue) {
        try {
            Cipher cipher = createDeviceCipher(context, Cipher.DECRYPT_MODE, "AES");
            byte[] decryptedValue = cipher.doFinal(Base64.decode(encryptedValue, Base64.DEFAULT));
            // Uses the platform default charset, which on Android is UTF-8, matching the
            // getBytes() call in encryptWithAlgorithm.
            return new String(decryptedValue);
        } catch (IllegalBlockSizeException | BadPaddingException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Encrypts with the device-bound key and plain "AES". The result is Base64 with Android's
     * DEFAULT flags, so it may contain line breaks, which decrypt accepts.
     */
    public static String encrypt(Context context, String string) {
        return encryptWithAlgorithm(context, string, "");
    }

    /**
     * Encrypts string using device crypto algorithm
     *
     * @param context             application or activity context
     * @param string              to be encrypted
     * @param authenticationType  algorithm that should be used to encrypt the string
     * @return Encrypted string
     */
    static String encryptWithAlgorithm(Context context, String string, String authenticationType) {
        String encryptedValue;
        try {
            Cipher cipher;
            if (authenticationType.equals(""))
                cipher = createDeviceCipher(context, Cipher.ENCRYPT_MODE, "AES");
            else
                cipher = createDeviceCipher(context, Cipher.ENCRYPT_MODE, authenticationType);

            byte[] encryptedValueBytes = cipher.doFinal(string.getBytes());
            encryptedValue = new String(Base64.encode(encryptedValueBytes, Base64.DEFAULT));
        } catch (IllegalStateException | BadPaddingException | IllegalBlockSizeException e) {
            // A failure yields "" rather than null, so callers store an empty string instead of
            // crashing.
            encryptedValue = "";
            e.printStackTrace();
        }

        return encryptedValue;
    }

    /**
     * Encrypts string using provided key
     *
     * @param key    to encrypt the string
     * @param string to be encrypted
     * @return encrypted string
     */
    public static String encryptWithRandomKey(String key, String string) {
        // The key string's UTF-8 bytes become the AES key directly, so it must be 16, 24 or 32
        // bytes long. getAPIEncryptionKey normalizes its ASCII key to 32 characters, which gives
        // AES-256.
        Key secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            Cipher cipher = createCipher(secretKey, Cipher.ENCRYPT_MODE, "AES/ECB/PKCS7Padding");
            byte[] encryptedValueBytes = cipher.doFinal(string.getBytes());
            String encryptedValue =  new String(Base64.encode(encryptedValueBytes, Base64.DEFAULT));
            //Removing line breaks added by base64 encoding
            encryptedValue = encryptedValue.replaceAll("\n","");

            // Returns single-line Base64; null on failure, which updateStatus checks before
            // sending.
            return encryptedValue;
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * ZeroBytePadding strips only trailing zero bytes, so any other trailing bytes remain in the
     * returned string; updateStatus therefore cuts the text at its last '}' before parsing.
     */
    public static String decryptWithRandomKey(String key, String encryptedData) {
        Key secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            Cipher cipher = createCipher(secretKey, Cipher.DECRYPT_MODE, "AES/ECB/ZeroBytePadding");
            byte[] decryptedValueBytes = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));

            return new String(decryptedValueBytes);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same as the two-argument form, but the caller chooses the transformation string; an
     * unsupported name makes createCipher return null.
     */
    public static String decryptWithRandomKey(String key, String encryptedData, String authType) {
        Key secretKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            Cipher cipher = createCipher(secretKey, Cipher.DECRYPT_MODE, authType);
            byte[] decryptedValueBytes = cipher.doFinal(Base64.decode(encryptedData, Base64.DEFAULT));

            return new String(decryptedValueBytes);
        } catch (BadPaddingException | IllegalBlockSizeException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Derives a per-device AES key from ANDROID_ID plus a fixed 16-character suffix. A
     * 16-character ANDROID_ID gives exactly 32 characters, used as is; any other length goes
     * through normalizeKeyLength, so a 15-character id gives 31 characters and gets one 'a'
     * appended. Values encrypted under one ANDROID_ID cannot be decrypted under another.
     */
    private static Cipher createDeviceCipher(Context context, int decryptMode, String authenticationType) {
        String AndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String deviceKey = AndroidID + "YOUR_KEY_SEED_16";
        String keyStr;

        keyStr = deviceKey.length() != 32? normalizeKeyLength(deviceKey): deviceKey;

        Key secretKey = new SecretKeySpec(keyStr.getBytes(StandardCharsets.UTF_8), "AES");
        return createCipher(secretKey, decryptMode, authenticationType);
    }
    
    /**
     * Looks up the transformation and initializes it for the given mode. An unknown algorithm, an
     * unknown padding or an unacceptable key prints the exception and returns null.
     */
    private static Cipher createCipher(Key key, int decryptMode, String authenticationType) {
        Cipher cipher = null;        

        try {
            cipher = Cipher.getInstance(authenticationType);
            cipher.init(decryptMode, key);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            e.printStackTrace();
        }

        return cipher;
    }

    /**
     * Wraps a symmetric key string for the server. The supplied text passes through
     * AppServer.publicKey, is trimmed and Base64-decoded into X.509 SubjectPublicKeyInfo bytes,
     * and the key's UTF-8 bytes are then encrypted with RSA OAEP using SHA-1 and MGF1. Returns
     * Base64 that may contain line breaks, or null on any of the caught failures.
     */
    public static String encryptRSA(String base64EncodedPublicKey, String key) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] keyBytes = AppServer.publicKey(base64EncodedPublicKey).trim().getBytes(StandardCharsets.UTF_8);
            keyBytes = Base64.decode(keyBytes, Base64.DEFAULT);
            Key publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(keyBytes));
            
            Cipher cipher = createCipher(publicKey, Cipher.ENCRYPT_MODE, "RSA/ECB/OAEPWithSHA1AndMGF1Padding");

            byte[] encryptedValueBytes = cipher.doFinal(key.getBytes(StandardCharsets.UTF_8));
            encryptedValueBytes = Base64.encode(encryptedValueBytes, Base64.DEFAULT);

            return new String(encryptedValueBytes);
        } catch (NoSuchAlgorithmException | InvalidKeySpecException | IllegalBlockSizeException | BadPaddingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Forces a key string to exactly 32 characters so its bytes form a 256-bit AES key. Shorter
     * input is right-padded with 'a' and longer input is cut: 46 characters keep the first 32, and
     * 20 characters get 12 'a's.
     */
    private static String normalizeKeyLength(String key) {
        String updatedKey;
        if(key.length()<32){
            //If the key is less than 32 characters we pad it with extra 'a's
            int len = 32-key.length();
            StringBuilder updatedKeyBuilder = new StringBuilder(key);
            for(int i=0; i < len; i++)
                updatedKeyBuilder.append("a");                
            updatedKey = updatedKeyBuilder.toString();
        }
        else{
            //Otherwise we keep only the first 32 characters of it
            int delta = key.length() - 32;
            // substring(0, length - delta) is the same as substring(0, 32).
            updatedKey = key.substring(0, key.length()-delta);
        }
        return updatedKey;
    }

    /**
     * Copies only the non-null email, photo URL, phone and display name into a fresh builder;
     * absent fields keep the builder's defaults and no user id is set.
     */
    public static HelakuruUser createHelakuruUserObject(FirebaseUser firebaseUser) {
        HelakuruUser.Builder helakuruBuilder = new HelakuruUser.Builder();

        if (firebaseUser.getEmail() != null) {
            helakuruBuilder.setEmail(firebaseUser.getEmail());
        }
        if (firebaseUser.getPhotoUrl() != null) {
            helakuruBuilder.setProfilePic(firebaseUser.getPhotoUrl().toString());
        }
        if (firebaseUser.getPhoneNumber() != null) {
            helakuruBuilder.setPhone(firebaseUser.getPhoneNumber());
        }
        if (firebaseUser.getDisplayName() != null) {
            helakuruBuilder.setName(firebaseUser.getDisplayName());
        }

        return helakuruBuilder.build();
    }

    /**
     * Starts from the saved user when one exists, so stored fields survive, then overlays provider
     * data: Google entries supply email, name, photo and the Firebase uid, and phone entries
     * supply the number.
     */
    public static HelakuruUser createHelakuruUserFromUserInfo(FirebaseUser firebaseUser, Context context) {
        List<? extends UserInfo> userInfoList = firebaseUser.getProviderData();
        HelakuruUser existingUser = Utils.getHelakuruUser(context);

        HelakuruUser.Builder helakuruBuilder;

        if (existingUser != null)
            helakuruBuilder = new HelakuruUser.Builder(context, existingUser);
        else helakuruBuilder = new HelakuruUser.Builder();

        for (UserInfo info : userInfoList) {

            if (info.getProviderId().equals("google.com")) {

                // Google data is applied only when both display name and photo are present;
                // otherwise the existing values, including the user id, are kept.
                if (info.getDisplayName() != null && info.getPhotoUrl() != null) {
                    String displayName = info.getDisplayName();
                    String photoUrl = info.getPhotoUrl().toString();
                    helakuruBuilder.setEmail(info.getEmail())
                            .setName(displayName)
                            .setProfilePic(photoUrl);

                    helakuruBuilder.setUserId(firebaseUser.getUid());
                }
            }

            // Checked for every provider entry independently of the Google branch, so a user
            // linked to both providers gets both sets of fields.
            if (info.getProviderId().equals("phone")) {
                helakuruBuilder.setPhone(info.getPhoneNumber());
            }

        }

        return helakuruBuilder.build();
    }

    /**
     * Reads the "is_in_review" flag; false when it was never written.
     */
    public static boolean isInReview(Context context) {
        return Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                .getBoolean("is_in_review", false);
    }

    /**
     * Returns the stored topics as a JSON array string after filterTopics drops marked ones, or ""
     * when nothing is stored. Reading has a side effect: the filtered list is written back to
     * preferences.
     */
    public static String getTopicListFromPreference(Context context) {
        String topics;
        SharedPreferences sharedPreference;

        sharedPreference = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        if (sharedPreference != null) {
            //Topics are saved as JSON Array: e.g. ["topic1", "topic2", "topic3"]
            topics = sharedPreference.getString("topics", "");
            if (topics != null && !topics.equals("")) {
                // So we have to convert this JSON to an array
                String[] topicArray =
                        new Gson().fromJson(topics, String[].class);
                return filterTopics(topicArray, context);
            }
        }

        return "";
    }

    //Filter out topics matching any of the filter markers
    public static String filterTopics(String[] direct, Context context) {
        ArrayList<String> approvedTopics = new ArrayList<>();
        Set<String> rawTopicList = new LinkedHashSet<>(Arrays.asList(direct));
        // Filters topics that contain lk.bhasha.helakuru.sithalu

        for (String str: rawTopicList) {
            for (String filterMarker : topicFilterMarkers) {
                if (str.contains(filterMarker)) {
                    approvedTopics.add(str);
                    break;
                }
            }
        }
        
        // Matched topics are removed from the set, whose duplicates were already merged when it
        // was built.
        rawTopicList.removeAll(approvedTopics);
        String[] safeList = rawTopicList.toArray(new String[rawTopicList.size()]);
        String safeListString = new Gson().toJson(safeList);

        //We store the filtered topics back in the preference
        Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                .edit()
                .putString("topics", safeListString)
                .apply();

        return safeListString;
    }

    /**
     * Parses the JSON text by splitting on commas and stripping brackets and quotes rather than
     * with Gson, so ["a","b"] yields a and b. A topic name containing a comma, bracket or quote
     * would never compare equal. The call also rewrites the stored list through
     * getTopicListFromPreference.
     */
    public static boolean checkIfTopicSubscribed(Context context, String topic) {
        String topics = AppUtil.getTopicListFromPreference(context);
        String[] topicList = topics.split(",");

        boolean shouldUpdate = false;

        for (String topicFromRemote : topicList) {
            // String has ["sometopic" at the beginning
            topicFromRemote = topicFromRemote.replace("[", "");
            // String has "sometopic" at the end
            topicFromRemote = topicFromRemote.replace("]", "");
            // String has \"sometopic\" in the ID
            topicFromRemote = topicFromRemote.replace("\"", "");

            if (topicFromRemote.equals(topic)) {
                shouldUpdate = true;
                break;
            }
        }

        return shouldUpdate;
    }

    /**
     * Subscribes each topic with FCM and adds it to the stored JSON set. Topics whose last
     * dot-separated segment is exactly "debug" or "test" are instead unsubscribed and removed from
     * storage: "a.b.test" is dropped while "a.testing" is kept.
     */
    public static void subscribeTopic(Context context, String... topics) {
        String[] topicListFromPreference;
        ArrayList<String> commonPreTopics = new ArrayList<>();

        //Add topics that are not test or debug topics to commonPreTopics.
        for(String topic : topics) {
            String[] dotSplits = topic.split("\\.");
            String lastSplit = dotSplits[dotSplits.length - 1];

            if (lastSplit.equals("debug") || lastSplit.equals("test")) {
                // unsubscribeTopic saves with apply(), which updates the in-memory preferences at
                // once, so the read further down already sees the removal.
                AppUtil.unsubscribeTopic(context, topic);
                continue;
            } else {
                commonPreTopics.add(topic);
            }
            Log.d("AppUtil", "hk_topic -  topic: " + topic);
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }


        SharedPreferences sharedPreference;
        // Get the topics saved in the shared preference
        sharedPreference = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        if (sharedPreference != null) {
            String topicString = sharedPreference.getString("topics", "");
            Set<String> commonTopicSet;
            // Add the topics to the current set
            // The common topics array does not contain any test or debug topics.
            if (topicString.isEmpty()) {
                commonTopicSet = new LinkedHashSet<>();
            } else {
                String[] commonPreTopicsFromPreference =
                        new Gson().fromJson(topicString, String[].class);
                commonTopicSet = new LinkedHashSet<>(
                        Arrays.asList(commonPreTopicsFromPreference));
            }
            // The LinkedHashSet keeps the stored order and skips topics already present, so
            // repeated subscribes never duplicate entries.
            commonTopicSet.addAll(commonPreTopics);

            // Convert back the set to a Json string
            topicListFromPreference = commonTopicSet.toArray(new String[commonTopicSet.size()]);
            topicString = new Gson().toJson(topicListFromPreference);

            // Save the topics to shared preference
            sharedPreference
                    .edit()
                    .putString("topics", topicString)
                    .apply();
        }
    }

    /**
     * Unsubscribes each name from FCM and removes the same names from the stored JSON list. Names
     * absent from the list are ignored, and when nothing is stored only the FCM calls happen.
     */
    public static void unsubscribeTopic(Context context, String... topics) {
        String[] topicListFromPreference;

        // And remove topics from the preference as well
        List<String> removeTopicSet = new ArrayList<>(Arrays.asList(topics));


        // Get those topics and unsubscribe them from FCM
        for (String topic : topics)
            com.google.firebase.messaging.FirebaseMessaging.getInstance()
                    .unsubscribeFromTopic(topic);

        // Now get the preference we saved from our end
        // Topics are saved as JSON Array: e.g. ["topic1", "topic2", "topic3"]
        SharedPreferences sharedPreference;
        sharedPreference = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String topicString = sharedPreference.getString("topics", "");

        if (!topicString.isEmpty()) {
            // So we have to convert this JSON to an array
            topicListFromPreference =
                    new Gson().fromJson(topicString, String[].class);
            // Then to a set
            Set<String> topicSet = new LinkedHashSet<>(Arrays.asList(topicListFromPreference));
            // Then remove the topics from the set
            topicSet.removeAll(removeTopicSet);
            // Convert back the set to an array
            topicListFromPreference = topicSet.toArray(new String[topicSet.size()]);
            // Again convert the updated array to JSON
            String updatedJSON = new Gson().toJson(topicListFromPreference);

            // And save the remaining topics to shared preference
            sharedPreference
                    .edit()
                    .putString("topics", updatedJSON)
                    .apply();
        }
    }

    /**
     * Filters a topic list. Names containing ".test" or ".debug" and no underscore are
     * unsubscribed from FCM and left out; everything else is returned in order. So "x.test" is
     * dropped but "x.test_1" is kept, and unlike unsubscribeTopic the stored preferences are not
     * touched.
     */
    public static String[] unsubscribeTestTopic(String... topics) {
        ArrayList<String> unsubscribedTopics = new ArrayList<>();
        for(String topic : topics) {
            if (topic.contains(".test") || topic.contains(".debug")){
                // this is not a real topic. it should be removed from the list
                if (!topic.contains("_")) {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
                    continue;
                }
            }
            unsubscribedTopics.add(topic);
        }

        return unsubscribedTopics.toArray(new String[0]);
    }

    public static FirebaseRemoteConfig getRemoteConfig(Context context) {
        FirebaseRemoteConfigUtil remoteConfigUtil = FirebaseRemoteConfigUtil.getInstance();
        return remoteConfigUtil.updateRemoteConfig(context, false, null);
    }

    /**
     * Checks the characters at indexes 3 and 4 against a fixed set of codes; "+94771234567" gives
     * "77" and passes. A string shorter than 5 characters throws StringIndexOutOfBoundsException.
     */
    public static boolean isValidServiceProvider(String phone) {
        String servCode = phone.substring(3, 5);
        return (servCode.equals("77") || servCode.equals("76") || servCode.equals("71")
                || servCode.equals("70") || servCode.equals("74"));
    }

    /**
     * Fetches the stats dashboard on a new background thread through HelakuruPreferenceSyncer.
     * Nothing happens offline or when listener is null, so a fetch always has somewhere to deliver
     * its result.
     */
    public static void getStatsDashboard(Context context, OnPreferenceSyncedListener listener) {
        if (!Utils.isNetworkAvailable(context)) return;


        HelakuruPreferenceSyncer syncer = new HelakuruPreferenceSyncer();

        if (listener != null) {
            syncer.setListener(listener);
            new Thread(() -> syncer.getStatsDashboard(context)).start();
        }
    }

    /**
     * Opens the pro activation screen for a result, passing params under "pro_params". For request
     * code 214 only, a logged-in user whose saved record lacks an email or a profile id is signed
     * out first.
     */
    public static void showProActivationScreen(Activity activity, int requestCode, Bundle params) {
        if (214 == requestCode) {
            LoginSupport loginSupport = ((HelakuruApplication) activity.getApplication()).loginSupport;
            if (loginSupport.checkIfUserLogged()) {
                HelakuruUser savedUser = Utils.getHelakuruUser(activity);
                if (savedUser != null && (savedUser.getEmail() == null || savedUser.getProfileId() == null))
                    loginSupport.signOutUser();
            }
        }
        Intent intent = new Intent(activity, ProActivationMainActivity.class);
        intent.putExtra("pro_params", params);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Builds the Bundle that callers pass as params to showProActivationScreen.
     */
    public static Bundle getProParamsBundle(int langIndex, int activationType, int moduleId, String firstWord) {
        Bundle params = new Bundle();

        params.putInt("lang_index", langIndex);
        params.putInt("activation_type", activationType);
        params.putInt("module_id", moduleId);
        params.putString("first_word", firstWord);

        return params;
    }



    /**
     * Uses the built-in Base64 X.509 public key; see the two-argument form.
     */
    public static APIEncryptionData getAPIEncryptionKey(Object data) {
        return getAPIEncryptionKey("MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDvam0fTrME9hv+pFid3zPHVXsYmInjB7VT+jPP3IBgVrg3lTVb9qZhLggE79+MLkNwPSoty7ISGFEhmqkzUenxGnqWmsjV6loEp75RzYRC6pvd/mlshgShJBMEDur26nZy2wK8gY4K5NDvvpx8C7gSsYqu21bHfMy7H5wH0WV91QIDAQAB",
                data);
    }

    /**
     * Creates a one-off AES key from the UTC millisecond time, '$' and a random UUID without
     * dashes, then normalizes it to 32 characters. With a 13-digit time that is 13 + 1 + 32 = 46
     * characters trimmed to the first 32, leaving 18 random hex characters. The JSON of data is
     * encrypted with that key and the key itself is RSA-wrapped. The plain key stays in the result
     * so the caller can decrypt the reply.
     */
    public static APIEncryptionData getAPIEncryptionKey(String publicKey, Object data) {
        APIEncryptionData encryptionData = new APIEncryptionData();

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // getTimeInMillis is epoch milliseconds whatever the calendar's time zone.
        String currentTimeMillis = String.valueOf(calendar.getTimeInMillis());
        String additionalKey = UUID.randomUUID().toString().replaceAll("-", "");

        String apiEncryptionKey = String.format(Locale.getDefault(), "%s$%s", currentTimeMillis, additionalKey);

        if (apiEncryptionKey.length() != 32)
            apiEncryptionKey = normalizeKeyLength(apiEncryptionKey);

        // Either value may be null after a failure; both are stored in the result as they are.
        String encryptedObject =  AppUtil.encryptWithRandomKey(apiEncryptionKey, new Gson().toJson(data));
        String encodedKey =  AppUtil.encryptRSA(publicKey, apiEncryptionKey);

        if (encodedKey != null)
            encodedKey = encodedKey.replaceAll("\n","");

        encryptionData.setEncryptionKey(apiEncryptionKey);
        encryptionData.setPublicEncryptedKey(encodedKey);
        encryptionData.setEncryptedData(encryptedObject);

        return encryptionData;
    }

    /**
     * Reapplies the saved language when the current configuration's language differs. The saved
     * code must match a LanguageUtil.Language constant name exactly, or valueOf throws
     * IllegalArgumentException.
     */
    public static void resetLocale(Context context) {
        String savedLanguage = Utils.getSelectedLanguage(context);
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();

        if (!savedLanguage.equals(currentLanguage)) {
            LanguageUtil.setLocale(context, LanguageUtil.Language.valueOf(savedLanguage));
        }
    }

    @Deprecated
    public static boolean isWhiteListedDevice(Context context) {
        FirebaseRemoteConfig config = getRemoteConfig(context);
        // Allowed models come from remote config as a comma-separated list compared exactly with
        // Build.MODEL. Entries are not trimmed, so "A, B" matches model "A" but not "B".
        String devicesAllowList = config.getString("helapay_device_allowlist");
        String[] devicesArray = devicesAllowList.split(",");
        boolean isWhiteListed = false;
        for (String device : devicesArray) {
            if (Build.MODEL.equals(device)) {
                isWhiteListed = true;
                break;
            }
        }

        return isWhiteListed;
    }

    /**
     * Collects two tokens asynchronously and blocks until both callbacks have fired. It must run
     * off the main thread, because Task listeners added without an executor are delivered on the
     * main thread, where the await would never return. Returns null unless both "iid" and "iidt"
     * arrived; otherwise it adds device, version and profile fields and returns them encrypted by
     * getAPIEncryptionKey.
     */
    public static APIEncryptionData getHeaderValues(Context context) {
        final Map<String, String> headerValueMap = new HashMap<>();
        // Count 2: one release for the FCM token callback and one for updateInstanceId.
        final CountDownLatch signal = new CountDownLatch(2);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        try {
                            String iidt = task.getResult();
                            headerValueMap.put("iidt", iidt);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // When reading the token result throws, the "log_out_user" preference
                            // is set to true.
                            Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit()
                                    .putBoolean("log_out_user", true)
                                    .apply();
                        }
                    }
                    signal.countDown();
                }).addOnFailureListener(exception -> signal.countDown());

        ((HelakuruApplication) context.getApplicationContext()).loginSupport.updateInstanceId(context, new OnUserTokenListener() {
            @Override
            public void onSuccess(String token) {
                headerValueMap.put("iid", token);
                signal.countDown();
            }

            @Override
            public void onFailed(String message) {
                signal.countDown();
            }
        });

        try {
            signal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (headerValueMap.containsKey("iid") && headerValueMap.containsKey("iidt")) {
            HelakuruUser helakuruUser = Utils.getHelakuruUser(context);
            String profileId = helakuruUser != null ? helakuruUser.getProfileId() : null;

            String activationStatus = Utils.getActivationStatusFromPreference(context);
            // Only the exact status "ACTIVE" counts as pro; "" from a missing or undecryptable
            // value reports "basic".
            boolean isPro = activationStatus.equals("ACTIVE");
            SharedPreferences preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
            // Time of the last successful profile sync, written by updateStatus, or 0 if the
            // profile was never synced.
            long profileSync = preferences.getLong("profile_sync", 0);

            String appVersion = "1270";
            String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceName = Build.MODEL;
            String env = "release".toUpperCase();

            headerValueMap.put("prs", isPro ? "pro" : "basic");
            headerValueMap.put("ver", appVersion);
            headerValueMap.put("plfm", "1");
            headerValueMap.put("devid", deviceId);
            headerValueMap.put("devmd", deviceName);
            headerValueMap.put("env", env);
            // An absent profile id is sent as "" rather than left out of the map.
            headerValueMap.put("pid", profileId == null ? "" : profileId);
            headerValueMap.put("lps", String.valueOf(profileSync));

            return AppUtil.getAPIEncryptionKey(headerValueMap);
        }

        return null;
    }

    /**
     * Sends profile data to the server and applies the reply, blocking the caller while headers
     * and the Firebase ID token are gathered, so it must run off the main thread. "put" uploads
     * editable profile fields; any other value sends a login flag, and the reply replaces the
     * saved user. Offline calls report msg_no_internet. Missing header data, no signed-in user or
     * no ID token end the call without notifying the listener.
     */
    public static void updateStatus(Context context, String postOrPut, OnStatusUpdateListener listener, boolean hasLoggedIn) {
        if (!Utils.isNetworkAvailable(context)) {
            if (listener != null)
                listener.statusUpdateFailed(context.getString(R.string.msg_no_internet));

            return;
        }

        HelakuruClient client = ServiceGenerator.createService(context, HelakuruClient.class, true);

        Map<String, String> headerValueMap = new HashMap<>();
        Map<String, String> body = new HashMap<>();
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        APIEncryptionData encryptionData = AppUtil.getHeaderValues(context);

        if (encryptionData != null && user != null) {
            // Header "a" carries the RSA-wrapped key and "b" the header map encrypted with it; the
            // same per-call key later encrypts the body and decrypts the reply.
            headerValueMap.put("a", encryptionData.getPublicEncryptedKey());
            headerValueMap.put("b", encryptionData.getEncryptedData());
            body.put("type", postOrPut);
            final CountDownLatch signal = new CountDownLatch(1);
            // getIdToken(true) forces a token refresh; the token is put into the body before the
            // latch is released.
            user.getIdToken(true).addOnCompleteListener(task -> {
                try {
                    body.put("user_token", task.getResult().getToken());
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                signal.countDown();
            }).addOnFailureListener(e -> signal.countDown());

            try {
                signal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Any value other than exactly "put" takes the login branch.
            boolean isPut = postOrPut.equals("put");
            boolean shouldSaveUserObject = false;
            if (isPut) {

                final String[] propertiesToUpdate = {
                        "country", "address", "city",
                        "district", "province", "gender", "email", "nic", "name"
                };
                HelakuruUser helakuruUser = Utils.getHelakuruUser(context);
                Gson gson = new Gson();
                String userJson = gson.toJson(helakuruUser);
                // Round-trips the user through Gson to read fields by their serialized names. Keys
                // missing from the JSON, such as null fields that Gson omits by default, are sent
                // as "". Numbers come back as Double, so String.valueOf turns 1 into "1.0".
                HashMap objectMap = gson.fromJson(userJson, HashMap.class);
                for (String key : propertiesToUpdate) {
                    if (objectMap.containsKey(key))
                        body.put(key, String.valueOf(objectMap.get(key)));
                    else
                        body.put(key, "");
                }

                // The image comes from a static field on ProfileActivity; the server's returned
                // user is merged back and saved only when an image was sent.
                String encodedString = ProfileActivity.encodedString;
                body.put("profile_image", encodedString == null ? "" : encodedString);

                shouldSaveUserObject = encodedString != null;

                body.put("pro_status", Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? "1" : "0");
                // helakuruUser is dereferenced here, so a saved user must exist for the "put"
                // branch.
                body.put("profile_id", helakuruUser.getProfileId());



                body.put("msisdn", helakuruUser.getPhone() != null && !helakuruUser.getPhone().isEmpty()
                        ? helakuruUser.getPhone() : "");
                body.put("dob", helakuruUser.getBirthDay());

            } else {
                body.put("login", String.valueOf(hasLoggedIn));

                // Requests made from the FCM service context also set refresh_fcm_token.
                if (context instanceof FirebaseMessagingService)
                    body.put("refresh_fcm_token", "true");
            }

            try {
                // The latch was already awaited above, so this returns at once unless that first
                // wait was interrupted.
                signal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Without a token nothing is sent and the listener is not called.
            if (!body.containsKey("user_token"))
                return;

            Gson gson = new Gson();
            // The body is encrypted with the same per-call key whose wrapped form travels in
            // header "a".
            String encrypted = encryptWithRandomKey(encryptionData.getEncryptionKey(),
                    gson.toJson(body));

            if (encrypted == null) return;

            RequestBody request =
                    RequestBody.create(MediaType.parse("application/json; charset=utf-8"), encrypted);

            boolean finalShouldSaveUserObject = shouldSaveUserObject;
            client.updateStatus(Constants.STATUS_UPDATE_URL, request, headerValueMap).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Every listener call from here on dereferences listener; only the offline
                    // path checks it for null.
                    if (response.body() != null) {
                        try {
                            String responseString = response.body().string();
                            Gson gson = new GsonBuilder().create();

                            Log.d("ProApiUtils", "profile - update status response : " + responseString);
                            PreferenceData data = gson.fromJson(responseString, PreferenceData.class);
                            // The status code sits in the plain wrapper, while the payload stays
                            // encrypted in encryptedData.
                            int code = data.getStatus().getCode();

                            if (postOrPut.equals("put")) {
                                if (code == 200) {
                                    String encrypted = AppUtil.decryptWithRandomKey(encryptionData.getEncryptionKey(), data.getEncryptedData());
                                    if (encrypted != null) {
                                        // Drops everything after the last '}' so that trailing
                                        // bytes left by ZeroBytePadding decryption do not break
                                        // JSON parsing.
                                        String json = encrypted.substring(0, encrypted.lastIndexOf("}") + 1);
                                        SyncResponse syncData = gson.fromJson(json, SyncResponse.class);
                                        HelakuruUser savedUser = Utils.getHelakuruUser(context);

                                        // Merges only the server's picture, last-updated date, NIC
                                        // and phone into the saved user; other fields stay as they
                                        // were.
                                        if (finalShouldSaveUserObject) {
                                            User userData = syncData.getProfile().getUser();
                                            HelakuruUser.Builder builder = new HelakuruUser.Builder(context, savedUser);
                                            builder.setProfilePic(userData.getProfileImage());
                                            builder.setLastUpdatedDate(userData.getLastUpdatedDate());
                                            builder.setNic(userData.getNic());
                                            builder.setPhone(userData.getPhone());
                                            savedUser = builder.build();
                                            Utils.saveHelakuruObject(context, savedUser);
                                        }

                                        // Without an uploaded image, the saved user is passed back
                                        // unchanged.
                                        listener.statusUpdated(savedUser);
                                    } else listener.statusUpdateFailed(data.getStatus().getError());
                                } else {
                                    listener.statusUpdateFailed(data.getStatus().getError());
                                }
                            } else {
                                if (code == 200) {
                                    String encrypted = AppUtil.decryptWithRandomKey(encryptionData.getEncryptionKey(), data.getEncryptedData());
                                    if (encrypted == null) {
                                        listener.statusUpdateFailed(data.getStatus().getError());
                                        return;
                                    }

                                    String json = encrypted.substring(0, encrypted.lastIndexOf("}") + 1);
                                    SyncResponse syncData = gson.fromJson(json, SyncResponse.class);
                                    Profile profile = syncData.getProfile();
                                    // The login branch rebuilds the user from the server profile,
                                    // hands the builder to saveInPreference with the pro status,
                                    // and then applies NIC and phone.
                                    HelakuruUser.Builder helakuruBuilder = profile.getUser().getHelakuruUser(context);
                                    profile.getProStatus().saveInPreference(context, helakuruBuilder);
                                    helakuruBuilder.setNic(profile.getUser().getNic());
                                    String msisdn = profile.getUser().getPhone();
                                    // An empty server phone leaves whatever phone the builder
                                    // already holds.
                                    if (!msisdn.isEmpty())
                                        helakuruBuilder.setPhone(msisdn);
                                    HelakuruUser user = helakuruBuilder.build();
                                    user.setProStars(syncData.getProfile().getProPoints());
                                    user.setBirthDay(syncData.getProfile().getUser().getDob());
                                    Utils.saveHelakuruObject(context, user);

                                    // Records the sync time that getHeaderValues sends as "lps" on
                                    // later requests.
                                    Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004")
                                            .edit()
                                            .putLong("profile_sync", System.currentTimeMillis())
                                            .apply();

                                    listener.statusUpdated(user);
                                } else
                                    listener.statusUpdateFailed(data.getStatus().getError());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            // A body that cannot be read is reported through the listener with the
                            // exception message.
                            listener.statusUpdateFailed(e.getMessage());
                        }
                    } else
                        listener.statusUpdateFailed(response.message());
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    listener.statusUpdateFailed(t.getMessage());
                }
            });
        }
    }

    /**
     * Marks the device as pro after a payment, encrypting every value with Utils.encrypt before
     * storing it and putting "ACTIVE" under the key that getActivationStatusFromPreference reads.
     * Card details and recurrence are written only when present, so older values otherwise remain.
     * trial_code is cleared and has_logged_in is set.
     */
    public static void saveProDetailsInPreference(Context context, Bundle proDetails) {
        String subscriptionKey = proDetails.getString("subscription_id");
        String amount = proDetails.getString("donated_amount");
        String paymentMethod = proDetails.getString("payment_method");
        String encodedCardDetails = proDetails.getString("card_details");
        String encodedRecurrence = proDetails.getString("recurrence");
        SharedPreferences preferenceGroup = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = preferenceGroup.edit();

        String isActivatedEncrypted = Utils.encrypt(context, "ACTIVE");
        String amountEncrypted = Utils.encrypt(context, amount);
        // String.valueOf turns a missing payment method into the text "null" before encryption.
        String paymentMethodEncrypted = Utils.encrypt(context, String.valueOf(paymentMethod));
        String subscriptionEncrypted = Utils.encrypt(context, subscriptionKey);
        if (encodedCardDetails != null)
            editor.putString("card_details", Utils.encrypt(context, encodedCardDetails));
        if (encodedRecurrence != null)
            editor.putString("recurrence", Utils.encrypt(context, encodedRecurrence));

        editor.putBoolean("has_logged_in", true);
        editor.putString("is_activated_encrypted", isActivatedEncrypted);
        editor.putString("amount_encrypted", amountEncrypted);
        editor.putString("payment_method", paymentMethodEncrypted);
        editor.putString("subscription_id", subscriptionEncrypted);
        editor.putString("trial_code", "");

        // apply() writes to disk asynchronously, but the new values are visible in memory
        // immediately.
        editor.apply();
    }

    /**
     * Picks one of two font pairs by the saved language: "si" uses emanee for bold or bindumathi
     * otherwise, and any other language uses product_sans bold or regular.
     */
    public static Typeface getTypeface(Context activity, boolean isBold) {
        boolean isSinhala = Utils.getSelectedLanguage(activity).equals("si");
        return isBold ? ResourcesCompat.getFont(activity, isSinhala ? R.font.emanee : R.font.product_sans_bold)
                : ResourcesCompat.getFont(activity, isSinhala ? R.font.bindumathi : R.font.product_sans_regular);
    }

    /**
     * True when the saved user has any payment option whose method is exactly "bank"; no user, a
     * null list or an empty list gives false.
     */
    public static boolean hasBankAccount(Context context) {
        HelakuruUser user = Utils.getHelakuruUser(context);

        if (user == null)
            return false;

        List<PaymentOption> preferredPaymentOptions = user.getPaymentOptionList(context);

        if (preferredPaymentOptions == null || preferredPaymentOptions.isEmpty())
            return false;

        for (PaymentOption option : preferredPaymentOptions) {
            if (option.getMethod().equals("bank"))
                return true;
        }

        return false;
    }

    /**
     * True only when strong or weak biometrics are usable right now; missing hardware or no
     * enrolment returns a different code and so false.
     */
    public static boolean hasBiometricAuthEnabled(Context context) {
        BiometricManager biometricManager = BiometricManager.from(context);
        return biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG
                | BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Saturation 1 keeps full colour for pro users, and 0 renders the image in greyscale for
     * everyone else.
     */
    public static void setColorFilterOnImageView(Context context, ImageView imageView) {
        int isPro = Utils.getActivationStatusFromPreference(context).equals("ACTIVE") ? 1 : 0;
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(isPro);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
    }

    /**
     * Same filter with the saturation given directly; values between 0 and 1 partly desaturate and
     * values above 1 boost colour.
     */
    public static void setColorFilterOnImageView(int isPro, ImageView imageView) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(isPro);

        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        imageView.setColorFilter(filter);
    }

    /**
     * Clears the saved user, signs out, blanks the pro and payment entries, resets keyboard and
     * theme settings, clears Sithalu data and forces light mode. The cast requires loginSupport to
     * be a GoogleLoginSupport, otherwise it throws ClassCastException.
     */
    public static void clearDataAfterSigningOut(Activity activity) {
        Utils.saveHelakuruObject(activity, null);

        ((GoogleLoginSupport) ((HelakuruApplication) activity.getApplication()).loginSupport).signOutUser();

        // MODE_PRIVATE is 0, so the sum is just MODE_MULTI_PROCESS on the same group used
        // elsewhere in this class.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE + Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("is_activated_encrypted", "");
        editor.putString("subscribed_valid_until_encrypted", "");
        editor.putString("msisdn", "");
        editor.putString("amount_encrypted", "");
        editor.putString("payment_method", "");
        editor.putString("puvath_user", "");
        editor.putBoolean("signed_out", true);
        // Putting null for a string removes the key, as SharedPreferences.Editor defines.
        editor.putString("esena_bearer_token", null);

        new KeyboardSettings(activity).setDefaultValues(activity);
        new ThemeSettings(activity).setDefaultValues(activity);

        editor.apply();
        ApiUtil.clearSithaluUserData(activity);

        // Resets dark_mode_type to 0 and applies MODE_NIGHT_NO at once to the running app.
        sharedPreferences.edit().putInt("dark_mode_type", 0).apply();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /**
     * Keeps the pro topic subscription in step with the decrypted activation status: exactly
     * "ACTIVE" subscribes, and anything else unsubscribes and removes the topic from storage.
     */
    public static void updateProTopicSubscription(Context context) {
        if (Utils.getActivationStatusFromPreference(context).equals("ACTIVE"))
            AppUtil.subscribeTopic(context, "lk.bhasha.helakuru.pro");
        else
            AppUtil.unsubscribeTopic(context, "lk.bhasha.helakuru.pro");
    }

    /**
     * Maps an activation type code to the label sent as the "pro_activation" analytics action;
     * codes without a case, such as 8, 9, 15 or 25, are sent as "NONE".
     */
    public static void sendProAnalyticEvent(Context context, int activationType) {
        String activation;
        switch (activationType) {
            case 1:
                activation = "THEME_ACTIVATION";
                break;
            case 2:
                activation = "ACTION_BTN_ACTIVATION";
                break;
            case 3:
                activation = "DASHBOARD_ACTIVATION";
                break;
            case 4:
                activation = "SYNC_SUGGESTION_ACTIVATION";
                break;
            case 5:
                activation = "PRO_ACTIVATION_IN_WIZARD";
                break;
            case 6:
                activation = "PRO_ACTIVATION_FROM_POPUP_DIALOG";
                break;
            case 7:
                activation = "PRO_ACTIVATION_FROM_REMOVE_AD_CLICK";
                break;
            case 10:
                activation = "WALLPAPER_ACTIVATION";
                break;
            case 11:
                activation = "NEXT_WORD_PREDICTION_ACTIVATION";
                break;
            case 12:
                activation = "QUOTES_ACTIVATION";
                break;
            case 13:
                activation = "DASHBOARD_SLIDER_ACTIVATION";
                break;
            case 14:
                activation = "PRO_POINTS_ACTIVATION";
                break;
            case 16:
                activation = "DASHBOARD_REMOVE_ADS_ACTIVATION";
                break;
            case 17:
                activation = "PROFILE_ACTIVATION";
                break;
            case 18:
                activation = "SETTINGS_UPGRADE_TO_PRO_VERSION_ACTIVATION";
                break;
            case 19:
                activation = "ESENA_UPGRADE_POPUP_ACTIVATION";
                break;
            case 20:
                activation = "ESENA_REMOVE_AD_ACTIVATION";
                break;
            case 21:
                activation = "UPGRADE_TO_PRO_SIDEBAR_ACTIVATION";
                break;
            case 22:
                activation = "DYNAMIC_LINK_ACTIVATION";
                break;
            case 23:
                activation = "KEYBOARD_PREDICTION_ACTIVATION";
                break;
            case 24:
                activation = "PERSONAL_WORD_LIST_ACTIVATION";
                break;
            case 26:
                activation = "DASHBOARD_REMOVE_ADS_FOR_EXPATS_ACTIVATION";
                break;
            default:
                activation = "NONE";
        }
        Utils.sendActionToAnalytics(context, "pro_activation", activation);
    }


}
