/*
 * Static helpers for a facts feature: reaction counting and icons, relative "time ago" labels,
 * splitting text for speech, deep-link parsing, and small persisted values. Most stored state sits
 * in one SharedPreferences file, reached through the same preference name string, under keys such
 * as "user_data", "bearer_token_fact", "fact_id", "last_clean", "last_update" and
 * "my_comment_called". Time-gated helpers compare a saved millisecond timestamp against now with a
 * 24-hour window (86,400,000 ms). Paired methods need call order: a getter returns its default
 * until the matching save or update method has written the key.
 */
package lk.bhasha.helakuru.fact_module.utils;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.fact_module.R;
import lk.bhasha.helakuru.fact_module.model.FactCommentReply;
import lk.bhasha.helakuru.fact_module.model.FactContent;
import lk.bhasha.helakuru.fact_module.model.FactContentResponse;
import lk.bhasha.helakuru.fact_module.model.UserSaveModel;
import lk.bhasha.helakuru.fact_module.service.DataCleaningService;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.BhashaAlertDialog;

public class Utils {

    /**
     * Fixed reaction list with ids 1 to 6. The names match the keys handled by getDrawableByName,
     * and the order matches getReactionList, so index i in one lines up with index i in the other.
     */
    public static final ReactionItem[] reactions = new ReactionItem[]{
            new ReactionItem(1, "like", 0),
            new ReactionItem(2, "love", 0),
            new ReactionItem(3, "haha", 0),
            new ReactionItem(4, "wow", 0),
            new ReactionItem(5, "sad", 0),
            new ReactionItem(6, "angry", 0)
    };

    /**
     * Sums the six reaction counters of a fact. It returns -1 rather than 0 when the fact is null,
     * has no reactions object, or every counter is zero, so callers can tell "nothing to show"
     * apart from a real count.
     */
    public static int getReactionCount(FactContentResponse.Fact data) {
        int reactionCount = 0;
        if (data != null && data.getReactions() != null) {
            reactionCount += data.getReactions().getLike();
            reactionCount += data.getReactions().getAngry();
            reactionCount += data.getReactions().getSad();
            reactionCount += data.getReactions().getHaha();
            reactionCount += data.getReactions().getLove();
            reactionCount += data.getReactions().getWow();
        }
        return reactionCount == 0 ? -1 : reactionCount;
    }


    /**
     * Turns the distance from oriDate to now into a short label. A month counts as 30 days and a
     * year as 12 such months.
     */
    public static String getDateDiff(Date oriDate, Context context) {
        Date nowDate = new Date();
        // Subtracting now from oriDate and negating gives elapsed milliseconds, positive for past
        // dates. A future date goes negative and lands in the "Now" branch.
        long timeUnixFormat = (oriDate.getTime() - nowDate.getTime()) * -1;

        long UNIX_SEC = 1000;
        long timeAgo = timeUnixFormat / UNIX_SEC;

        long ONE_MINUTE = 60;
        long ONE_HOUR = 3600;
        long ONE_DAY = ONE_HOUR * 24;
        long ONE_MONTH = ONE_DAY * 30;
        long ONE_YEAR = ONE_MONTH * 12;

        if (timeAgo < 1) {
            return "Now";
        } else if (timeAgo < ONE_MINUTE) {
            return "Now";
        } else if (timeAgo < ONE_HOUR) {
            // Example: 7,500 seconds is not under 3,600, so it falls to the hour branch; 7,500 /
            // 3,600 floors to 2, giving "2h". Here 600 seconds gives "10m".
            return String.format("%dm", (int) Math.floor(timeAgo / 60.0));
        } else if (timeAgo < ONE_DAY) {
            return String.format("%dh", (int) Math.floor(timeAgo / 60.0 / 60));
        } else if (timeAgo < ONE_MONTH) {
            // From this branch on, the divisions are integer long division, so the value is
            // already truncated before Math.floor.
            return String.format("%dd", (int) Math.floor(timeAgo / 60 / 60 / 24));
        } else if (timeAgo < ONE_YEAR) {
            return String.format("%dM", (int) Math.floor(timeAgo / 60 / 60 / 24 / 30));
        } else if (timeAgo < ONE_YEAR * 365) {
            return String.format("%dy", (int) Math.floor(timeAgo / 60 / 60 / 24 / 30 / 12));
        } else {
            return "0s";
        }
    }

    public static boolean isProUser(Context context) {
        // Pro status is an exact match against "ACTIVE" on the activation status string from
        // preferences.
        return lk.bhasha.helakuru.util.Utils.getActivationStatusFromPreference(context).equals("ACTIVE");
    }

    /**
     * Returns null when no user is logged in, when no user record exists, or when the record has
     * no profile picture.
     */
    public static String getProfileUrl(Context context, LoginSupport loginSupport) {
        if (!loginSupport.checkIfUserLogged()) return null;
        HelakuruUser user = lk.bhasha.helakuru.util.Utils.getHelakuruUser(context);
        String url = null;
        if (user != null && user.getProfilePic() != null) url = user.getProfilePic();
        return url;
    }

    public static List<Integer> getReactionList(Context context) {
        List<Integer> reactions = new ArrayList<>();

        reactions.add(R.drawable.like_min);

        reactions.add(R.drawable.heart_min);

        reactions.add(R.drawable.ha_ha_min);

        reactions.add(R.drawable.wow_min);

        reactions.add(R.drawable.sad_min);

        reactions.add(R.drawable.angry_min);

        return reactions;
    }

    /**
     * Maps a reaction name from the reactions array to its icon. Unknown names return -1, and a
     * null name throws NullPointerException, as any switch on a null String does.
     */
    public static int getDrawableByName(String name) {
        switch (name) {
            case "like":
                return R.drawable.like_min;
            case "love":
                return R.drawable.heart_min;
            case "haha":
                return R.drawable.ha_ha_min;
            case "wow":
                return R.drawable.wow_min;
            case "sad":
                return R.drawable.sad_min;
            case "angry":
                return R.drawable.angry_min;
        }
        return -1;
    }


    /**
     * Expects time in "yyyy-MM-dd HH:mm:ss" form. Any parse or formatting exception is printed and
     * turned into an empty label.
     */
    public static String getRelativeCommentedTime(Activity mActivity, String time) {
        try {
            return getDateDiff(TimeFormatter.getFormattedDate("yyyy-MM-dd HH:mm:ss", time), mActivity);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns an empty string, never null, when there is no user or no user id.
     */
    public static String getUserId(Activity mActivity) {
        HelakuruUser user = lk.bhasha.helakuru.util.Utils.getHelakuruUser(mActivity);
        String userId = "";
        if (user != null && user.getUserId() != null) userId = user.getUserId();
        return userId;
    }

    public static void saveFactUser(Context context, UserSaveModel.UserData userData) {
        Gson gson = new Gson();
        // Stored as Gson JSON so that getFactUser can rebuild the same UserData type.
        String json = gson.toJson(userData);
        lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putString("user_data", json).apply();
    }

    public static UserSaveModel.UserData getFactUser(Context context) {
        String userData = null;
        UserSaveModel.UserData userData1 = null;
        userData = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("user_data", userData);
        // Nothing saved yet gives null, which callers must handle.
        if (userData == null) return null;
        else {
            Gson gson = new Gson();
            userData1 = gson.fromJson(userData, UserSaveModel.UserData.class);
        }
        return userData1;
    }

    public static int getSelectedSortType(Context context) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Returns 2 until a "filter_type" value has been written to this preference file.
        int selected = sharedPreferences.getInt("filter_type", 2);
        return selected;
    }

    public static void showSpeechErrorMsg(Activity mActivity) {
        final BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(mActivity);
        builder.setCancelable(true);
        builder.setTitle(mActivity.getString(R.string.msg_activate_tts_title));
        builder.setMessage(mActivity.getString(R.string.msg_activate_tts));
        // The OK button only cancels the dialog. No other action runs.
        builder.setNegativeButton(lk.bhasha.helakuru.util.Utils.getString(mActivity, lk.bhasha.helakuru.R.string.btn_ok), Dialog::cancel);
        try {
            // Any exception from building or showing the dialog is printed and swallowed, so
            // callers never see a failure.
            builder.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies content through slices no longer than the TextToSpeech input limit. Text within the
     * limit is returned whole.
     */
    public static String createContentToSpeak(String content) {
        StringBuilder sb = new StringBuilder();
        int length = content.length();
        int voiceQCopy = TextToSpeech.getMaxSpeechInputLength();
        int start = 0;
        int end = voiceQCopy;
        if (length <= voiceQCopy) {
            return sb.append(content).toString();
        } else {
            // Example with limit 4 and length 10: forCount is 2, so three passes copy [0,4), [4,8)
            // and then [8,10), because end is clamped to length after the second pass.
            int forCount = length / voiceQCopy;
            for (int i = 0; i <= forCount; i++) {
                sb.append(content.substring(start, end));
                start = start + voiceQCopy;
                end = end + voiceQCopy;
                if (length <= end) {
                    end = length;
                }
            }
            return sb.toString();
        }
    }

    /**
     * Enqueues the DataCleaningService worker at most once per 24 hours. The first call ever, when
     * "last_clean" is 0, always enqueues.
     */
    public static void cleanData(Context context) {
        WorkManager mWorkManager = WorkManager.getInstance(context);
        WorkRequest request = new OneTimeWorkRequest.Builder(DataCleaningService.class).build();
        long lastUpdate = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getLong("last_clean", 0);
        Calendar c = Calendar.getInstance(Locale.getDefault());
        long now = c.getTimeInMillis();
        boolean shouldClean = true;
        if (lastUpdate != 0) {
            long diff = now - lastUpdate;
            shouldClean = diff >= 86400000L;
        }
        if (shouldClean) {
            mWorkManager.enqueue(request);
            // The timestamp is saved only when a request was enqueued, so calls inside the window
            // leave the 24-hour clock unchanged.
            lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putLong("last_clean", System.currentTimeMillis()).apply();
        }
    }

    /**
     * Finds the reply entry (type 11 holding a FactCommentReply) whose id equals commentId. With
     * no match, it falls back to the first type-8 entry, or 0 if there is none.
     */
    public static int findReplyItemById(List<FactContent> factContent, int commentId) {
        int foundPosition = getItemPosition(factContent, 8);
        for (int i = 0; i < factContent.size(); i++) {
            if (factContent.get(i).getType() == 11 && factContent.get(i).getData() instanceof FactCommentReply && ((FactCommentReply) factContent.get(i).getData()).getId() == commentId) {
                foundPosition = i;
                break;
            }
        }
        return foundPosition;
    }

    /**
     * Returns the index of the first entry with the given type, or 0 when none matches. That 0
     * cannot be told apart from a real match at index 0.
     */
    public static int getItemPosition(List<FactContent> factContent, int positionFilter) {
        for (int i = 0; i < factContent.size(); i++) {
            if (positionFilter == factContent.get(i).getType()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Stacks the reaction icon (layer 1) over the background (layer 0).
     */
    public static LayerDrawable getReactionDrawable(Context context, int factLikeImage) {
        Drawable[] layers = new Drawable[2];
        layers[0] = context.getResources().getDrawable(R.drawable.reaction_fab_background);
        layers[1] = context.getResources().getDrawable(factLikeImage);


        LayerDrawable layerDrawable = new LayerDrawable(layers);

        // API 23 and up can size layer 1 to 90x90 and centre it. Older versions shrink it with
        // 200-pixel insets on every side instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            layerDrawable.setLayerSize(1, 90, 90);
            layerDrawable.setLayerGravity(1, Gravity.CENTER);
        } else {
            layers[0].setBounds(5,5,5,5);
            layerDrawable.setLayerInset(1, 200, 200, 200, 200);

            layerDrawable.setPaddingMode(0);
        }
        return layerDrawable;
    }

    /**
     * Token paired with getAuthToken, which returns null until this has run.
     */
    public static void saveAuthKey(Application application, String token) {
        lk.bhasha.helakuru.util.Utils.getSharedPreference(application, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putString("bearer_token_fact", token).apply();
    }

    public static String getAuthToken(Application application) {
        return lk.bhasha.helakuru.util.Utils.getSharedPreference(application, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("bearer_token_fact", null);
    }

    public static String getYoutubeThumUrl(String data) {
        return "https://img.youtube.com/vi/" + lk.bhasha.helakuru.util.Utils.getYouTubeId(data) + "/0.jpg";
    }

    /**
     * Returns true when a profile id was stored earlier and either no user is logged in or the
     * logged user's profile id equals it. Otherwise it saves the current user's profile id, so the
     * next call with the same user returns true.
     */
    public static boolean isSameUser(Context context) {
        HelakuruUser user = lk.bhasha.helakuru.util.Utils.getHelakuruUser(context);
        String userId = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getString("fact_id", null);
        if (userId != null && (user == null || user.getProfileId().equals(userId))) return true;
        else {
            saveLoggedUser(context);
            return false;
        }
    }

    public static void saveLoggedUser(Context context) {
        HelakuruUser user = lk.bhasha.helakuru.util.Utils.getHelakuruUser(context);
        if (user != null)
            lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putString("fact_id", user.getProfileId()).apply();
    }

    /**
     * Returns 0 when there is no user or no profile id. A non-numeric id makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int getProfileId(Context context) {
        HelakuruUser user = lk.bhasha.helakuru.util.Utils.getHelakuruUser(context);
        String id = null;
        if (user != null) id = user.getProfileId();
        return id == null ? 0 : Integer.parseInt(id);
    }

    /**
     * True when categories were never fetched or the last recorded fetch is 24 hours old. Only
     * updateLastCategoryUpdate moves that timestamp.
     */
    public static boolean shouldFetchCategorys(Context context) {
        SharedPreferences preference = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        long lastUpdate = preference.getLong("last_update", 0);
        if (lastUpdate == 0) return true;
        Calendar c = Calendar.getInstance(Locale.getDefault());
        long now = c.getTimeInMillis();
        return (now - lastUpdate) >= 86400000L;
    }

    public static void updateLastCategoryUpdate(Context context) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        long now = c.getTimeInMillis();
        lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putLong("last_update", now).apply();
    }

    /**
     * Prefers the "newsid" query parameter. Otherwise, for a matching host path, it takes the
     * sixth "/"-separated piece and drops any query part.
     */
    public static String getFactIdFromDeepLink(String url) {
        Uri uri = Uri.parse(url);
        String param = uri.getQueryParameter("newsid");
        if (param != null) return param;
        else {
            if (url != null && url.contains("www.facts.example/aththa")) {
                if (url.split("/").length > 5) {
                    String factId = url.split("/")[5];
                    factId = factId.split("\\?")[0];
                    return factId;
                }
            }
        }
        return null;
    }

    /**
     * Accepts only "eng" or "sin": first from the "lang" query parameter, then from the last path
     * segment. Anything else falls back to the app's selected language.
     */
    public static String getLanguage(Context context, String url) {
        Uri uri = Uri.parse(url);
        String lang = uri.getQueryParameter("lang");
        if (lang != null && !lang.equals("") && (lang.equals("eng") || lang.equals("sin"))) {
            return lang;
        } else {
            String[] urlSplits = url.split("/");
            if (urlSplits.length > 0) {
                String lastSegment = urlSplits[urlSplits.length - 1];
                if (lastSegment.equals("eng") || lastSegment.equals("sin")) {
                    return lastSegment;
                }
            }
        }
        return lk.bhasha.helakuru.util.Utils.getSelectedLanguage(context).toString();
    }

    /**
     * Once set, this flag stays true, since nothing here clears it. getMycommentCalled returns
     * false until then.
     */
    public static void setMycommentCalled(Context applicationContext) {
        lk.bhasha.helakuru.util.Utils.getSharedPreference(applicationContext, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putBoolean("my_comment_called", true).apply();
    }

    public static boolean getMycommentCalled(Context applicationContext) {
        return lk.bhasha.helakuru.util.Utils.getSharedPreference(applicationContext, "72d016bc-e62a-11eb-ba80-0242ac130004").getBoolean("my_comment_called", false);
    }
}
