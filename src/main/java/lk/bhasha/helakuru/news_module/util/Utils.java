/*
 * Static helpers with no instance state; the state they share lives in a private preferences file,
 * in the reaction caches of NewsDbService and in the static NewsDetailActivity.logStatus. Setting
 * up a session is a chain of three asynchronous steps (user token, bearer token, saving the user),
 * and each step starts only inside the previous one's success callback. Every path through the
 * chain ends by setting logStatus and then calling one listener method exactly once.
 */
package lk.bhasha.helakuru.news_module.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.ArrayList;
import java.util.Date;

import lk.bhasha.helakuru.model.News;
import lk.bhasha.helakuru.model.ReactionItem;
import lk.bhasha.helakuru.news_module.activity.NewsDetailActivity;
import lk.bhasha.helakuru.news_module.api.NewsClient;
import lk.bhasha.helakuru.news_module.config.Constants;
import lk.bhasha.helakuru.news_module.db.NewsDbService;
import lk.bhasha.helakuru.news_module.listener.AuthTokenListner;
import lk.bhasha.helakuru.news_module.model.AuthUserResponse;
import lk.bhasha.helakuru.news_module.model.SaveUserResponse;
import lk.bhasha.helakuru.news_module.service.DataCleaningService;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.sdk.SettRenderingEngine;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Helpers of the news module: titles, ages and images of posts, the signed-in user's session with
 * the news server, and the daily clean-up of stored reactions.
 */
public class Utils {

    /**
     * Name of the preferences file that holds the stored reactions and the last clean time.
     */
    private static final String PREFERENCE_NAME = "72d016bc-e62a-11eb-ba80-0242ac130004";
    /**
     * One day in milliseconds: 86,400,000.
     */
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

    /**
     * Comments show unless remote config turns them off (1).
     */
    public static boolean getCommentsVisibilityStatus(Context context) {
        // Any other value, including 0, keeps comments shown.
        return AppUtil.getRemoteConfig(context).getLong("helakuru_esana_hide_comments") != 1L;
    }

    /**
     * How long ago d was, e.g. "2 hours ago", in the news item wording; "" for no date.
     */
    public static String getDateDiff(Date d, Context context) {
        if (d == null) {
            return "";
        }
        // The age passed on is now minus d in milliseconds, e.g. 7,200,000 for a date two hours
        // back.
        return TimeFormatter.millisToLong(context, System.currentTimeMillis() - d.getTime());
    }

    /**
     * The title in the selected language; a Sinhala title is rendered for the app's font.
     */
    public static String getNewsTitle(Context context, News news) {
        // Only the exact code "si" picks Sinhala; any other language falls through to English.
        if (lk.bhasha.helakuru.util.Utils.getSelectedLanguage(context).equals("si")) {
            return new SettRenderingEngine(context).getSettString(news.getTitleSi());
        }
        // A missing English title returns an empty string rather than null.
        return news.getTitleEn() != null ? news.getTitleEn() : "";
    }

    /**
     * Replaces the thumbnail in imageView by the full cover image, and shows the post's title.
     */
    public static void loadOrginalImage(Context context, News news, ImageView imageView, TextView titleView) {
        // The image request starts before the title is set, but the image itself arrives later,
        // asynchronously.
        loadOrginalImage(context, news.getCover(), imageView);
        titleView.setText(getNewsTitle(context, news));
    }

    /**
     * Loads url into imageView, keeping what it shows until the image is ready.
     */
    public static void loadOrginalImage(Context context, String url, ImageView imageView) {
        // With no URL, the current image stays in place.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Using the current drawable as the placeholder keeps the thumbnail visible, instead of a
        // blank view, while the full image loads.
        GlideApp.with(context).load(url).placeholder(imageView.getDrawable()).into(imageView);
    }

    /**
     * The post's reaction counts as a list in reaction order (1 like to 6 angry).
     */
    public static ArrayList<ReactionItem> setReactionsList(News.Reactions reactions) {
        ArrayList<ReactionItem> list = new ArrayList<>();
        if (reactions == null) {
            return list;
        }
        // This order must match Constants.reactions, since item i takes its icon and text from
        // entry i; that array needs at least six entries.
        int[] counts = {reactions.getLike(), reactions.getLove(), reactions.getHaha(), reactions.getWow(),
                reactions.getSad(), reactions.getAngry()};
        for (int i = 0; i < counts.length; i++) {
            ReactionItem item = Constants.reactions[i];
            // New items are built from each template, so the shared Constants entries keep their
            // own counts.
            list.add(new ReactionItem(item.getReaction(), item.getText(), counts[i]));
        }
        return list;
    }

    /**
     * Forgets the reactions of a user who signed out.
     */
    public static void clearUserReactions(Context context) {
        // Clearing the stored key and both in-memory collections together keeps a later user from
        // seeing the last user's reactions in either place.
        lk.bhasha.helakuru.util.Utils.getSharedPreference(context, PREFERENCE_NAME).edit()
                .remove(Constants.PREFERENCE_NEWS_USER_REACTIONS).apply();
        NewsDbService.userPostReactions.clear();
        NewsDbService.userCommentReactions.clear();
    }

    /**
     * Starts the clean-up of stored reactions ({@link DataCleaningService}) at most once a day.
     */
    public static void cleanData(Context context) {
        SharedPreferences preferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, PREFERENCE_NAME);
        long now = System.currentTimeMillis();
        // Example: a clean 23 hours ago is skipped, while a stored 0, as on first run, always
        // passes, so the first call queues the work.
        if (now - preferences.getLong(Constants.PREF_LAST_CLEAN_TIME, 0) < ONE_DAY) {
            return;
        }
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(DataCleaningService.class).build());
        // The time is saved when the work is queued, not when it finishes, so a failed run is not
        // tried again until a day later.
        preferences.edit().putLong(Constants.PREF_LAST_CLEAN_TIME, now).apply();
    }

    /**
     * Opens the signed-in user's session with the news server: the user's token is exchanged for
     * the bearer token the comment and reaction calls send ("esena_bearer_token"), then the user is
     * saved there. NewsDetailActivity.logStatus tells the listener's onSuccess how it went (1 signed
     * in, -1 refused); onFailed means there was no user token to send.
     */
    public static void logPuvathUser(Context context, SharedPreferences preferences, AuthTokenListner listener) {
        // With no signed-in user, this fails at once without any network call.
        if (!((HelakuruApplication) context.getApplicationContext()).loginSupport.checkIfUserLogged()) {
            NewsDetailActivity.logStatus = -1;
            listener.onFailed();
            return;
        }
        ((HelakuruApplication) context.getApplicationContext()).loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                NewsClient client = ServiceGenerator.createService(context, NewsClient.class, true);
                client.authenticateUser(Constants.AUTHENTICATE_USER, userToken).enqueue(new Callback<AuthUserResponse>() {
                    @Override
                    public void onResponse(Call<AuthUserResponse> call, Response<AuthUserResponse> response) {
                        AuthUserResponse body = response.body();
                        // Each link is checked, since a missing body, status, data or token, or a
                        // code other than 200, all mean there is no bearer token.
                        if (body == null || body.getStatus() == null || body.getStatus().getCode() != 200
                                || body.getData() == null || body.getData().getToken() == null) {
                            NewsDetailActivity.logStatus = -1;
                            // A refusal still reports through onSuccess; only logStatus tells it
                            // apart.
                            listener.onSuccess();
                            return;
                        }
                        String token = body.getData().getToken();
                        // Stored before saveUser runs, so the bearer token is kept even if saving
                        // the user then fails.
                        preferences.edit().putString("esena_bearer_token", token).apply();
                        saveUser(client, token, listener);
                    }

                    @Override
                    public void onFailure(Call<AuthUserResponse> call, Throwable t) {
                        NewsDetailActivity.logStatus = -1;
                        // A network failure is reported like a refusal, through onSuccess with -1.
                        listener.onSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String errorMsg) {
                // No user token could be obtained, so this is reported like a signed-out user.
                NewsDetailActivity.logStatus = -1;
                listener.onFailed();
            }
        }, true);
    }

    /**
     * Last step of the chain; it needs the bearer token that authenticateUser returned.
     */
    private static void saveUser(NewsClient client, String token, AuthTokenListner listener) {
        client.saveUser(Constants.LOG_NEWS_USER, token).enqueue(new Callback<SaveUserResponse>() {
            @Override
            public void onResponse(Call<SaveUserResponse> call, Response<SaveUserResponse> response) {
                SaveUserResponse body = response.body();
                // Only code 200 counts as signed in; a 201, for example, sets -1.
                NewsDetailActivity.logStatus = body != null && body.getStatus() != null && body.getStatus().getCode() == 200 ? 1 : -1;
                // logStatus is set before the listener is called, so the listener reads the final
                // value.
                listener.onSuccess();
            }

            @Override
            public void onFailure(Call<SaveUserResponse> call, Throwable t) {
                NewsDetailActivity.logStatus = -1;
                listener.onSuccess();
            }
        });
    }
}
