/*
 * Collects the helpers for the social feed screens. They register and activate the signed-in user
 * with the feed server, sync likes, follows and notifications into the local database, and send
 * like, follow, delete and report requests. They also hold the text formatting, image loading and
 * bottom-sheet dialogs those screens share. Each network call gets a SithaluClient from
 * ServiceGenerator, is answered through a ServerRespond subclass, and is judged by the status code
 * inside the body, where 200 is success. Results go back through static listener fields, so each
 * new call replaces the listener that any pending request reports to. Database writes run on
 * freshly started threads, and most state lives in one preference file that every method fetches
 * by the same name.
 */
package lk.bhasha.helakuru.sithulu_module.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Range;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.ironz.binaryprefs.Preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.activity.LoginActivity;
import lk.bhasha.helakuru.api.ApiUtil;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.listener.OnAuthenticateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.sithulu_module.R;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDashboardActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluFollowersActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluImageActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluMainActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluOtherProfileActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluProfileActivity;
import lk.bhasha.helakuru.sithulu_module.activity.SithaluReplyActivity;
import lk.bhasha.helakuru.sithulu_module.activity.StaggertViewActivity;
import lk.bhasha.helakuru.sithulu_module.api.SithaluClient;
import lk.bhasha.helakuru.sithulu_module.config.Constants;
import lk.bhasha.helakuru.sithulu_module.db.SithaluFollowingDAO;
import lk.bhasha.helakuru.sithulu_module.db.SithaluLikesDAO;
import lk.bhasha.helakuru.sithulu_module.db.SithaluNotificationDAO;
import lk.bhasha.helakuru.sithulu_module.db.SithaluRoomDB;
import lk.bhasha.helakuru.sithulu_module.model.AddSithaluResponse;
import lk.bhasha.helakuru.sithulu_module.model.BaseResponse;
import lk.bhasha.helakuru.sithulu_module.model.FeedResponseBody;
import lk.bhasha.helakuru.sithulu_module.model.FollowerSyncCallResponse;
import lk.bhasha.helakuru.sithulu_module.model.LikeSyncCallResponse;
import lk.bhasha.helakuru.sithulu_module.model.NimithiObject;
import lk.bhasha.helakuru.sithulu_module.model.NimithiResponse;
import lk.bhasha.helakuru.sithulu_module.model.NotificationInnerObject;
import lk.bhasha.helakuru.sithulu_module.model.NotificationInnerPost;
import lk.bhasha.helakuru.sithulu_module.model.NotificationObject;
import lk.bhasha.helakuru.sithulu_module.model.NotificationParameters;
import lk.bhasha.helakuru.sithulu_module.model.NotificationResponse;
import lk.bhasha.helakuru.sithulu_module.model.ProfileDetailObject;
import lk.bhasha.helakuru.sithulu_module.model.ReplyComment;
import lk.bhasha.helakuru.sithulu_module.model.SithaluBody;
import lk.bhasha.helakuru.sithulu_module.model.SithaluDashboardResponce;
import lk.bhasha.helakuru.sithulu_module.model.SithaluLikesTable;
import lk.bhasha.helakuru.sithulu_module.model.SithaluReportResponse;
import lk.bhasha.helakuru.sithulu_module.model.SithaluUser;
import lk.bhasha.helakuru.sithulu_module.model.SithluFollowingTable;
import lk.bhasha.helakuru.sithulu_module.model.UserResponse;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.TextViewPlus;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * All members are static and no instance is ever needed. The only shared state is the preference
 * file, the local database and the static listener fields declared at the end of the class, each
 * of which holds one listener at a time.
 */
public class Utils {
    //region Activation/ Login/ Sync
    private final static String CLASS_NAME = "Utils";

    /**
     * Preference key for the time of the last completed sync. It is written after activation and
     * after a successful follower save, and getLastSyncTime returns it to the like, follower and
     * notification sync requests. It reads as 0 when no sync has ever finished.
     */
    private final static String PREF_LAST_SYNC_TIME = "sithalu_sync_last_time";
    /**
     * Preference key stamped by saveUserData. logSithaluUser treats a stored 0 as "never
     * registered", which is the only case in which it registers the user without isForLogin being
     * true.
     */
    private final static String PREF_SITHALU_USER_ADD_LAST_TIME = "sithalu_user_add_last_time";
    /**
     * Preference flag that makes subscribeToTopic subscribe to the general topic only once for as
     * long as this preference file keeps the value.
     */
    private final static String PREF_SITHALU_TOPIC_SUBSCRIBE = "sithalu_topic_subscribe";

    private static int likeSyncCount = 3;
    private static int followSyncCount = 3;

    private static boolean isSuccessLikeSync;
    private static boolean isSuccessFollowSync;

    /**
     * Activates an already registered user. It posts the app user's id, name, picture, instant
     * token, a fixed 1 and the app version code to the activation endpoint. A 200 reply saves the
     * returned profile and last sync time, then calls onActivateSuccess; every other outcome shows
     * a toast and calls onActivateFailed. When no app user is logged in, nothing is sent and
     * neither callback ever runs.
     */
    public static void activateSithaluUser(final Activity mActivity, final onActivateListener listener) {
        // The listener goes into a shared static field rather than being captured by the callback,
        // so a second activation started before this reply arrives takes over both replies'
        // callbacks.
        Utils.activateListener = listener;
        LoginSupport loginSupport = ((HelakuruApplication) mActivity.getApplication()).loginSupport;
        boolean isLoggedUser = loginSupport.checkIfUserLogged();
        String instantToken = "";
        // Base activities read the token through their own preference accessor, while any other
        // activity reads the platform preference file of the same name. A missing token becomes an
        // empty string.
        if (mActivity instanceof HelakuruBaseActivity) {
            instantToken = ((HelakuruBaseActivity) mActivity).getDefaultSharedPreferences(
                    "my_preference", Context.MODE_PRIVATE).getString("pref_instant_token", "");
        } else {
            instantToken = mActivity.getSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_instant_token", "");
        }
        int appVersionCode = getAppVersionCode(mActivity);
        if (isLoggedUser) {
            // Every request in this class refreshes the auth key through ServerRespond before the
            // service is built, so the key is set up before the call is enqueued.
            ServerRespond.createNewAuthKey(mActivity);
            // An absent profile picture is sent as an empty string, never as null.
            String woPic = "";
            if (loginSupport.getProfilePic() != null) {
                woPic = loginSupport.getProfilePic();
            }
            SithaluClient sithaluClient = ServiceGenerator.createService(mActivity, SithaluClient.class, true);
            sithaluClient.logUser("https://api.example/v4/user/active", loginSupport.getUserId(), loginSupport.getUserName(), woPic, instantToken, 1, appVersionCode).enqueue(new ServerRespond<UserResponse>(mActivity) {
                @Override
                public void onSuccess(Object success) {
                    try {
                        Response<UserResponse> response = (Response<UserResponse>) success;
                        // Only code 200 counts as success. If the body has no status object, the
                        // getCd call throws and the catch block below reports the failure the same
                        // way as a bad code.
                        if (response.body() != null && response.body().getSts().getCd() == 200) {
                            String userName = "";
                            // The display name prefers unm when it is non-null and non-empty, and
                            // otherwise falls back to nm. For example, an empty unm with a filled
                            // nm saves nm as the nickname.
                            if (response.body().getDt().getUnm() != null && !response.body().getDt().getUnm().isEmpty()) {
                                userName = response.body().getDt().getUnm();
                            } else {
                                userName = response.body().getDt().getNm();
                            }
                            SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mActivity, "72d016bc-e62a-11eb-ba80-0242ac130004");
                            String userImg = null;
                            userImg = response.body().getDt().getUimg();
                            saveUserData(mActivity, sharedPreferences, response.body().getDt().getUid(), userName, userImg, response.body().getDt());
                            // Activation also stamps the last sync time with now, so the next sync
                            // request sends this moment.
                            savePreferenceLastSyncTime(mActivity, System.currentTimeMillis());
                            if (activateListener != null) {
                                activateListener.onActivateSuccess();
                            }
                        } else {
                            if (response.body() != null && response.body().getSts() != null) {
                                Log.d(CLASS_NAME, "sithalu activation:" + response.body().getSts().getErr());
                            }
                            Toast.makeText(mActivity, "sithalu Activation fail", Toast.LENGTH_LONG).show();
                            if (activateListener != null) {
                                activateListener.onActivateFailed();
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(mActivity, "sithalu Activation fail", Toast.LENGTH_LONG).show();
                        if (activateListener != null) {
                            activateListener.onActivateFailed();
                        }
                    }
                }

                @Override
                public void onFailed(String message) {
                    Toast.makeText(mActivity, "sithalu Activation fail", Toast.LENGTH_LONG).show();
                    if (activateListener != null) {
                        activateListener.onActivateFailed();
                    }
                }
            });
        }
    }

    /**
     * Registers the logged-in app user with the feed server on the initialize endpoint. Code 200
     * means the user is fully registered: it saves the profile, marks the user logged, starts the
     * full like-then-follower sync and subscribes to the general topic. Code 203 means registered
     * but not yet activated. Any other code, or a transport failure, calls onLoginFailed.
     */
    public static void logSithaluUser(final Activity mActivity, boolean isForLogin, final onLoginListener listener) {
        Utils.loginListener = listener;
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mActivity, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // A stored 0 means saveUserData has never run on this preference file.
        long last_sithalu_add_time = sharedPreferences.getLong(PREF_SITHALU_USER_ADD_LAST_TIME, 0);
        LoginSupport loginSupport = ((HelakuruApplication) mActivity.getApplication()).loginSupport;
        boolean isLoggedUser = loginSupport.checkIfUserLogged();
        String instantToken = "";
        if (mActivity instanceof HelakuruBaseActivity) {
            instantToken = ((HelakuruBaseActivity) mActivity).getDefaultSharedPreferences(
                    "my_preference", Context.MODE_PRIVATE).getString("pref_instant_token", "");
        } else {
            instantToken = mActivity.getSharedPreferences("my_preference", Context.MODE_PRIVATE).getString("pref_instant_token", "");
        }

        int appVersionCode = getAppVersionCode(mActivity);
        // Work happens only for a logged-in app user, and only when the caller forces it with
        // isForLogin or the user was never registered. Otherwise the method returns without
        // calling either listener method.
        if (isLoggedUser && (isForLogin || last_sithalu_add_time == 0)) {
            // The request needs the instant token. When the token is empty, the else branch
            // refreshes it first and then repeats this whole method.
            if (!instantToken.isEmpty()) {
                ServerRespond.createNewAuthKey(mActivity);
                String woPic = "";
                if (loginSupport.getProfilePic() != null) {
                    woPic = loginSupport.getProfilePic();
                }
                SithaluClient sithaluClient = ServiceGenerator.createService(mActivity, SithaluClient.class, true);
                sithaluClient.logUser("https://api.example/v4/user/initialize", loginSupport.getUserId(), loginSupport.getUserName(), woPic, instantToken, 1, appVersionCode).enqueue(new ServerRespond<UserResponse>(mActivity) {
                    @Override
                    public void onSuccess(Object success) {
                        try {
                            Response<UserResponse> response = (Response<UserResponse>) success;
                            // On 200 nothing here calls the login listener. syncLikeCall leads to
                            // syncFollowersCall, which calls onLoginSuccess(true) once the
                            // follower step ends, whatever that step's outcome.
                            if (response.body() != null && response.body().getSts().getCd() == 200) {
                                String userName = "";
                                if (response.body().getDt().getUnm() != null && !response.body().getDt().getUnm().isEmpty()) {
                                    userName = response.body().getDt().getUnm();
                                } else {
                                    userName = response.body().getDt().getNm();
                                }
                                String userImg = null;
                                userImg = response.body().getDt().getUimg();
                                saveUserData(mActivity, sharedPreferences, response.body().getDt().getUid(), userName, userImg, response.body().getDt());
                                ApiUtil.setSithaluAsLogged(mActivity, true);
                                // false selects the full sync: a progress sheet is shown and the
                                // like and follow tables are cleared before the server lists are
                                // inserted.
                                syncLikeCall(mActivity, false);
                                subscribeToTopic(mActivity);
                            } else if (response.body() != null && response.body().getSts().getCd() == 203) {
                                Log.d(CLASS_NAME, "Initially registered");
                                String userName = "";
                                if (response.body().getDt().getUnm() != null && !response.body().getDt().getUnm().isEmpty()) {
                                    userName = response.body().getDt().getUnm();
                                } else {
                                    userName = response.body().getDt().getNm();
                                }
                                String userImg = null;
                                userImg = response.body().getDt().getUimg();
                                // The id -1 is saved in place of a server id because no server id
                                // is used on this path.
                                saveUserData(mActivity, sharedPreferences, -1, userName, userImg, response.body().getDt());
                                if (loginListener != null) {
                                    loginListener.onLoginSuccess(false);
                                }
                                ApiUtil.setSithaluAsLogged(mActivity, true);
                                subscribeToTopic(mActivity);
                            } else {
                                if (response.body() != null && response.body().getSts() != null) {
                                    Log.d(CLASS_NAME, "sithalu login:" + response.body().getSts().getErr());
                                }
                                Toast.makeText(mActivity, "sithalu login fail", Toast.LENGTH_LONG).show();
                                if (loginListener != null) {
                                    loginListener.onLoginFailed();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(mActivity, "Login Fail", Toast.LENGTH_LONG).show();
                            if (loginListener != null) {
                                loginListener.onLoginFailed();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        Toast.makeText(mActivity, "Login Fail", Toast.LENGTH_LONG).show();
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    }
                });
            } else {
                // ApiUtil.updateFirebaseToken is expected to store a token, so the repeated call
                // takes the non-empty branch.
                ApiUtil.updateFirebaseToken(mActivity, new OnAuthenticateListener() {
                    @Override
                    public void onAuthenticated(HelakuruUser user) {
                        // Repeats with the same arguments, so isForLogin and the listener carry
                        // over to the second attempt.
                        logSithaluUser(mActivity, isForLogin, listener);
                    }

                    @Override
                    public void onAuthenticationFailed(int msgID) {
                        // Here only a toast is shown; the login listener is not told of the
                        // failure.
                        Toast.makeText(mActivity, "Sithalu Auth Fail", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Persists the user's id, nickname and photo URL through ApiUtil and writes the whole profile
     * object to the file SithaluProfileUpdateInfo_v2. It then stamps the registration time. The
     * rsp argument becomes the stored user id, which is -1 on the 203 path.
     */
    private static void saveUserData(final Activity mActivity, SharedPreferences sharedPreferences, int rsp, String userName, String userImg, ProfileDetailObject profileDetailObject) {
        ApiUtil.setSithaluUserId(mActivity, rsp);
        ApiUtil.saveNickName(mActivity, userName);
        ApiUtil.saveSithaluProfilePhotoUrl(mActivity, userImg);
        lk.bhasha.helakuru.util.Utils.writeOnFile(mActivity, "SithaluProfileUpdateInfo_v2", profileDetailObject);

        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        // This stamp is what makes later logSithaluUser calls with isForLogin false skip
        // registration.
        preferenceEditor.putLong(PREF_SITHALU_USER_ADD_LAST_TIME, System.currentTimeMillis());
        preferenceEditor.apply();
    }

    /**
     * Subscribes to the general topic the first time it runs, then sets the flag so later logins
     * skip the subscription.
     */
    private static void subscribeToTopic(Activity mContext) {

        SharedPreferences preferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        boolean is_sithalu_topic_subscribe = preferences.getBoolean(PREF_SITHALU_TOPIC_SUBSCRIBE, false);
        if (!is_sithalu_topic_subscribe) {
            AppUtil.subscribeTopic(mContext, "lk.bhasha.helakuru.sithalu");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(PREF_SITHALU_TOPIC_SUBSCRIBE, true);
            editor.apply();
        }
    }

    /**
     * Fetches the ids the user has liked since the last sync and saves them on a new thread. In
     * every outcome it then moves on to syncFollowersCall, so a failed like sync never stops the
     * chain. isDailySync false means a first login: a progress sheet is shown and the like table
     * is replaced rather than extended.
     */
    private static void syncLikeCall(final Context mContext, boolean isDailySync) {
        if (!isDailySync) {
            // The sheet opened here registers onSyncProgressChangeListener, which
            // syncFollowersCall later updates and closes.
            showSyncProgress(mContext);
        }
        ServerRespond.createNewAuthKey(mContext);
        // Users who are not logged in and activated are sent an empty user id.
        String userId = "";
        if (ApiUtil.isSithaluLogAndActivated(mContext)) {
            userId = String.valueOf(ApiUtil.getSithaluUserId(mContext));
        }
        SithaluClient sithaluClient = ServiceGenerator.createService(mContext, SithaluClient.class, true);
        sithaluClient.syncLikes("https://api.example/v4/sync/likes", userId, getLastSyncTime(mContext)).enqueue(new ServerRespond<LikeSyncCallResponse>(mContext) {
            @Override
            public void onSuccess(Object success) {
                try {
                    Response<LikeSyncCallResponse> response = (Response<LikeSyncCallResponse>) success;
                    if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 200)) {
                        // The database write runs on its own thread. The follower request below
                        // starts at once and does not wait for this write to finish.
                        new Thread(() -> {
                            //Save Like sithalu list into db
                            int[] sithalu_like = response.body().getDt().getS_like();
                            int[] comment_like = response.body().getDt().getC_like();
                            int[] reply_list = response.body().getDt().getR_like();
                            saveSyncLikeList(mContext, sithalu_like, comment_like, reply_list, isDailySync);
                        }).start();
                    }
                } catch (Exception e) {
                }
                // This call sits outside the try block so it runs after a success, a non-200 code
                // or an exception alike.
                syncFollowersCall(mContext, isDailySync);
            }

            @Override
            public void onFailed(String message) {
                syncFollowersCall(mContext, isDailySync);
            }
        });
    }

    /**
     * Starts the daily incremental sync: likes, then followers, then notifications. No progress
     * sheet is shown and no table is cleared. The given listener receives onLoginSuccess(true)
     * when the follower step ends, whether it succeeded or not.
     */
    public static void proceedDailySync(Activity mContext, onLoginListener listener) {
        loginListener = listener;
        syncLikeCall(mContext, true);
    }

    /**
     * Turns the three id arrays into like rows. Each row stores -1 in the two id columns that do
     * not apply, which marks the row's kind. For example, post likes [5] and comment likes [9]
     * give rows (post 5, comment -1, reply -1) and (post -1, comment 9, reply -1). A null array
     * adds no rows.
     */
    public static void saveSyncLikeList(Context mContext, int[] sithaluId, int[] commentId, int[] replyList, boolean isDailySync) {
        List<SithaluLikesTable> sithaluLikesTables = new ArrayList<>();
        if (sithaluId != null) {
            for (int id : sithaluId) {
                SithaluLikesTable sithaluLikesTable = new SithaluLikesTable();
                sithaluLikesTable.setSithaluId(id);
                sithaluLikesTable.setCommentId(-1);
                sithaluLikesTable.setReplyId(-1);
                sithaluLikesTables.add(sithaluLikesTable);
            }
        }
        if (commentId != null) {
            for (int id : commentId) {
                SithaluLikesTable sithaluLikesTable = new SithaluLikesTable();
                sithaluLikesTable.setSithaluId(-1);
                sithaluLikesTable.setReplyId(-1);
                sithaluLikesTable.setCommentId(id);
                sithaluLikesTables.add(sithaluLikesTable);
            }
        }
        if (replyList != null) {
            for (int id : replyList) {
                SithaluLikesTable sithaluLikesTable = new SithaluLikesTable();
                sithaluLikesTable.setSithaluId(-1);
                sithaluLikesTable.setReplyId(id);
                sithaluLikesTable.setCommentId(-1);
                sithaluLikesTables.add(sithaluLikesTable);
            }
        }

        SithaluLikesDAO sithaluLikesDAO = SithaluRoomDB.getInstance(mContext).likesDAO();
        // A full sync empties the table first so it mirrors the server list exactly. A daily sync
        // only adds rows.
        if (!isDailySync) {
            sithaluLikesDAO.deleteAll();
        }
        // The insert count and the total row count read back afterwards are logged only; they do
        // not affect the result.
        long[] ids = sithaluLikesDAO.insertLikeList(sithaluLikesTables);
        Log.d("SithaluDashboardActivity", "sithalu like list insert count: " + ids.length);
        List<SithaluLikesTable> like_list = sithaluLikesDAO.getAll();
        Log.d("SithaluDashboardActivity", "sithalu like list count: " + like_list.size());
    }

    /**
     * Second step of both sync chains. It fetches the follow list since the last sync and, on code
     * 200, saves it and stamps the sync time on a new thread. A daily sync then continues to
     * syncNotificationCall, while a full sync closes the progress sheet. Either way the login
     * listener hears onLoginSuccess(true).
     */
    private static void syncFollowersCall(final Context mContext, final boolean isDailySync) {
        // The sheet text is changed only during a full sync and only when the sheet's listener has
        // been set.
        if (onSyncProgressChangeListener != null && !isDailySync) {
            onSyncProgressChangeListener.onChange(mContext.getResources().getString(R.string.title_sync_followers));
        }
        ServerRespond.createNewAuthKey(mContext);
        String userId = "";
        if (ApiUtil.isSithaluLogAndActivated(mContext)) {
            userId = String.valueOf(ApiUtil.getSithaluUserId(mContext));
        }
        SithaluClient sithaluClient = ServiceGenerator.createService(mContext, SithaluClient.class, true);
        sithaluClient.syncFollowers("https://api.example/v4/sync/followers", userId, getLastSyncTime(mContext)).enqueue(new ServerRespond<FollowerSyncCallResponse>(mContext) {
            @Override
            public void onSuccess(Object success) {
                try {
                    Response<FollowerSyncCallResponse> response = (Response<FollowerSyncCallResponse>) success;
                    if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 200)) {
                        // The last sync time is written only after the follows are saved, so it
                        // advances only after a 200 follower reply. Activation is the one other
                        // place that writes it.
                        new Thread(() -> {
                            //Save the following
                            List<FollowerSyncCallResponse.FollowIdObject> dt = response.body().getDt();
                            saveFollowersIdList(mContext, dt, isDailySync);
                            savePreferenceLastSyncTime(mContext, System.currentTimeMillis());
                        }).start();
                    }
                } catch (Exception e) {
                }

                // A daily sync has no sheet to close. A full sync never fetches notifications.
                if (isDailySync) {
                    syncNotificationCall(mContext);
                } else if (onSyncProgressChangeListener != null) {
                    onSyncProgressChangeListener.onFinish();
                }

                // Runs after success, a bad code or an exception alike, always passing true.
                if (loginListener != null) {
                    loginListener.onLoginSuccess(true);
                }
            }

            @Override
            public void onFailed(String message) {
                if (isDailySync) {
                    syncNotificationCall(mContext);
                } else if (onSyncProgressChangeListener != null) {
                    onSyncProgressChangeListener.onFinish();
                }
                if (loginListener != null) {
                    loginListener.onLoginSuccess(true);
                }
            }
        });
    }

    /**
     * Builds one follow row per entry, with notifications enabled when is_ntfy equals 1. A null
     * list changes nothing; during a full sync that also means the table is not cleared. The
     * method reads and writes the database, and the sync calls it from a background thread.
     */
    public static void saveFollowersIdList(Context mContext, List<FollowerSyncCallResponse.FollowIdObject> followersIdsList, boolean isDailySync) {
        if (followersIdsList != null) {
            SithaluFollowingDAO sithaluFollowingDAO = SithaluRoomDB.getInstance(mContext).followingDAO();
            List<SithluFollowingTable> sithluFollowingTables = new ArrayList<>();
            for (int i = 0; i < followersIdsList.size(); i++) {
                SithluFollowingTable sithluFollowingTable = new SithluFollowingTable();
                sithluFollowingTable.setUid(followersIdsList.get(i).getUid());
                sithluFollowingTable.setNotificationEnable((followersIdsList.get(i).getIs_ntfy()) == 1);

                // During a full sync only, the method subscribes to a followed user's topic when
                // is_ntfy is 1 and that uid has no row yet. This check runs before deleteAll
                // below, so users already in the table are not subscribed a second time.
                if (!isDailySync && sithaluFollowingDAO.getFollowers(followersIdsList.get(i).getUid()) == null && (followersIdsList.get(i).getIs_ntfy() == 1)) {
                    AppUtil.subscribeTopic(mContext, followersIdsList.get(i).getTopic());
                }

                sithluFollowingTables.add(sithluFollowingTable);
            }
            // The clear comes after the loop on purpose, because the loop's lookups need the old
            // rows.
            if (!isDailySync) {
                sithaluFollowingDAO.deleteAll();
            }
            long[] ids = sithaluFollowingDAO.insertFollowList(sithluFollowingTables);
            Log.d("SithaluDashboardActivity", "sithalu follow list insert count: " + ids.length);
        }
    }

    /**
     * Final step of the daily sync. It fetches notifications since the last sync time, passing a
     * fixed 1, and on code 200 stores them and sets the download flag on a new thread. Failures
     * and other codes are silent, and no listener is called.
     */
    public static void syncNotificationCall(final Context mContext) {
        ServerRespond.createNewAuthKey(mContext);
        String userId = "";
        if (ApiUtil.isSithaluLogAndActivated(mContext)) {
            userId = String.valueOf(ApiUtil.getSithaluUserId(mContext));
        }
        SithaluClient sithaluClient = ServiceGenerator.createService(mContext, SithaluClient.class, true);
        sithaluClient.getNotifications("https://api.example/v4/sync/notifications", userId, getLastSyncTime(mContext), 1).enqueue(new ServerRespond<NotificationResponse>(mContext) {
            @Override
            public void onSuccess(Object success) {
                try {
                    Response<NotificationResponse> response = (Response<NotificationResponse>) success;
                    if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 200)) {
                        new Thread(() -> {
                            saveNotificationData(mContext, response.body().getDt());
                            //Save Configuration for downloads
                            savePreferenceWhenDownloadedNotificationData(mContext);
                        }).start();
                    } else if (response.body() != null && response.body().getSts() != null) {
                        response.body().getSts().getCd();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Marks every fetched notification read before inserting the list. Items from a sync are
     * therefore stored as read; only createNotificationObjectFromPush builds unread ones.
     */
    public static void saveNotificationData(Context mContext, List<NotificationObject> sithaluNotifications) {
        for (NotificationObject o : sithaluNotifications) {
            o.setRead(true);
        }
        long[] ids = SithaluRoomDB.getInstance(mContext).notificationDAO().insertNotificationList(sithaluNotifications);
        Log.d("SithaluNotificationActivity", "sithalu notification list insert count: " + ids.length);
    }

    /**
     * Writes the sync time into the shared preference file through an editor, committed with
     * apply.
     */
    public static void savePreferenceLastSyncTime(Context mContext, long currentTime) {
        Preferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(PREF_LAST_SYNC_TIME, currentTime);
        editor.apply();
    }

    /**
     * Returns the stored last sync time, or 0 when none has been written.
     */
    public static long getLastSyncTime(Context context) {
        Preferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        return sharedPreferences.getLong(PREF_LAST_SYNC_TIME, 0);
    }

    /**
     * Returns the installed package's version code, or 0 when the package lookup throws
     * NameNotFoundException.
     */
    private static int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    //endregion

    //region For Sithalu
    public static boolean isDifferentADay(long currentTimeMillis, long lastTimeStampOfSync) {
        // The duration is truncated to whole hours and must exceed 24. For example, 24h59m gives
        // 24 and false, while 25h gives true. A last time in the future gives a negative duration
        // and false.
        long duration = currentTimeMillis - lastTimeStampOfSync;
        int hours = (int) (duration / (3600000));
        long remainingHours = (duration - (1000 * 60 * 60 * 24) * hours) / (1000 * 60 * 60);
        return hours > 24;
    }

    public static float convertDpToPixel(float dp, Context context) {
        // Scales dp by densityDpi over the default density of 160. For example, 10 dp at 480 dpi
        // gives 10 × 3 = 30 px.
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Sets each post's liked flag and its author's followed flag from the local like and follow
     * tables. It edits the given items in place and returns the same list. Null items are logged
     * and skipped, and posts without a user keep their follow flag unchanged.
     */
    public static List<FeedResponseBody> fillIsLikeAndIsFollowInSithaluList(final Context mContext, List<FeedResponseBody> serverList) {
        SithaluLikesDAO sithaluLikesDAO = SithaluRoomDB.getInstance(mContext).likesDAO();
        SithaluFollowingDAO sithaluFollowingDAO = SithaluRoomDB.getInstance(mContext).followingDAO();
        for (FeedResponseBody feedResponseBodies : serverList) {
            if (feedResponseBodies != null) {
                // A post counts as liked when any like row exists for its id.
                SithaluLikesTable sithaluLikesTable = sithaluLikesDAO.getSithaluLikeRows(feedResponseBodies.getId());
                feedResponseBodies.setIs_lk(sithaluLikesTable != null);
                if (feedResponseBodies.getUsr() != null) {
                    // The author counts as followed when their uid has a row in the follow table.
                    SithluFollowingTable sithluFollowingTable = sithaluFollowingDAO.getFollowers(feedResponseBodies.getUsr().getUid());
                    feedResponseBodies.getUsr().setIs_flw(sithluFollowingTable != null);
                }
            } else {
                Log.d(CLASS_NAME, "feed object is null");
            }
        }
        return serverList;
    }

    /**
     * Turns the time since oriDate into a short label. Under 60 seconds, and any date in the
     * future, gives "Now"; after that come minutes, hours, days, 30-day months and 360-day years.
     * Ages past the last bound give "0s".
     */
    public static String getDateDiff(Date oriDate) {
        String diffText = "";
        Date currentDate = new Date();
        // The sign is flipped so past dates give positive seconds. A future date stays negative
        // and falls into the first branch.
        long inSeconds = (oriDate.getTime() - currentDate.getTime()) * -1;
        inSeconds = inSeconds / 1000;

        if (inSeconds < 1) {
            diffText = "Now";
        } else if (inSeconds < 60) {
            diffText = "Now";
        } else if (inSeconds < 3600) {
            int minute = (int) Math.floor(((double) inSeconds / 60));
            diffText = String.format("%dm", minute);
        } else if (inSeconds < 86400) {
            int hour = (int) Math.floor(inSeconds / 60.0 / 60.0);
            diffText = String.format("%dh", hour);
        } else if (inSeconds < 2592000) {
            int day = (int) Math.floor(inSeconds / 60 / 60 / 24);
            diffText = String.format("%dd", day);
        } else if (inSeconds < 31104000) {
            int month = (int) Math.floor(inSeconds / 60 / 60 / 24 / 30);
            diffText = String.format("%dM", month);
        } else if (inSeconds < 11352960000L) {
            int year = (int) Math.floor(inSeconds / 60 / 60 / 24 / 30 / 12);
            diffText = String.format("%dy", year);
        } else {
            diffText = "0s";
        }

        return diffText;
    }

    /**
     * Follows or unfollows followerId for user uId. isFollow is sent as is_flw and toNotify as
     * is_ntfy. A 200 reply shows a success toast naming the user (when a name is given), calls the
     * listener, updates the local follow table and subscribes to or unsubscribes from that
     * profile's topic. A 404 reports removed content, and every other outcome shows the generic
     * error.
     */
    public static void sendFollowerRequest(Activity activity, int uId, int followerId, String follewerName, int isFollow, int toNotify, onFollowingListener listener) {
        // A null listener leaves the previous followingListener in place. validate depends on
        // this: it passes null so the listener set by showFollowAlertDialog hears the result.
        if (listener != null) {
            Utils.followingListener = listener;
        }
        SithaluClient sithaluClient = ServiceGenerator.createService(activity, SithaluClient.class, true);
        sithaluClient.followUser("https://api.example/v4/user/follow", getAvailableFollowCallListParams(uId, followerId, isFollow, toNotify)).enqueue(new ServerRespond<SithaluDashboardResponce>(activity) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;
                    if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 200)) {
                        if (follewerName != null && !follewerName.isEmpty()) {
                            Toast.makeText(activity, String.format(Locale.getDefault(), activity.getString(R.string.text_follow_alert_success), follewerName), Toast.LENGTH_LONG).show();
                        }
                        if (followingListener != null) {
                            followingListener.onFollowingSuccess();
                        }
                        // The local row is written only after the server accepts the request. Its
                        // notification flag is toNotify != 0.
                        saveFollowUserDataOnDb(activity, followerId, (isFollow == 1), toNotify != 0);
                        // Subscribes only when following with notifications on. An unfollow, or a
                        // follow without notifications, unsubscribes from the topic.
                        topicSubscribeWithFollowRequest(activity, (isFollow == 1) && toNotify != 0, String.valueOf(followerId));
                    } else if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 404)) {
                        Toast.makeText(activity, activity.getString(R.string.error_content_removed), Toast.LENGTH_LONG).show();
                        if (followingListener != null) {
                            followingListener.onFollowingFailed();
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                        if (followingListener != null) {
                            followingListener.onFollowingFailed();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    if (followingListener != null) {
                        followingListener.onFollowingFailed();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                if (followingListener != null) {
                    followingListener.onFollowingFailed();
                }
            }
        });
    }

    /**
     * Builds the per-profile topic name by appending the uid to a fixed prefix. For example, uid
     * 42 gives the prefix followed by profile_42.
     */
    public static void topicSubscribeWithFollowRequest(Context mContext, boolean isSubscribe, String otherUid) {
        String topic = "lk.bhasha.helakuru.sithalu.profile_" + otherUid;
        if (isSubscribe) {
            AppUtil.subscribeTopic(mContext, topic);
        } else {
            AppUtil.unsubscribeTopic(mContext, topic);
        }
    }

    /**
     * Sends a like or unlike for a post. type is sent as styp and the post id as refid, along with
     * the owner's id and lkCount. On 200 the listener is told first, then the local like table is
     * updated. A 404 shows the removed-content message, and other outcomes show the generic error
     * and log the ids.
     */
    public static void sendLikeRequest(Context context, int uId, int type, int sithaluId, int ownerId, int lkCount, boolean isLike, onLikeListener listener) {
        likeListener = listener;
        ServerRespond.createNewAuthKey(context);
        SithaluClient sithaluClient = ServiceGenerator.createService(context, SithaluClient.class, true);
        sithaluClient.addLikeOnSithalu("https://api.example/v4/sithalu/like", getAvailableLikeCallListParams(context, String.valueOf(uId), type, sithaluId, isLike, String.valueOf(ownerId), lkCount)).enqueue(new ServerRespond<SithaluDashboardResponce>(context) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;
                    if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 200)) {
                        if (likeListener != null) {
                            likeListener.onLikeSuccess();
                        }
                        // The database write runs on its own thread, so it may finish after
                        // onLikeSuccess has returned.
                        saveLikeSithaluDataOnDb(context, sithaluId, isLike);
                    } else if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 404)) {
                        if (likeListener != null) {
                            likeListener.onLikeFailed();
                        }
                        Toast.makeText(context, context.getString(R.string.error_content_removed), Toast.LENGTH_LONG).show();
                    } else {
                        if (likeListener != null) {
                            likeListener.onLikeFailed();
                        }
                        Toast.makeText(context, context.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                        Log.d(CLASS_NAME, "Profile userId: " + uId + " Stpe: " + type + " sithalu id: " + sithaluId);
                    }
                } catch (Exception e) {
                    if (likeListener != null) {
                        likeListener.onLikeFailed();
                    }
                    Toast.makeText(context, context.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    Log.d(CLASS_NAME, "Profile userId: " + uId + " Stpe: " + type + " sithalu id: " + sithaluId);
                }

            }

            @Override
            public void onFailed(String message) {
                if (likeListener != null) {
                    likeListener.onLikeFailed();
                }
                Toast.makeText(context, context.getString(R.string.error_common), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a like or unlike for a comment. Passing -1 as the type makes the body's styp an empty
     * string. Unlike the post version, the local table is updated before the listener is called,
     * and non-404 failures show no toast.
     */
    public static void sendLikeRequestForComment(Context context, int uId, int commentId, boolean isLike, int ownerId, int lkCount, onLikeListener listener) {
        likeListener = listener;
        ServerRespond.createNewAuthKey(context);
        SithaluClient sithaluClient = ServiceGenerator.createService(context, SithaluClient.class, true);
        sithaluClient.addLikeOnComment("https://api.example/v4/comment/like", getAvailableLikeCallListParams(context, String.valueOf(uId), -1, commentId, isLike, String.valueOf(ownerId), lkCount)).enqueue(new ServerRespond<SithaluDashboardResponce>(context) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;
                    if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 200)) {
                        saveLikeCommentDataOnDb(context, commentId, isLike);
                        if (likeListener != null) {
                            likeListener.onLikeSuccess();
                        }
                    } else if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 404)) {
                        if (likeListener != null) {
                            likeListener.onLikeFailed();
                        }
                        Toast.makeText(context, context.getString(R.string.error_content_removed), Toast.LENGTH_LONG).show();
                    } else {
                        if (likeListener != null) {
                            likeListener.onLikeFailed();
                        }
                    }
                } catch (Exception e) {
                    if (likeListener != null) {
                        likeListener.onLikeFailed();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                if (likeListener != null) {
                    likeListener.onLikeFailed();
                }
            }
        });
    }

    /**
     * Records a comment like as a row with post id -1 and the comment id, or deletes the rows for
     * that comment id on unlike. It runs on a new thread, and its log line shows the insert result
     * or the number of rows removed.
     */
    private static void saveLikeCommentDataOnDb(Context context, int commentId, boolean isLike) {
        new Thread(() -> {
            SithaluLikesDAO sithaluLikesDAO = SithaluRoomDB.getInstance(context).likesDAO();
            if (isLike) {
                SithaluLikesTable sithaluLikesTable = new SithaluLikesTable();
                sithaluLikesTable.setSithaluId(-1);
                sithaluLikesTable.setCommentId(commentId);
                long val = sithaluLikesDAO.insert(sithaluLikesTable);
                Log.d(CLASS_NAME, "sithalu table like comment insert: " + val);
            } else {
                int val = sithaluLikesDAO.deleteSithaluLikeRowscheckWithCommentId(commentId);
                Log.d(CLASS_NAME, "sithalu table like comment delete: " + val);
            }
        }).start();
    }

    /**
     * Builds a JSON request body and leaves out any field given as null or -1. For example, ("12",
     * -1, 40) gives {"uid":"12","refid":40}.
     */
    public static RequestBody getAvailableCallListParams(String uId, int type, int sithaluId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (uId != null) {
                jsonObject.put("uid", uId);
            }
            if (type != -1) {
                jsonObject.put("styp", type);
            }
            if (sithaluId != -1) {
                jsonObject.put("refid", sithaluId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * Like body. styp becomes an empty string when type is -1, and refid is left out when the id
     * is -1. unm and uimg come from the saved nickname and photo; ouid, ltyp ("lk" for a like,
     * "ulk" for an unlike) and lkcount are always present.
     */
    public static RequestBody getAvailableLikeCallListParams(Context context, String uId, int type, int sithaluId, boolean likeStatus, String ownerId, int lkCount) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (uId != null) {
                jsonObject.put("uid", uId);
            }
            if (type != -1) {
                jsonObject.put("styp", type);
            } else {
                jsonObject.put("styp", "");
            }
            if (sithaluId != -1) {
                jsonObject.put("refid", sithaluId);
            }
            jsonObject.put("unm", ApiUtil.getSithaluNickName(context));
            jsonObject.put("uimg", ApiUtil.getSithaluUserPhoto(context));
            jsonObject.put("ouid", ownerId);
            jsonObject.put("ltyp", likeStatus ? "lk" : "ulk");
            jsonObject.put("lkcount", lkCount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * Follow body. uid and flwr_id are left out when 0 and is_flw when -1, while is_ntfy is always
     * sent. For example, (12, 40, 1, 0) gives {"uid":12,"flwr_id":40,"is_ntfy":0,"is_flw":1}.
     */
    public static RequestBody getAvailableFollowCallListParams(int uId, int followerId, int isFollow, int isToNotify) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (uId != 0) {
                jsonObject.put("uid", uId);
            }
            if (followerId != 0) {
                jsonObject.put("flwr_id", followerId);
            }
            jsonObject.put("is_ntfy", isToNotify);
            if (isFollow != -1) {
                jsonObject.put("is_flw", isFollow);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * Records a post like as a row with comment id -1, or removes the rows for that post on
     * unlike, on a new thread.
     */
    private static void saveLikeSithaluDataOnDb(Context mContext, int sithaluId, boolean isLiked) {
        new Thread(() -> {
            SithaluLikesDAO sithaluLikesDAO = SithaluRoomDB.getInstance(mContext).likesDAO();
            if (isLiked) {
                SithaluLikesTable sithaluLikesTable = new SithaluLikesTable();
                sithaluLikesTable.setSithaluId(sithaluId);
                sithaluLikesTable.setCommentId(-1);
                long val = sithaluLikesDAO.insert(sithaluLikesTable);
                Log.d(CLASS_NAME, "sithalu table like insert: " + val);
            } else {
                int val = sithaluLikesDAO.deleteSithaluLikeRows(sithaluId);
                Log.d(CLASS_NAME, "sithalu table like delete: " + val);
            }
        }).start();
    }

    /**
     * Public entry that always stores the follow with notifications enabled.
     */
    public static void saveFollowUserDataOnDb(Context mContext, int user, boolean isFollow) {
        saveFollowUserDataOnDb(mContext, user, isFollow, true);
    }

    /**
     * Inserts a follow row carrying the given notification flag, or deletes the user's row on
     * unfollow, on a new thread.
     */
    private static void saveFollowUserDataOnDb(Context mContext, int user, boolean isFollow, boolean isNotificationEnable) {
        new Thread(() -> {
            SithaluFollowingDAO sithaluFollowingDAO = SithaluRoomDB.getInstance(mContext).followingDAO();
            if (isFollow) {
                SithluFollowingTable sithluFollowingTable = new SithluFollowingTable();
                sithluFollowingTable.setNotificationEnable(isNotificationEnable);
                sithluFollowingTable.setUid(user);
                long val = sithaluFollowingDAO.insert(sithluFollowingTable);
                Log.d(CLASS_NAME, "sithalu table like insert: " + val);
            } else {
                int val = sithaluFollowingDAO.delete(user);
                Log.d(CLASS_NAME, "sithalu table like delete: " + val);
            }
        }).start();
    }

    /**
     * Records, for a followed user, whether their posts are notified; runs off the main thread.
     */
    public static void updateNotificationEnableDataOnDb(Context mContext, int user, boolean isNotificationEnable) {
        new Thread(() -> {
            int val = SithaluRoomDB.getInstance(mContext).followingDAO().updateWithMatchedUid(user, isNotificationEnable);
            Log.d(CLASS_NAME, "sithalu table follow notification update: " + val);
        }).start();
    }

    /**
     * Asks the server to remove a post or comment, sending sid, styp and uid. Only a 200 reply
     * counts as success; any other reply calls onDeleteFailed and shows the generic error.
     */
    public static void sendDeleteRequest(Context context, int uId, int type, int sithaluId, onDeleteListener listener) {
        deleteListener = listener;
        ServerRespond.createNewAuthKey(context);
        SithaluClient sithaluClient = ServiceGenerator.createService(context, SithaluClient.class, true);
        sithaluClient.removeSithalu("https://api.example/v4/sithalu/remove", getDeleteCallListParams(String.valueOf(uId), type, sithaluId)).enqueue(new ServerRespond<SithaluDashboardResponce>(context) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<SithaluDashboardResponce> response = (Response<SithaluDashboardResponce>) object;
                    // A missing status object throws here and is handled by the catch block as a
                    // failure.
                    if (response.body() != null && response.body().getSts().getCd() == 200) {
                        if (deleteListener != null) {
                            deleteListener.onDeleteSuccess();
                        }
                    } else {
                        if (deleteListener != null) {
                            deleteListener.onDeleteFailed();
                        }
                        Toast.makeText(context, context.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    if (deleteListener != null) {
                        deleteListener.onDeleteFailed();
                    }
                    Toast.makeText(context, context.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String message) {
                if (deleteListener != null) {
                    deleteListener.onDeleteFailed();
                }
                Toast.makeText(context, context.getString(R.string.error_common), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches one page of the list for the given page number, sending an empty user id when the
     * user is not activated. Code 200 hands the data list to the listener; every other outcome
     * calls onFail.
     */
    public static void getNimithiFromServer(Context context, int page, onNimithiListener listener) {
        nimithiListener = listener;
        ServerRespond.createNewAuthKey(context);
        String userId = "";
        if (ApiUtil.isSithaluLogAndActivated(context)) {
            userId = String.valueOf(ApiUtil.getSithaluUserId(context));
        }
        SithaluClient sithaluClient = ServiceGenerator.createService(context, SithaluClient.class, true);
        sithaluClient.getNimithi("https://api.example/v4/nimithi/list", userId, page).enqueue(new ServerRespond<NimithiResponse>(context) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<NimithiResponse> response = (Response<NimithiResponse>) object;
                    if (response.body() != null && response.body().getSts().getCd() == 200) {
                        if (nimithiListener != null) {
                            nimithiListener.onNimithiDownloadSuccess(response.body().getDt());
                        }
                    } else {
                        if (nimithiListener != null) {
                            nimithiListener.onFail();
                        }
                    }
                } catch (Exception e) {
                    if (nimithiListener != null) {
                        nimithiListener.onFail();
                    }
                }
            }

            @Override
            public void onFailed(String message) {
                if (nimithiListener != null) {
                    nimithiListener.onFail();
                }
            }
        });
    }

    /**
     * Maps a category key to a position: "recent" gives 0, "m_lk" gives 1, and any other string
     * gives 2. A null name throws NullPointerException, because switch on a String dereferences
     * it.
     */
    public static int getPositionFromCategoryType(String name) {
        int pos;
        switch (name) {
            case "recent":
                pos = 0;
                break;
            case "m_lk":
                pos = 1;
                break;
            default:
                pos = 2;
        }
        return pos;
    }

    /**
     * Delete body. It uses the key "sid" for the content id where the other builders use "refid",
     * and leaves out values of -1.
     */
    public static RequestBody getDeleteCallListParams(String uId, int type, int sithaluId) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (uId != null) {
                jsonObject.put("uid", uId);
            }
            if (type != -1) {
                jsonObject.put("styp", type);
            }
            if (sithaluId != -1) {
                jsonObject.put("sid", sithaluId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
    }

    /**
     * Fits a comment's first text into a TextView capped at 8 lines, with a separate see-more
     * view. A first guess from length (over 168 characters) shows the see-more view with no bottom
     * padding. After layout, text running past 8 lines keeps that view. Otherwise text over 200
     * characters is cut and given an inline coloured tail, and the separate view is hidden.
     */
    public static void setTextOnComment(final Context mContext, final TextView tvComment, final TextView tvSeeMore, final SithaluBody comment) {
        final int seeMoreLimit = 168;
        final int maxLimit = 200;
        // This is decided before layout, so it can only use the character count. The posted check
        // below corrects it once the real line count is known.
        if (comment.getFirstText().length() > seeMoreLimit) {
            tvSeeMore.setVisibility(View.VISIBLE);
            tvComment.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                    lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), 0);
        } else {
            tvSeeMore.setVisibility(View.GONE);
            tvComment.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                    lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20));
        }
        tvComment.setMaxLines(8);
        tvComment.setText(comment.getFirstText());
        // post defers the check until the view has laid out the text; getLineCount is not
        // meaningful before that.
        tvComment.post(() -> {
            String text = comment.getFirstText();
            if (tvComment.getLineCount() > 8) {
                tvComment.setText(text);
                if (tvSeeMore.getVisibility() == View.GONE) {
                    tvComment.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                            lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), 0);
                    tvSeeMore.setVisibility(View.VISIBLE);
                }
            } else {
                // The text fits in 8 lines but is longer than 200 characters, so it is shortened
                // inline instead.
                if (comment.getFirstText().length() > maxLimit) {
                    // For example, a 250-character text shows its first 200 characters plus
                    // "\n...See more". The styled span then runs from index 200 to 212, the 12
                    // characters of the tail.
                    String appendingText = String.format("%s\n...See more", text.substring(0, maxLimit));
                    SpannableString spanText = new SpannableString(appendingText);
                    int startIndex = comment.getFirstText().substring(0, maxLimit).length();
                    int endIndex = appendingText.length();
                    spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_see_more)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The tail is drawn at 80 % of the text size in the see-more colour.
                    spanText.setSpan(new RelativeSizeSpan(0.8f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvComment.setText(spanText, TextView.BufferType.SPANNABLE);
                    if (tvSeeMore.getVisibility() == View.VISIBLE) {
                        tvSeeMore.setVisibility(View.GONE);
                        tvComment.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                                lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20));
                    }
                } else {
                    tvComment.setText(text);
                    if (tvSeeMore.getVisibility() == View.VISIBLE) {
                        tvSeeMore.setVisibility(View.GONE);
                        tvComment.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                                lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20));
                    }
                }
            }
        });
    }

    /**
     * Feed version of the comment layout. The padding goes on parentView rather than on the text.
     * A free post (TYPE_NIDAHAS_SITHALU) with a non-empty first image gets half the room: 84
     * characters and 4 lines instead of 168 and 8. The inline cut still happens at 200 characters.
     */
    public static void setTextOnCommentOnFeed(final Context mContext, final TextView tvComment, final TextView tvSeeMore, final SithaluBody comment, final ConstraintLayout parentView) {
        final int noImageLimit = 168;
        final int imageLimit = 84;
        final int seeMoreLimit = 200;
        // getFirstImage is called without a null check, so a free post must carry a non-null image
        // string.
        final int imgLimit = (comment.getStype() == Constants.TYPE_NIDAHAS_SITHALU && !comment.getFirstImage().isEmpty()) ? imageLimit : noImageLimit;
        if (comment.getFirstText().length() > imgLimit) {
            tvSeeMore.setVisibility(View.VISIBLE);
            parentView.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                    lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), 0);
        } else {
            tvSeeMore.setVisibility(View.GONE);
            parentView.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                    lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20));
        }
        // The same image test picks the line cap: 4 lines next to an image, 8 otherwise.
        final int maxLineCount = (comment.getStype() == Constants.TYPE_NIDAHAS_SITHALU && !comment.getFirstImage().isEmpty()) ? 4 : 8;
        tvComment.setMaxLines(maxLineCount);
        tvComment.setText(comment.getFirstText());
        tvComment.post(() -> {
            String text = comment.getFirstText();
            // Past the line cap, the separate see-more view is shown and the bottom padding is
            // removed.
            if (tvComment.getLineCount() > maxLineCount) {
                tvComment.setText(text);
                if (tvSeeMore.getVisibility() == View.GONE) {
                    parentView.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                            lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), 0);
                    tvSeeMore.setVisibility(View.VISIBLE);
                }
            } else {
                if (comment.getFirstText().length() > seeMoreLimit) {
                    String appendingText = String.format("%s\n...See more", text.substring(0, seeMoreLimit));
                    SpannableString spanText = new SpannableString(appendingText);
                    int startIndex = comment.getFirstText().substring(0, seeMoreLimit).length();
                    int endIndex = appendingText.length();
                    spanText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_see_more)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spanText.setSpan(new RelativeSizeSpan(0.8f), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvComment.setText(spanText, TextView.BufferType.SPANNABLE);
                    if (tvSeeMore.getVisibility() == View.VISIBLE) {
                        tvSeeMore.setVisibility(View.GONE);
                        parentView.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                                lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20));
                    }
                } else {
                    tvComment.setText(text);
                    if (tvSeeMore.getVisibility() == View.VISIBLE) {
                        tvSeeMore.setVisibility(View.GONE);
                        parentView.setPadding(lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 30), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20),
                                lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20), lk.bhasha.helakuru.util.Utils.dpToPx(mContext, 20));
                    }
                }
            }
        });
    }

    /**
     * Measures characters per laid-out line and stores eight times that value under
     * sithalu_character_count_of_line. Double newlines are collapsed to single ones first. For
     * example, 240 characters over 6 lines gives 40 per line and stores 320.
     */
    private static void saveLineCount(Context mContext, TextView tvComment, String text) {
        text = text.replace("\n\n", "\n");
        tvComment.setText(text);
        String finalText = text;
        tvComment.post(() -> {
            int lineCount = tvComment.getLineCount();
            int characterCount = finalText.length();
            // Integer division, so any remainder characters are dropped before the multiplication.
            characterCount = characterCount / lineCount;
            characterCount = characterCount * 8;
            SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
            SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
            preferenceEditor.putInt("sithalu_character_count_of_line", characterCount);
            preferenceEditor.apply();
        });
    }

    /**
     * Returns the stored value, or -1 when saveLineCount has not stored one yet.
     */
    private static int getSeeMoreCharacterLimit(Context mContext) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        return sharedPreferences.getInt("sithalu_character_count_of_line", -1);
    }

    /**
     * Gives the like icon and the count a press bounce: shrink to 0.8 over 200 ms, grow to 1.1
     * over 200 ms, then settle at 1.0 over 100 ms. Each stage starts in the previous stage's end
     * action. The icon's alpha is also set to 1.
     */
    public static void setAnimationForLike(Context context, ImageView imgLikeProfileRaw, TextView tvLikeCount, TextView tvMoveCount) {
        imgLikeProfileRaw.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).withEndAction(() -> imgLikeProfileRaw.animate().scaleX(1.1f).scaleY(1.1f).alpha(1).setDuration(200).withEndAction(() -> imgLikeProfileRaw.animate().scaleX(1.0f).scaleY(1.0f).alpha(1).setDuration(100)));
        tvLikeCount.animate().scaleX(0.8f).scaleY(0.8f).setDuration(200).withEndAction(() -> tvLikeCount.animate().scaleX(1.1f).scaleY(1.1f).setDuration(200).withEndAction(() -> tvLikeCount.animate().scaleX(1.0f).scaleY(1.0f).setDuration(100)));
    }

    /**
     * Pops the floating count up to 1.5× for 500 ms and back over 400 ms. At the same time it
     * slides the view 53 px up and back, using one reverse repeat of 500 ms each way. Nothing
     * happens for a null view.
     */
    public static void setCountMoveAnimation(TextView tvMoveCount) {
        if (tvMoveCount != null) {
            tvMoveCount.animate().scaleX(1.5f).scaleY(1.5f).alpha(1).setDuration(500).withEndAction(() -> tvMoveCount.animate().scaleX(1f).scaleY(1f).alpha(1).setDuration(400));
            Animation animation = new TranslateAnimation(0, 0, 0, -53);
            animation.setDuration(500);
            animation.setRepeatCount(1);
            animation.setRepeatMode(Animation.REVERSE);
            tvMoveCount.invalidate();
            tvMoveCount.startAnimation(animation);
        }
    }

    /**
     * Shows the liked or unliked icon and colour, writes isLiked into the model, and displays the
     * like count. The count comes from reacts when present and from lk_cnt otherwise. A count of 0
     * shows empty text, and counts above 99 use the small size; for example, 120 is shown small
     * and 99 large. The model must be a FeedResponseBody or a ReplyComment, because any other type
     * fails the cast in the else branch.
     */
    public static void setLikeInfo(final Context mContext, final ImageView imgLikeProfileRaw, final TextView tvLikeCount, BaseResponse feedResponseBody, boolean isLiked, boolean isNeedAnimate) {
        final int liveCount;
        if (isLiked) {
            imgLikeProfileRaw.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_liked));
            tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        } else {
            imgLikeProfileRaw.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_not_like));
            tvLikeCount.setTextColor(ContextCompat.getColor(mContext, R.color.color_comment_count));
        }
        // Both branches below apply the same count rules; they differ only in the model type.
        if (feedResponseBody instanceof FeedResponseBody) {
            ((FeedResponseBody) feedResponseBody).setIs_lk(isLiked);
            if (((FeedResponseBody) feedResponseBody).getReacts() != null) {
                liveCount = (((FeedResponseBody) feedResponseBody).getReacts().getLks());
                if (liveCount != 0) {
                    tvLikeCount.setText(String.valueOf(liveCount));
                    if (liveCount > 99) {
                        tvLikeCount.setTextSize(Constants.TEXT_SIZE_LIKE_COUNT_SMALL);
                    } else {
                        tvLikeCount.setTextSize(Constants.TEXT_SIZE_LIKE_COUNT_LARGE);
                    }
                } else {
                    tvLikeCount.setText("");
                }
            } else {
                liveCount = (((FeedResponseBody) feedResponseBody).getLk_cnt());
                if (liveCount != 0) {
                    tvLikeCount.setText(String.valueOf(liveCount));
                    if (liveCount > 99) {
                        tvLikeCount.setTextSize(Constants.TEXT_SIZE_LIKE_COUNT_SMALL);
                    } else {
                        tvLikeCount.setTextSize(Constants.TEXT_SIZE_LIKE_COUNT_LARGE);
                    }
                } else {
                    tvLikeCount.setText("");
                }
            }
        } else {
            ((ReplyComment) feedResponseBody).setIs_lk(isLiked);
            if (((ReplyComment) feedResponseBody).getReacts() != null) {
                liveCount = (((ReplyComment) feedResponseBody).getReacts().getLks());
                if (liveCount != 0) {
                    tvLikeCount.setText(String.valueOf(liveCount));
                    if (liveCount > 99) {
                        tvLikeCount.setTextSize(Constants.TEXT_SIZE_LIKE_COUNT_SMALL);
                    } else {
                        tvLikeCount.setTextSize(Constants.TEXT_SIZE_LIKE_COUNT_LARGE);
                    }
                } else {
                    tvLikeCount.setText("");
                }
            } else {
                liveCount = (((ReplyComment) feedResponseBody).getLk_cnt());
                if (liveCount != 0) {
                    tvLikeCount.setText(String.valueOf(liveCount));
                    if (liveCount > 99) {
                        tvLikeCount.setTextSize(Constants.TEXT_SIZE_LIKE_COUNT_SMALL);
                    } else {
                        tvLikeCount.setTextSize(Constants.TEXT_SIZE_LIKE_COUNT_LARGE);
                    }
                } else {
                    tvLikeCount.setText("");
                }
            }
        }
    }

    /**
     * Toggles the like on the model in memory and refreshes the view through setLikeInfo. Unliking
     * decrements the count, and liking increments it and plays the bounce. The server call and the
     * local table are handled elsewhere.
     */
    public static void changeLikeCount(Context mContext, ImageView imgLikeProfileRaw, TextView tvLikeCount, TextView tvMoveCount, BaseResponse commentData) {
        if (commentData instanceof FeedResponseBody) {
            if (((FeedResponseBody) commentData).isIs_lk()) {
                ((FeedResponseBody) commentData).setIs_lk(false);
                if (((FeedResponseBody) commentData).getReacts() != null) {
                    ((FeedResponseBody) commentData).getReacts().setLks(((FeedResponseBody) commentData).getReacts().getLks() - 1);
                } else {
                    ((FeedResponseBody) commentData).setLk_cnt(((FeedResponseBody) commentData).getLk_cnt() - 1);
                }
                setLikeInfo(mContext, imgLikeProfileRaw, tvLikeCount, commentData, false, true);

            } else {
                // For a post, the floating count is set to the new total before the model changes.
                // For example, 4 likes puts "5" in tvMoveCount, and the model then becomes 5.
                if (((FeedResponseBody) commentData).getReacts() != null) {
                    tvMoveCount.setText(String.valueOf(((FeedResponseBody) commentData).getReacts().getLks() + 1));
                } else {
                    tvMoveCount.setText(String.valueOf(((FeedResponseBody) commentData).getLk_cnt() + 1));
                }
                setAnimationForLike(mContext, imgLikeProfileRaw, tvLikeCount, tvMoveCount);
                ((FeedResponseBody) commentData).setIs_lk(true);
                if (((FeedResponseBody) commentData).getReacts() != null) {
                    ((FeedResponseBody) commentData).getReacts().setLks(((FeedResponseBody) commentData).getReacts().getLks() + 1);
                } else {
                    ((FeedResponseBody) commentData).setLk_cnt(((FeedResponseBody) commentData).getLk_cnt() + 1);
                }
                setLikeInfo(mContext, imgLikeProfileRaw, tvLikeCount, commentData, true, true);
            }
        } else {
            // Replies take the same path, except that no floating count is shown (null is passed
            // for it).
            if (((ReplyComment) commentData).isIs_lk()) {
                ((ReplyComment) commentData).setIs_lk(false);
                if (((ReplyComment) commentData).getReacts() != null) {
                    ((ReplyComment) commentData).getReacts().setLks(((ReplyComment) commentData).getReacts().getLks() - 1);
                } else {
                    ((ReplyComment) commentData).setLk_cnt(((ReplyComment) commentData).getLk_cnt() - 1);
                }
                setLikeInfo(mContext, imgLikeProfileRaw, tvLikeCount, commentData, false, true);

            } else {
                ((ReplyComment) commentData).setIs_lk(true);
                if (((ReplyComment) commentData).getReacts() != null) {
                    ((ReplyComment) commentData).getReacts().setLks(((ReplyComment) commentData).getReacts().getLks() + 1);
                } else {
                    ((ReplyComment) commentData).setLk_cnt(((ReplyComment) commentData).getLk_cnt() + 1);
                }
                setAnimationForLike(mContext, imgLikeProfileRaw, tvLikeCount, null);
                setLikeInfo(mContext, imgLikeProfileRaw, tvLikeCount, commentData, true, true);
            }
        }
    }

    /**
     * Formats a date as the relative day label from TimeFormatter, then a zero-padded 24-hour
     * HH:mm, then the text_to string. A null date gives an empty string.
     */
    public static String getFormattedDateForPublishTimeRelatively(Context mContext, Date crDate) {
        String formattedDate = "";
        Calendar calendar = Calendar.getInstance();
        if (crDate != null) {
            calendar.setTime(crDate);
            formattedDate = String.format(Locale.getDefault(), "%s %s%s%s %s", TimeFormatter.getDayInRelative(mContext, crDate.getTime()), String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.HOUR_OF_DAY)), ":", String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MINUTE)), mContext.getResources().getString(R.string.text_to));
        }
        return formattedDate;
    }

    /**
     * Keeps a persisted list of the 20 most recently read push ids, newest first, then marks
     * matching stored notifications as read. It runs on a new thread because it reads and writes a
     * file and the database. Any database error is logged and does not undo the file write.
     */
    public static void updateReadNotificationList(Context mContext, String pushId) {
        new Thread(() -> {
            List<String> pushIdOfflineList = (List<String>) lk.bhasha.helakuru.util.Utils.readFromFile(mContext, "offline_read_list_v2");
            if (pushIdOfflineList == null) {
                pushIdOfflineList = new ArrayList<>();
            }
            // The new id goes in front and is not de-duplicated, so reading the same id twice uses
            // two slots.
            pushIdOfflineList.add(0, pushId);
            int maximumCountForNotification = 20;
            // For example, 20 stored ids plus a new one keeps the new id and the 19 most recent,
            // dropping the oldest.
            int realReadCount = Math.min(pushIdOfflineList.size(), maximumCountForNotification);
            List<String> finalPushList = new ArrayList<>();
            for (int i = 0; i < realReadCount; i++) {
                finalPushList.add(pushIdOfflineList.get(i));
            }
            lk.bhasha.helakuru.util.Utils.writeOnFile(mContext, "offline_read_list_v2", finalPushList);
            try {
                SithaluNotificationDAO sithaluNotificationDAO = SithaluRoomDB.getInstance(mContext).notificationDAO();
                // Only the last twenty notifications are checked. They are written back through
                // insertNotificationList after being marked.
                List<NotificationObject> notificationObjects = sithaluNotificationDAO.getLastTwenty();
                Log.d(CLASS_NAME, "ID push is :" + pushId);
                if (notificationObjects != null) {
                    markReadNotifications(notificationObjects, finalPushList);
                }
                long[] ids = sithaluNotificationDAO.insertNotificationList(notificationObjects);
                Log.d(CLASS_NAME, "sithalu notification list insert count:" + ids.length);
            } catch (Exception e) {
                Log.e(CLASS_NAME, e.toString());
            }
        }).start();
    }

    /**
     * Stores a notification that arrived by push and tells the live listeners. The notification's
     * id must be a numeric string, since Integer.parseInt runs on it in the background thread. The
     * listeners are called on that background thread, so listeners that touch views must move to
     * the UI thread themselves, as showHideUnseenCount does.
     */
    public static void insertPushNotificationToDB(Context mContext, NotificationObject notificationObject) {
        if (notificationObject != null) {
            new Thread(() -> {
                SithaluNotificationDAO sithaluNotificationDAO = SithaluRoomDB.getInstance(mContext).notificationDAO();

                // The unseen count rises only when no stored notification has this id, or the
                // stored one is already read. An existing unread copy is not counted twice.
                if (sithaluNotificationDAO.getNotification(Integer.parseInt(notificationObject.getId())) == null ||
                        sithaluNotificationDAO.getNotification(Integer.parseInt(notificationObject.getId())).isEmpty() ||
                        sithaluNotificationDAO.getNotification(Integer.parseInt(notificationObject.getId())).get(0).isRead())
                    saveUnSeenNotificationCount(mContext);

                long val = sithaluNotificationDAO.insert(notificationObject);
                Log.d(CLASS_NAME, "sithalu notification insert val: " + val);
                if (notificationChangeRealTimeListener != null) {
                    notificationChangeRealTimeListener.onNotificationAdded(notificationObject);
                }

                // For "like" notifications the value passed on is the notification's id, parsed to
                // int.
                if (notificationObject.getType().equals("like")) {
                    if (onLikeAddListener != null) {
                        onLikeAddListener.onLikeAdded(Integer.parseInt(notificationObject.getId()));
                    }
                }
            }).start();
        }
    }

    /**
     * Deletes every stored notification with this id, tells the live listener, and routes the
     * removal by type. Post removals go to the feed's remove listener; comment and reply removals
     * go to the detail screen's listener. Callbacks run on the new thread.
     */
    public static void deleteNotificationWithRemovePush(Context mContext, int id, String type) {
        new Thread(() -> {
            SithaluNotificationDAO sithaluNotificationDAO = SithaluRoomDB.getInstance(mContext).notificationDAO();
            long val = sithaluNotificationDAO.deleteAllMatchWithId(id);
            Log.d(CLASS_NAME, "sithalu notification delete val: " + val);
            if (notificationChangeRealTimeListener != null) {
                notificationChangeRealTimeListener.onNotificationRemoved(id);
            }
            if (type.equals(Constants.REMOVE_TYPE_SITHALU)) {
                if (onContentRemoveListener != null) {
                    onContentRemoveListener.onRemove(id, Constants.REMOVE_TYPE_SITHALU);
                }
            } else if (type.equals(Constants.REMOVE_TYPE_COMMENT) || type.equals(Constants.REMOVE_TYPE_REPLY)) {
                if (onDetailContentRemoveListener != null) {
                    onDetailContentRemoveListener.onRemove(id, type);
                }
            }
        }).start();

    }

    /**
     * Builds an unread NotificationObject from push fields. Gson parses contentText into
     * NotificationParameters, which supply the type and time. push_id becomes both the inner push
     * id and the string id, and featuredContent becomes the post image. If contentText parses to
     * null, the getType call throws.
     */
    public static NotificationObject createNotificationObjectFromPush(String contentText, int push_id, String featuredContent, String title, String imageUrl) {
        Gson gson = new Gson();
        NotificationParameters parameters = gson.fromJson(contentText, NotificationParameters.class);
        NotificationInnerObject notificationInnerObject = new NotificationInnerObject();
        notificationInnerObject.setPush_id(push_id);
        notificationInnerObject.setParameters(parameters);
        NotificationInnerPost notificationInnerPost = new NotificationInnerPost();
        notificationInnerPost.setImage(featuredContent);
        NotificationObject notificationObject = new NotificationObject();
        notificationObject.setId(String.valueOf(push_id));
        notificationObject.setTitle(title);
        notificationObject.setProfile_pic(imageUrl);
        notificationObject.setType(parameters.getType());
        notificationObject.setData(notificationInnerObject);
        // An absent or unparseable time falls back to the current time through getDateFromString.
        notificationObject.setDate_time(getDateFromString(parameters.getDate_time()));
        notificationObject.setRead(false);
        notificationObject.setPost(notificationInnerPost);
        return notificationObject;
    }

    /**
     * Parses the pattern "yyyy-MM-dd HH:mm:ss" in the default locale and time zone. A null string
     * or any parse error returns the current time instead, so the result is never null.
     */
    public static Date getDateFromString(String date_time_string) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date parsedDate;
        if (date_time_string != null) {
            try {
                parsedDate = format.parse(date_time_string);
            } catch (Exception e) {
                e.printStackTrace();
                parsedDate = new Date();
            }
        } else {
            parsedDate = new Date();
        }
        return parsedDate;
    }

    /**
     * Sets read to true on each notification whose inner push id, as a string, appears in
     * readList. It never sets read back to false. Notifications with null data are skipped, and
     * the cost is one comparison per notification and id pair.
     */
    public static void markReadNotifications(List<NotificationObject> notificationObjects, List<String> readList) {
        if (notificationObjects != null && !notificationObjects.isEmpty()) {
            for (int i = 0; i < notificationObjects.size(); i++) {
                Log.d(CLASS_NAME, "ID is :" + notificationObjects.get(i).getId());
                for (int j = 0; j < readList.size(); j++) {
                    if (notificationObjects.get(i) != null && notificationObjects.get(i).getData() != null && readList.get(j).equals(String.valueOf(notificationObjects.get(i).getData().getPush_id()))) {
                        notificationObjects.get(i).setRead(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes the current time into SithaluMainActivity.timeStampMain from a freshly started
     * thread.
     */
    public static void updateTimestamp() {
        new Thread(() -> {
            SithaluMainActivity.timeStampMain = System.currentTimeMillis();
        }).start();
    }

    /**
     * Decodes a downsampled copy of the image, writes it as JPEG at quality 100 to profile.jpg in
     * the private imageDir, and returns that file. Each call overwrites the same file. Any
     * exception, including an undecodable image, returns null.
     */
    public static File getResizedImage(Context context, File file) {
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            // This first pass only reads dimensions into outWidth and outHeight; no bitmap is
            // allocated.
            boundsOptions.inJustDecodeBounds = true;
            boundsOptions.inSampleSize = 6;
            FileInputStream boundsStream = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsStream, null, boundsOptions);
            boundsStream.close();

            // Halve the sample size while both sides stay at least 75px
            final int requiredSize = 75;
            // For example, bounds of 1200×900 go 1 → 2 → 4 → 8, since 1200/8/2 = 75 and 900/8/2 =
            // 56 fails the 75 px test. The image is then decoded at 1/8 scale.
            int scale = 1;
            while (boundsOptions.outWidth / scale / 2 >= requiredSize && boundsOptions.outHeight / scale / 2 >= requiredSize) {
                scale *= 2;
            }

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            FileInputStream decodeStream = new FileInputStream(file);
            Bitmap resizedBitmap = BitmapFactory.decodeStream(decodeStream, null, decodeOptions);
            decodeStream.close();

            // ContextWrapper.getDir creates the private directory when it does not exist yet.
            File directory = new ContextWrapper(context).getDir("imageDir", Context.MODE_PRIVATE);
            File resizedFile = new File(directory, "profile.jpg");
            FileOutputStream outputStream = new FileOutputStream(resizedFile);
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            return resizedFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets is_notification_data_download to true once a notification sync has been stored.
     */
    public static void savePreferenceWhenDownloadedNotificationData(Context mContext) {
        Preferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("is_notification_data_download", true);
        editor.apply();
    }

    /**
     * Loads the saved profile photo as a circle with the default placeholder. The context must be
     * an Activity, and nothing is loaded when no URL is saved or the activity is finishing or
     * destroyed.
     */
    public static void updateProfilPicWithSavedUrl(Context mContext, ImageView imgProfile) {
        String photoUrl = ApiUtil.getSithaluUserPhoto(mContext);
        if (photoUrl != null) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                GlideApp
                        .with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .apply(RequestOptions.circleCropTransform()
                                        .placeholder(R.drawable.default_profile)))
                        .load(photoUrl)
                        .into(imgProfile);
            }
        }
    }

    /**
     * Loads the user's uimg as a circle crop with the default placeholder. There is no lifecycle
     * check here.
     */
    public static void loadProfileImageToView(Context mContext, ImageView userPhoto, SithaluUser sithaluUser) {
        GlideApp
                .with(mContext)
                .applyDefaultRequestOptions(new RequestOptions()
                        .apply(RequestOptions.circleCropTransform())
                        .placeholder(R.drawable.default_profile))
                .load(sithaluUser.getUimg())
                .into(userPhoto);
    }

    /**
     * Loads a URL center-cropped with corners rounded by radius px, showing the feed placeholder
     * while loading. The context must be an Activity, and a destroyed activity skips the load.
     */
    public static void loadProgressiveImageToCover(Context mContext, String url, ImageView imgSdv, int radius) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.place_holder_sithalu);
        if (!((Activity) mContext).isDestroyed()) {
            GlideApp
                    .with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(imgSdv);
        }
    }

    /**
     * Same options and lifecycle check as loadProgressiveImageToCover.
     */
    public static void loadImageToCover(Context mContext, String url, ImageView imgSdv, int radius) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop(), new RoundedCorners(radius))
                .placeholder(R.drawable.place_holder_sithalu);
        if (!((Activity) mContext).isDestroyed()) {
            GlideApp
                    .with(mContext)
                    .load(url)
                    .apply(requestOptions)
                    .into(imgSdv);
        }
    }

    /**
     * Loads the URL as a raw bitmap with no transformation and sets it directly on the view
     * through a custom target. The empty onLoadCleared leaves the last bitmap shown. The context
     * must be an Activity.
     */
    public static void loadImageToNidahasSithalu(Context mContext, String url, ImageView imgSdv) {
        if (!((Activity) mContext).isDestroyed()) {
            GlideApp
                    .with(mContext)
                    .asBitmap()
                    .dontTransform()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imgSdv.setImageBitmap(resource);
                        }
                    });
        }
    }

    /**
     * Bitmap version of loadImageToCover, with the same placeholder and lifecycle check.
     */
    public static void loadImageToCover(Context mContext, Bitmap bitmap, ImageView imgSdv, int radius) {
        RequestOptions requestOptions = new RequestOptions()
                .transform(new CenterCrop())
                .transform(new RoundedCorners(radius))
                .placeholder(R.drawable.place_holder_sithalu);
        if (!((Activity) mContext).isDestroyed()) {
            GlideApp
                    .with(mContext)
                    .load(bitmap)
                    .apply(requestOptions)
                    .into(imgSdv);
        }
    }

    /**
     * Chooses which image view a post shows. A reference post (TYPE_NIMITHTHATA_SITHALU) with a
     * referenced image uses the raw view. A free post with its own image uses the sized view, with
     * the text width matched to it. Anything else hides both image views.
     */
    public static void setViewAndImageVisibility(Context mContext, SithaluBody sithaluBody, ImageView imgSdvNs, ImageView imgSdValRaw, TextViewPlus tvCommentVal) {
        // getRef is checked for null, but the referenced post's image string must be non-null.
        if ((sithaluBody.getStype() == Constants.TYPE_NIMITHTHATA_SITHALU) && sithaluBody.getRef() != null && !sithaluBody.getRef().getFirstImage().isEmpty()) {
            imgSdValRaw.setVisibility(View.VISIBLE);
            // Clipping to the outline lets the view's background shape round the image corners.
            imgSdValRaw.setClipToOutline(true);
            imgSdvNs.setVisibility(View.GONE);
            tvCommentVal.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            loadNimithiImage(mContext, imgSdValRaw, sithaluBody.getRef().getFirstImage(), sithaluBody.isHas_thumb());
        } else if (sithaluBody.getStype() == Constants.TYPE_NIDAHAS_SITHALU) {
            imgSdValRaw.setVisibility(View.GONE);
            if (sithaluBody.getFirstImage() != null && !sithaluBody.getFirstImage().isEmpty()) {
                imgSdvNs.setVisibility(View.VISIBLE);

                imgSdvNs.setClipToOutline(true);

                int imgWidthNidahasSithalu = getNidahasSithaluWidth(mContext);

                if (!((Activity) mContext).isDestroyed()) {
                    if (sithaluBody.isHas_thumb()) {
                        // With a thumbnail available, the thumbnail URL replaces "simg" with
                        // "simg/thumbs"; loadImage later swaps in the full image.
                        loadImage(mContext, imgSdvNs, sithaluBody.getFirstImage().replace("simg", "simg/thumbs"), imgWidthNidahasSithalu, true);
                    } else {
                        loadImage(mContext, imgSdvNs, sithaluBody.getFirstImage(), imgWidthNidahasSithalu, false);
                    }
                }
                // The text is set to the same width as the image so the two line up.
                tvCommentVal.getLayoutParams().width = imgWidthNidahasSithalu;
            } else {
                imgSdvNs.setVisibility(View.GONE);
                tvCommentVal.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

        } else {
            imgSdValRaw.setVisibility(View.GONE);
            imgSdvNs.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the bitmap, then sizes the view to the shared image width. Landscape images get a 16:9
     * height and any other shape a square, before the bitmap is shown. When loading a thumbnail,
     * the full image is requested 200 ms later.
     */
    private static void loadImage(Context mContext, ImageView imgSdvNs, String url, int imgWidthNidahasSithalu, boolean isNeedToLoadOriginal) {
        GlideApp
                .with(mContext)
                .asBitmap()
                .dontTransform()
                .load(url)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        int imgHeight = resource.getHeight();
                        int imgWidth = resource.getWidth();

                        imgSdvNs.getLayoutParams().width = imgWidthNidahasSithalu;
                        // For example, width 600 gives a landscape height of 600 × 9 / 16 = 337
                        // (integer division), and a portrait or square image 600.
                        imgSdvNs.getLayoutParams().height = imgWidth > imgHeight ? (imgWidthNidahasSithalu * 9) / 16 : imgWidthNidahasSithalu;
                        imgSdvNs.setImageBitmap(resource);

                        if (isNeedToLoadOriginal) {
                            // The Handler is made on the thread running onResourceReady. The full
                            // URL is the thumbnail URL with "/thumbs" removed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String urlToDisplay = url.replace("/thumbs", "");
                                    loadImageToNidahasSithalu(mContext, urlToDisplay, imgSdvNs);
                                }
                            }, 200);
                        }
                    }
                });
    }

    /**
     * With isCheckThumb, the thumbnail at "nimg/thumbs" is shown first, and the full image is
     * requested only once that thumbnail is ready. Otherwise the full image is loaded directly.
     */
    public static void loadNimithiImage(Context mContext, ImageView imgSdValRaw, String mainUrl, boolean isCheckThumb) {
        if (isCheckThumb) {
            String urlToCheck = mainUrl.replace("nimg", "nimg/thumbs");
            GlideApp
                    .with(mContext)
                    .asBitmap()
                    .dontTransform()
                    .load(urlToCheck)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            imgSdValRaw.setImageBitmap(resource);
                            loadImageToNidahasSithalu(mContext, mainUrl, imgSdValRaw);
                        }
                    });
        } else {
            loadImageToNidahasSithalu(mContext, mainUrl, imgSdValRaw);
        }
    }

    /**
     * Returns the image width stored under nidahas_sithalu_image_width when one exists. Otherwise
     * it computes three fifths of the screen width; for example, 1080 px gives 648.
     */
    private static int getNidahasSithaluWidth(Context mContext) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        int width = sharedPreferences.getInt("nidahas_sithalu_image_width", -1);
        if (width != -1) {
            return width;
        } else {
            int calculatedWidth = (lk.bhasha.helakuru.util.Utils.getScreenWidth(mContext) * 3) / 5;
            sharedPreferences.edit().putInt("nidahas_sithalu_image_width", calculatedWidth);
            return calculatedWidth;
        }
    }

    /**
     * Fetches one post by id and opens its detail screen on code 200 with data. A missing body,
     * another code or a failure shows the generic error.
     */
    public static void getCommentById(Activity activity, int sithaluId) {
        ServerRespond.createNewAuthKey(activity);
        String userId = "";
        if (ApiUtil.isSithaluLogAndActivated(activity)) {
            userId = String.valueOf(ApiUtil.getSithaluUserId(activity));
        }
        SithaluClient sithaluClient = ServiceGenerator.createService(activity, SithaluClient.class, true);
        sithaluClient.getSithaluBySithaluId("https://api.example/v4/sithalu/byId", userId, String.valueOf(sithaluId)).enqueue(new ServerRespond<AddSithaluResponse>(activity) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<AddSithaluResponse> response = (Response<AddSithaluResponse>) object;
                    if (response.body() != null && response.body().getSts() != null && response.body().getSts().getCd() == 200) {
                        if (response.body().getDt() != null) {
                            openDetailActivity(activity, response.body().getDt());
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(activity, activity.getString(R.string.error_common), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Opens the detail screen with a one-item list at position 0, flagged as opened from a push.
     * The post's ref must be non-null because its first image is read for the thumbnail extra.
     */
    private static void openDetailActivity(Activity activity, FeedResponseBody object) {
        Intent intent = new Intent(activity, SithaluDetailActivity.class);
        intent.putExtra("comment_position", 0);
        List<FeedResponseBody> complainObjectList = new ArrayList<>();
        complainObjectList.add(object);
        intent.putExtra("comment_list", (Serializable) complainObjectList);
        intent.putExtra("sithalu_post_thumb_url", complainObjectList.get(0).getRef().getFirstImage());
        intent.putExtra("is_from_push", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(lk.bhasha.helakuru.R.anim.activity_in, lk.bhasha.helakuru.R.anim.activity_out);
    }

    /**
     * Reads the saved language code. English gets the product_sans_regular font in bold; any other
     * code, including an empty one, gets emanee at normal weight.
     */
    public static void setTypeface(Context mContext, EditText edtMessage) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String langCode = sharedPreferences.getString("selected_language", "");
        if (langCode.equals(LanguageUtil.Language.en.name())) {
            Typeface typeface = ResourcesCompat.getFont(mContext, lk.bhasha.helakuru.R.font.product_sans_regular);
            edtMessage.setTypeface(typeface, Typeface.BOLD);
        } else {
            Typeface typeface = ResourcesCompat.getFont(mContext, lk.bhasha.helakuru.R.font.emanee);
            edtMessage.setTypeface(typeface, Typeface.NORMAL);
        }
    }

    /**
     * Stores the given token under sithalu_auth_key in the shared preference file.
     */
    public static void saveSithaluAuthKey(Context mContext, String setFirebaseToken) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("sithalu_auth_key", setFirebaseToken);
        editor.apply();
    }

    /**
     * Animates only the height from startScale to endScale over one second, pivoting on the view's
     * bottom-right corner. With fillAfter false the view snaps back when the animation ends.
     */
    public static void scaleView(View v, float startScale, float endScale) {
        Animation anim = new ScaleAnimation(
                1f, 1f, // Start and end values for the X axis scaling
                startScale, endScale, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 1f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
        anim.setFillAfter(false);
        anim.setDuration(1000);
        v.startAnimation(anim);
    }

    /**
     * Labels a time as today, yesterday, or "month day" from months_short, each followed by HH:mm
     * and text_to.
     */
    public static String getRelativeTimeInSithalu(Context mContext, Date siTime) {
        String relativeTime = "";
        Calendar calendar = Calendar.getInstance();
        // Today's reference is the start of the current hour-of-day 0; milliseconds are left as
        // they were.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Date currentTime = new Date();
        Date todayRefTime = calendar.getTime();
        // Moving back one date gives the start of yesterday. Anything at or after it, and before
        // today's reference, is labelled yesterday.
        calendar.add(Calendar.DATE, -1);
        Date yesterdayRefTime = calendar.getTime();
        Calendar siCalendar = Calendar.getInstance();
        siCalendar.setTime(siTime);
        if (siCalendar.getTime().getTime() >= todayRefTime.getTime()) {
            relativeTime = String.format(Locale.getDefault(), "%s %s%s%s %s", mContext.getResources().getString(R.string.text_today), String.format(Locale.getDefault(), "%02d", siCalendar.get(Calendar.HOUR_OF_DAY)), ":", String.format(Locale.getDefault(), "%02d", siCalendar.get(Calendar.MINUTE)), mContext.getResources().getString(R.string.text_to));
        } else if (siCalendar.getTime().getTime() >= yesterdayRefTime.getTime()) {
            relativeTime = String.format(Locale.getDefault(), "%s %s%s%s %s", mContext.getResources().getString(R.string.text_yesterday), String.format(Locale.getDefault(), "%02d", siCalendar.get(Calendar.HOUR_OF_DAY)), ":", String.format(Locale.getDefault(), "%02d", siCalendar.get(Calendar.MINUTE)), mContext.getResources().getString(R.string.text_to));
        } else {
            // Calendar.MONTH is 0-based, so the array must list months in order starting with
            // January at index 0.
            String[] dates = mContext.getResources().getStringArray(R.array.months_short);
            relativeTime = String.format(Locale.getDefault(), "%s %s, %s%s%s %s", dates[siCalendar.get(Calendar.MONTH)], String.format(Locale.getDefault(), "%02d", siCalendar.get(Calendar.DAY_OF_MONTH)), String.format(Locale.getDefault(), "%02d", siCalendar.get(Calendar.HOUR_OF_DAY)), ":", String.format(Locale.getDefault(), "%02d", siCalendar.get(Calendar.MINUTE)), mContext.getResources().getString(R.string.text_to));
        }
        return relativeTime;
    }

    /**
     * Shows a one-time guide bubble pointing at targetView, keyed by key in the preference file.
     * The context must be an Activity. Each bubble interaction calls the matching listener method
     * and sends an analytics event naming the part clicked.
     */
    public static void checkAndShowGuide(Context mContext, View targetView, String key, String title, String message, onShowCaseListener listener) {
        showCaseListener = listener;
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        boolean isGuideAlreadyShown = sharedPreferences.getBoolean(key, false);
        // The key is saved before the bubble appears, so the guide is never shown again even if
        // the screen closes during the delay.
        if (!isGuideAlreadyShown) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(key, true);
            editor.apply();
            // The one-second delay gives targetView time to be laid out before the bubble measures
            // it.
            new Handler().postDelayed(() -> {
                BubbleShowCase bsc = new BubbleShowCaseBuilder((Activity) mContext) //Activity instance
                        .title(title) //Any title for the bubble view
                        .description(message) //More detailed description
                        .backgroundColorResourceId(R.color.color_show_case_bg)
                        .titleTextSize(15)
                        .descriptionTextSize(13)
                        .targetView(targetView) //View to point out
                        .highlightMode(BubbleShowCase.HighlightMode.VIEW_SURFACE)
                        .listener(new BubbleShowCaseListener() {
                            @Override
                            public void onTargetClick(BubbleShowCase bubbleShowCase) {
                                if (showCaseListener != null) {
                                    showCaseListener.onTargetClick();
                                }
                                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_technical", "clicks", CLASS_NAME, "target_view");
                            }

                            @Override
                            public void onCloseActionImageClick(BubbleShowCase bubbleShowCase) {
                                if (showCaseListener != null) {
                                    showCaseListener.onCloseButtonClick();
                                }
                                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_technical", "clicks", CLASS_NAME, "close_button");
                            }

                            @Override
                            public void onBackgroundDimClick(BubbleShowCase bubbleShowCase) {
                                if (showCaseListener != null) {
                                    showCaseListener.onDimBackgroundClick();
                                }
                                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_technical", "clicks", CLASS_NAME, "dim_view");
                            }

                            @Override
                            public void onBubbleClick(BubbleShowCase bubbleShowCase) {
                                if (showCaseListener != null) {
                                    showCaseListener.onBubbleClick();
                                }
                                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(mContext, "sithalu_technical", "clicks", CLASS_NAME, "bubble");
                            }
                        })
                        .show();

                // The bubble dismisses itself after seven seconds if the user has not closed it.
                new Handler().postDelayed(bsc::dismiss, 7000);
            }, 1000);
        }
    }

    /**
     * Shortens counts for display. Negative values give "0", values up to 999 are shown as is, and
     * larger ones are divided by the matching power of 1000 with at most one decimal. For example,
     * 1500 gives "1.5K" and 2 000 000 gives "2M".
     */
    public static String getRoughNumber(long value) {
        String val = "0";
        if (value < 0) {
            return val;
        }
        if (value <= 999) {
            val = String.valueOf(value);
            return val;
        } else {
            final String[] units = new String[]{"", "K", "M", "B", "P"};
            // The exponent of 1000 comes from log10(value)/3, truncated. For example, 1500 gives
            // 1.05…, which becomes 1, selecting "K".
            int sort = (int) (Math.log10(value) / Math.log10(1000));
            return new DecimalFormat("#,##0.#").format(value / Math.pow(1000, sort)) + units[sort];
        }
    }

    /**
     * Increments the stored unseen count and reports the new value to both count listeners. The
     * editor's apply does not block, but the local count value is passed on at once.
     */
    public static void saveUnSeenNotificationCount(Context mContext) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        int count = sharedPreferences.getInt("unseen_notification_count", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("unseen_notification_count", ++count);
        editor.apply();

        if (onNotificationCountListener != null) {
            onNotificationCountListener.onNotificationAdded(count);
        }
        if (OnNotificationCountListenerOther != null) {
            OnNotificationCountListenerOther.onNotificationAdded(count);
        }
    }

    /**
     * Decrements the stored count by one and reports the new value to both count listeners. No
     * lower bound is applied.
     */
    public static void reduceUnSeenNotificationCount(Context mContext) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        int count = sharedPreferences.getInt("unseen_notification_count", 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("unseen_notification_count", --count);
        editor.apply();

        if (onNotificationCountListener != null) {
            onNotificationCountListener.onNotificationAdded(count);
        }
        if (OnNotificationCountListenerOther != null) {
            OnNotificationCountListenerOther.onNotificationAdded(count);
        }
    }

    /**
     * Resets the count to 0 and calls only the hide listener; the two count listeners are not
     * told.
     */
    public static void clearUnseenNotificationCount(Context mContext) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("unseen_notification_count", 0);
        editor.apply();
        if (unseenCountVisibleListener != null) {
            unseenCountVisibleListener.onHide();
        }
    }

    /**
     * Returns the stored unseen count, or 0 when none has been stored.
     */
    public static int getUnseenNotificationCount(Context mContext) {
        SharedPreferences sharedPreferences = lk.bhasha.helakuru.util.Utils.getSharedPreference(mContext, "72d016bc-e62a-11eb-ba80-0242ac130004");
        return sharedPreferences.getInt("unseen_notification_count", 0);
    }

    /**
     * Shows the badge with the number when nCount is positive and hides it otherwise. It runs on
     * the activity's UI thread, so callers on worker threads, such as the push insert path, may
     * call it. The context must be an Activity.
     */
    public static void showHideUnseenCount(Context mContext, View notificationUnseenCount, TextView tvUnseenCount, int nCount) {
        ((Activity) mContext).runOnUiThread(() -> {
            if (nCount > 0) {
                notificationUnseenCount.setVisibility(View.VISIBLE);
                tvUnseenCount.setVisibility(View.VISIBLE);
                tvUnseenCount.setText(String.valueOf(nCount));
            } else {
                notificationUnseenCount.setVisibility(View.GONE);
                tvUnseenCount.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Opens a non-cancelable sheet during the full sync and registers the progress listener.
     * syncFollowersCall changes the sheet's text through onChange and closes it through onFinish.
     * Because the sheet cannot be cancelled, onFinish is the only thing in this class that closes
     * it.
     */
    private static void showSyncProgress(Context mContext) {
        View bottomSheetView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_sync_progress, null);
        if (bottomSheetView != null) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
            mBottomSheetDialog.setContentView(bottomSheetView);
            mBottomSheetDialog.show();
            TextView message = bottomSheetView.findViewById(R.id.tv_message_conformation);
            message.setText(mContext.getResources().getString(R.string.title_sync_likes));
            setOnSyncProgressChangeListener(new OnSyncProgressChangeListener() {
                @Override
                public void onChange(String msg) {
                    message.setText(msg);
                }

                @Override
                public void onFinish() {
                    mBottomSheetDialog.dismiss();
                }
            });
            mBottomSheetDialog.setCancelable(false);
        }
    }

    /**
     * Shows the sign-in confirmation sheet with an optional picture. onCancel runs when the user
     * cancels by back or touching outside, or taps No; onConfirm runs on Sign in.
     */
    public static void onConfirmationSithaluLoginAlert(Context mContext, String message, String profilePicUrl, onLoginConfirmation listener) {
        onLoginConfirmationListener = listener;
        View bottomSheetView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_login_confirmation_alert, null);
        if (bottomSheetView != null) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
            mBottomSheetDialog.setContentView(bottomSheetView);
            mBottomSheetDialog.show();

            TextView tvMessage = bottomSheetView.findViewById(R.id.tv_message_conformation);
            ImageView imgAlertProPic = bottomSheetView.findViewById(R.id.img_pro_pic_conformation_alert);
            TextView tvNo = bottomSheetView.findViewById(R.id.tv_no);
            TextView tvSignIn = bottomSheetView.findViewById(R.id.tv_sign_in);

            tvMessage.setText(message);

            if (imgAlertProPic != null && (profilePicUrl != null && !profilePicUrl.isEmpty())) {
                imgAlertProPic.setVisibility(View.VISIBLE);
                loadImageToCover(mContext, profilePicUrl, imgAlertProPic, 5);
            } else {
                if (imgAlertProPic != null) {
                    imgAlertProPic.setVisibility(View.GONE);
                }
            }

            // dismiss does not fire the cancel listener, so tapping No calls onCancel once, not
            // twice.
            mBottomSheetDialog.setOnCancelListener(dialogInterface -> {
                if (onLoginConfirmationListener != null) {
                    onLoginConfirmationListener.onCancel();
                }
            });

            tvNo.setOnClickListener(v -> {
                if (onLoginConfirmationListener != null) {
                    onLoginConfirmationListener.onCancel();
                }
                mBottomSheetDialog.dismiss();
            });

            tvSignIn.setOnClickListener(v -> {
                if (onLoginConfirmationListener != null) {
                    onLoginConfirmationListener.onConfirm();
                }
                mBottomSheetDialog.dismiss();
            });
        }
    }

    /**
     * Keeps the listener for the coming follow result and asks to follow the post's author.
     */
    public static void showFollowAlertDialog(Activity activity, FeedResponseBody commentObject, onFollowingListener listener) {
        followingListener = listener;
        validate(activity, commentObject.getUsr().getUnm(), commentObject.getUsr().getUimg(), commentObject.getUsr().getUid());
    }

    /**
     * Same as the post version but for a reply's author.
     */
    public static void showFollowAlertDialog(Activity activity, ReplyComment commentObject, onFollowingListener listener) {
        followingListener = listener;
        validate(activity, commentObject.getUsr().getUnm(), commentObject.getUsr().getUimg(), commentObject.getUsr().getUid());
    }

    /**
     * Does nothing when the target is the signed-in user. Otherwise it asks for confirmation with
     * the first word of the name and, on Yes, follows with notifications off.
     */
    private static void validate(Activity activity, String firstName, String userImge, int receiverId) {
        if (ApiUtil.getSithaluUserId(activity) != receiverId) {
            // firstName must be non-null. A name without spaces is used whole.
            String firstNameVal = firstName.split(" ")[0];
            final String userMessage = String.format(Locale.getDefault(), activity.getString(R.string.text_follow_alert_message), firstNameVal);
            showConformationPopup(activity, userMessage, userImge, () -> {
                if (lk.bhasha.helakuru.util.Utils.isNetworkAvailable(activity)) {
                    // The null listener keeps the one set by showFollowAlertDialog, so that
                    // listener receives the result.
                    sendFollowerRequest(activity, ApiUtil.getSithaluUserId(activity), receiverId, firstName, 1, 0, null);
                } else {
                    Toast.makeText(activity, activity.getString(lk.bhasha.helakuru.R.string.msg_no_internet), Toast.LENGTH_LONG).show();
                }
                // The analytics event is sent on Yes even when the network check fails.
                lk.bhasha.helakuru.util.Utils.sendActionToAnalytics(activity, "sithalu_user", "user_follow", CLASS_NAME, "");
            });
        }
    }

    /**
     * Generic yes/no sheet with an optional picture. Only Yes calls the listener, and No just
     * closes the sheet.
     */
    public static void showConformationPopup(Context mContext, String message, String profilePicUrl, onConformationListener listener) {
        conformationListener = listener;
        View bottomSheetView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.layout_component_conformaion_alert, null);
        if (bottomSheetView != null) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
            mBottomSheetDialog.setContentView(bottomSheetView);
            mBottomSheetDialog.show();

            TextView tvMessage = bottomSheetView.findViewById(R.id.tv_message_conformation);
            ImageView imgAlertProPic = bottomSheetView.findViewById(R.id.img_pro_pic_conformation_alert);
            TextView tvNo = bottomSheetView.findViewById(R.id.tv_no);
            TextView tvYes = bottomSheetView.findViewById(R.id.tv_yes);

            tvMessage.setText(message);

            if (imgAlertProPic != null && (profilePicUrl != null && !profilePicUrl.isEmpty())) {
                imgAlertProPic.setVisibility(View.VISIBLE);
                loadImageToCover(mContext, profilePicUrl, imgAlertProPic, 5);
            } else {
                if (imgAlertProPic != null) {
                    imgAlertProPic.setVisibility(View.GONE);
                }
            }

            tvNo.setOnClickListener(v -> {
                mBottomSheetDialog.dismiss();
            });

            tvYes.setOnClickListener(v -> {
                if (conformationListener != null) {
                    conformationListener.onSuccess();
                }
                mBottomSheetDialog.dismiss();
            });
        }
    }

    /**
     * Shows the report reasons from reportData and sends the chosen one. reportData must hold at
     * least six entries, and seven for the post report type, whose seventh option is the free-text
     * choice. For other types the sixth option opens the free-text field instead.
     */
    public static void showReportBottomSheet(Context mContext, int id, int ref_id, String type, String[] reportData) {
        View bottomSheetView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.component_report_bottom_layout, null);
        if (bottomSheetView != null) {
            BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.BottomSheetDialog);
            mBottomSheetDialog.setContentView(bottomSheetView);
            mBottomSheetDialog.show();

            // One-element arrays let the click lambdas change the selection, since captured locals
            // must be effectively final.
            String[] selectedReport = new String[1];
            boolean[] isOthers = new boolean[1];

            TextView tvFirst = bottomSheetView.findViewById(R.id.tv_report_raw_first);
            TextView tvSecond = bottomSheetView.findViewById(R.id.tv_report_raw_sec);
            TextView tvThird = bottomSheetView.findViewById(R.id.tv_report_raw_third);
            TextView tvFourth = bottomSheetView.findViewById(R.id.tv_report_raw_fourth);
            TextView tvFifth = bottomSheetView.findViewById(R.id.tv_report_raw_fifth);
            TextView tvSixth = bottomSheetView.findViewById(R.id.tv_report_raw_sixth);
            TextView tvOthers = bottomSheetView.findViewById(R.id.tv_report_raw_seventh);

            View overLayFirst = bottomSheetView.findViewById(R.id.overlay_raw_first);
            View overLaySecond = bottomSheetView.findViewById(R.id.overlay_raw_sec);
            View overLayThird = bottomSheetView.findViewById(R.id.overlay_raw_third);
            View overLayFourth = bottomSheetView.findViewById(R.id.overlay_raw_fourth);
            View overLayFifth = bottomSheetView.findViewById(R.id.overlay_raw_fifth);
            View overLaySixth = bottomSheetView.findViewById(R.id.overlay_raw_sixth);
            View overLaySeventh = bottomSheetView.findViewById(R.id.overlay_raw_seventh);

            EditText edtOtherReason = bottomSheetView.findViewById(R.id.edt_other_reason);
            View lineSixth = bottomSheetView.findViewById(R.id.separator_line_six);
            View lineSeventh = bottomSheetView.findViewById(R.id.separator_line_seven);

            TextView tvNo = bottomSheetView.findViewById(R.id.tv_no_report);
            TextView tvYes = bottomSheetView.findViewById(R.id.tv_yes_report);

            tvFirst.setText(reportData[0]);
            tvSecond.setText(reportData[1]);
            tvThird.setText(reportData[2]);
            tvFourth.setText(reportData[3]);
            tvFifth.setText(reportData[4]);
            tvSixth.setText(reportData[5]);
            // Only a post report shows the seventh option. Other types hide the sixth separator
            // instead.
            if (type.equals(Constants.REPORT_TYPE_SITHALU)) {
                tvOthers.setVisibility(View.VISIBLE);
                tvOthers.setText(reportData[6]);
            } else {
                lineSixth.setVisibility(View.GONE);
            }

            lineSeventh.setVisibility(View.GONE);

            tvFirst.setOnClickListener(v -> {
                selectedReport[0] = reportData[0];
                overLayFirst.setVisibility(View.VISIBLE);
                overLaySecond.setVisibility(View.GONE);
                overLayThird.setVisibility(View.GONE);
                overLayFourth.setVisibility(View.GONE);
                overLayFifth.setVisibility(View.GONE);
                overLaySixth.setVisibility(View.GONE);
                overLaySeventh.setVisibility(View.GONE);
                isOthers[0] = false;
                edtOtherReason.setVisibility(View.GONE);
            });

            tvSecond.setOnClickListener(v -> {
                selectedReport[0] = reportData[1];
                overLayFirst.setVisibility(View.GONE);
                overLaySecond.setVisibility(View.VISIBLE);
                overLayThird.setVisibility(View.GONE);
                overLayFourth.setVisibility(View.GONE);
                overLayFifth.setVisibility(View.GONE);
                overLaySixth.setVisibility(View.GONE);
                overLaySeventh.setVisibility(View.GONE);
                isOthers[0] = false;
                edtOtherReason.setVisibility(View.GONE);
            });

            tvThird.setOnClickListener(v -> {
                selectedReport[0] = reportData[2];
                overLayFirst.setVisibility(View.GONE);
                overLaySecond.setVisibility(View.GONE);
                overLayThird.setVisibility(View.VISIBLE);
                overLayFourth.setVisibility(View.GONE);
                overLayFifth.setVisibility(View.GONE);
                overLaySixth.setVisibility(View.GONE);
                overLaySeventh.setVisibility(View.GONE);
                isOthers[0] = false;
                edtOtherReason.setVisibility(View.GONE);
            });

            tvFourth.setOnClickListener(v -> {
                selectedReport[0] = reportData[3];
                overLayFirst.setVisibility(View.GONE);
                overLaySecond.setVisibility(View.GONE);
                overLayThird.setVisibility(View.GONE);
                overLayFourth.setVisibility(View.VISIBLE);
                overLayFifth.setVisibility(View.GONE);
                overLaySixth.setVisibility(View.GONE);
                overLaySeventh.setVisibility(View.GONE);
                isOthers[0] = false;
                edtOtherReason.setVisibility(View.GONE);
            });

            tvFifth.setOnClickListener(v -> {
                selectedReport[0] = reportData[4];
                overLayFirst.setVisibility(View.GONE);
                overLaySecond.setVisibility(View.GONE);
                overLayThird.setVisibility(View.GONE);
                overLayFourth.setVisibility(View.GONE);
                overLayFifth.setVisibility(View.VISIBLE);
                overLaySixth.setVisibility(View.GONE);
                overLaySeventh.setVisibility(View.GONE);
                isOthers[0] = false;
                edtOtherReason.setVisibility(View.GONE);
            });

            tvSixth.setOnClickListener(v -> {
                selectedReport[0] = reportData[5];
                overLayFirst.setVisibility(View.GONE);
                overLaySecond.setVisibility(View.GONE);
                overLayThird.setVisibility(View.GONE);
                overLayFourth.setVisibility(View.GONE);
                overLayFifth.setVisibility(View.GONE);
                overLaySixth.setVisibility(View.VISIBLE);
                overLaySeventh.setVisibility(View.GONE);
                // For comment and reply reports, the sixth choice opens the text field and
                // requires a typed reason.
                if (!type.equals(Constants.REPORT_TYPE_SITHALU)) {
                    edtOtherReason.setVisibility(View.VISIBLE);
                    edtOtherReason.requestFocus();
                    lk.bhasha.helakuru.util.Utils.showKeyboard(edtOtherReason);
                    isOthers[0] = true;
                } else {
                    isOthers[0] = false;
                    edtOtherReason.setVisibility(View.GONE);
                }

            });

            // The seventh choice always switches to free text and raises the keyboard.
            tvOthers.setOnClickListener(v -> {
                selectedReport[0] = reportData[6];
                overLayFirst.setVisibility(View.GONE);
                overLaySecond.setVisibility(View.GONE);
                overLayThird.setVisibility(View.GONE);
                overLayFourth.setVisibility(View.GONE);
                overLayFifth.setVisibility(View.GONE);
                overLaySixth.setVisibility(View.GONE);
                overLaySeventh.setVisibility(View.VISIBLE);

                edtOtherReason.setVisibility(View.VISIBLE);
                edtOtherReason.requestFocus();
                lk.bhasha.helakuru.util.Utils.showKeyboard(edtOtherReason);
                isOthers[0] = true;
            });

            tvNo.setOnClickListener(v -> {
                mBottomSheetDialog.dismiss();
            });

            // Nothing is sent until a choice is made. A free-text choice also needs non-empty
            // text, and the sheet stays open with a toast until both hold.
            tvYes.setOnClickListener(v -> {
                if (selectedReport[0] != null) {
                    if (!isOthers[0]) {
                        reportBadSithaluAndComment(mContext, id, ref_id, type, selectedReport[0]);
                        mBottomSheetDialog.dismiss();
                    } else {
                        if (!edtOtherReason.getText().toString().isEmpty()) {
                            reportBadSithaluAndComment(mContext, id, ref_id, type, edtOtherReason.getText().toString());
                            mBottomSheetDialog.dismiss();
                        } else {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.error_no_select_reason), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.error_no_select_reason), Toast.LENGTH_SHORT).show();
                }
            });


        }
    }

    /**
     * Posts the report with the content id, ref id, type and reason. On code 200 the server's
     * message is shown as a toast; failures are silent.
     */
    public static void reportBadSithaluAndComment(final Context mContext, int id, int ref_id, String type, String report) {
        ServerRespond.createNewAuthKey(mContext);
        String userId = "";
        if (ApiUtil.isSithaluLogAndActivated(mContext)) {
            userId = String.valueOf(ApiUtil.getSithaluUserId(mContext));
        }
        SithaluClient sithaluClient = ServiceGenerator.createService(mContext, SithaluClient.class, true);
        sithaluClient.reportSithaluOrComment("https://api.example/v4/feedback/reports", userId, id, ref_id, type, report).enqueue(new ServerRespond<SithaluReportResponse>(mContext) {
            @Override
            public void onSuccess(Object object) {
                try {
                    Response<SithaluReportResponse> response = (Response<SithaluReportResponse>) object;
                    if (response.body() != null && response.body().getSts() != null && (response.body().getSts().getCd() == 200)) {
                        Toast.makeText(mContext, response.body().getSts().getMsg(), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.d(CLASS_NAME, e.toString());
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }

    /**
     * Opens the system chooser to share the text as plain text.
     */
    public static void shareUrl(Context mContext, String dyUrl) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, dyUrl);
        mContext.startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }

    /**
     * Opens the image screen with a shared-element transition. The name "imageSithalu" must match
     * the transition name on the target screen's view.
     */
    public static void startImageZoomActivity(Activity mActivity, ImageView imgPost, String url) {
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(mActivity, imgPost, "imageSithalu");

        Intent intent = new Intent(mActivity, SithaluImageActivity.class);
        intent.putExtra("extras_post_image", url);
        mActivity.startActivity(intent, optionsCompat.toBundle());
    }

    /**
     * Accepts a space, one further single code point, and code points 3457 to 3582 inclusive. The
     * Range bounds on newer platforms and the strict comparisons on older ones cover the same
     * values.
     */
    public static boolean isValidSinhalaUnicode(int unicode) {
        //Allow blank space
        if (unicode == 32) return true;
        if (unicode == 3692) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Range<Integer> range = Range.create(3457, 3582);
            return range.contains(unicode);
        } else {
            if ((unicode > 3456) && (unicode < 3583)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Accepts the ASCII letters A–Z (65–90) and a–z (97–122). The equality tests cover the ends
     * that the strict comparisons leave out.
     */
    public static boolean isEnglishUnicode(int unicode) {
        boolean value = false;
        if ((unicode == 65) || (unicode == 90) || (unicode == 97) || (unicode == 122)) {
            value = true;
        } else {
            if ((unicode > 65) && (unicode < 90)) {
                value = true;
            } else {
                if ((unicode > 97) && (unicode < 122)) {
                    value = true;
                }
            }
        }
        return value;
    }

    /**
     * Returns the default display's height in pixels as reported by Display.getSize.
     */
    public static int getHeight(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.y;
    }

    /**
     * Opens the user's own profile without animation when the id matches the signed-in user.
     * Otherwise it opens the other-profile screen with the given name, picture, follower count and
     * follow flag. Both carry the user id.
     */
    public static void startProfileActivity(Context mContext, int user, String firstName, String userImge, int followerCount, boolean isFollow) {
        Intent intent;
        if (ApiUtil.getSithaluUserId(mContext) == user) {
            intent = new Intent(mContext, SithaluProfileActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        } else {
            intent = new Intent(mContext, SithaluOtherProfileActivity.class);
            intent.putExtra("sithalu_user_name", firstName);
            intent.putExtra("sithalu_other_pro_pic", userImge);
            intent.putExtra("sithalu_user_follow_count", followerCount);
            intent.putExtra("sithalu_is_follow", isFollow);
        }
        intent.putExtra("sithalu_user_id", user);
        mContext.startActivity(intent);
    }

    /**
     * Runs the action for a signed-in, activated Sithalu user. Without an app login the login
     * screen is opened for loginRequestCode (the caller calls this again on RESULT_OK); otherwise
     * the user is registered with Sithalu and activated first where needed.
     */
    public static void withSithaluUser(Activity activity, int loginRequestCode, Runnable action) {
        // Fast path: a logged and activated user runs the action at once, on the calling thread.
        if (ApiUtil.isSithaluLogAndActivated(activity)) {
            action.run();
        } else if (!((HelakuruApplication) activity.getApplication()).loginSupport.checkIfUserLogged()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("skip_phone_auth", true);
            activity.startActivityForResult(intent, loginRequestCode);
        } else if (ApiUtil.isSithaluLogged(activity)) {
            // Already registered but not activated: the action runs only after activation
            // succeeds.
            activateThen(activity, action);
        } else {
            // Not registered: registration is forced. Success with true means the sync chain ran,
            // so the action runs; false (the 203 case) activates first. A failed login drops the
            // action.
            logSithaluUser(activity, true, new onLoginListener() {
                @Override
                public void onLoginSuccess(boolean isAlreadyActivated) {
                    if (isAlreadyActivated) {
                        activity.runOnUiThread(action);
                    } else {
                        activateThen(activity, action);
                    }
                }

                @Override
                public void onLoginFailed() {
                }
            });
        }
    }

    /**
     * Runs the action on the UI thread after activation succeeds. A failed activation drops it.
     */
    private static void activateThen(Activity activity, Runnable action) {
        activateSithaluUser(activity, new onActivateListener() {
            @Override
            public void onActivateSuccess() {
                activity.runOnUiThread(action);
            }

            @Override
            public void onActivateFailed() {
            }
        });
    }

    /**
     * Opens the main feed screen without animation and leaves the current screen on the back
     * stack.
     */
    public static void stayThisAndStartMainActivity(Activity activity) {
        Intent intent = new Intent(activity, SithaluMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    /**
     * Opens the dashboard without animation and leaves the current screen on the back stack.
     */
    public static void stayThisAndStartDashboardActivity(Activity activity) {
        Intent intent = new Intent(activity, SithaluDashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
    }

    public static void startDashboardActivity(Context mContext) {
        Intent intent = new Intent(mContext, SithaluDashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mContext.startActivity(intent);
    }

    /**
     * NEW_TASK allows starting from a non-activity context. The extra asks the dashboard to start
     * in logged-out state.
     */
    public static void startDashboardActivityWithLogout(Context mContext) {
        Intent intent = new Intent(mContext, SithaluDashboardActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("extra_start_with_logout", true);
        mContext.startActivity(intent);
    }

    public static void loadStaggeredActivity(Context mContext) {
        Intent intent = new Intent(mContext, StaggertViewActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Opens the reply screen in free-post mode for a result with requestCode, recording where it
     * was opened from.
     */
    public static void startReplyActivityForNidahasSithalu(Activity context, int requestCode, String originatedFrom) {
        Intent intent = new Intent(context, SithaluReplyActivity.class);
        intent.putExtra("extras_is_for_free_idea", true);
        intent.putExtra("extra_originated_from", originatedFrom);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the follower list screen. The two flags choose whether it lists likers or followed
     * users; commentId and stype identify the content for likes.
     */
    public static void startFollowersActivity(Context mContext, int profileUserId, boolean isIsForLike, boolean isForFollowing, int commentId, int stype) {
        Intent intent = new Intent(mContext, SithaluFollowersActivity.class);
        intent.putExtra("user_id", profileUserId);
        intent.putExtra("extras_is_for_like", isIsForLike);
        intent.putExtra("extras_is_for_following", isForFollowing);
        intent.putExtra("extras_type_of_data", stype);
        intent.putExtra("sithalu_comment_id", commentId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        mContext.startActivity(intent);
    }

    public static void setUnseenCountVisibleListener(onUnseenCountVisibleListener unseenCountVisibleListener) {
        Utils.unseenCountVisibleListener = unseenCountVisibleListener;
    }

    /**
     * Result of logSithaluUser and of the daily sync.
     */
    public interface onLoginListener {
        /**
         * Receives true when the sync chain has run, and false on the 203 path, where the user
         * still needs activation.
         */
        void onLoginSuccess(boolean otherProcess);

        void onLoginFailed();
    }

    public interface onLoginConfirmation {
        void onConfirm();

        void onCancel();
    }

    public static void setOnLoginConfirmationListener(onLoginConfirmation onLoginConfirmationListener) {
        Utils.onLoginConfirmationListener = onLoginConfirmationListener;
    }

    /**
     * Result of activateSithaluUser.
     */
    public interface onActivateListener {
        void onActivateSuccess();

        void onActivateFailed();
    }

    /**
     * Two-outcome callback for a report request.
     */
    public interface onReportListener {
        void onReportSuccess();

        void onReportFail();
    }

    /**
     * Result of sendLikeRequest and sendLikeRequestForComment; each new call replaces the stored
     * listener.
     */
    public interface onLikeListener {
        void onLikeSuccess();

        void onLikeFailed();
    }

    /**
     * Result of sendFollowerRequest.
     */
    public interface onFollowingListener {
        void onFollowingSuccess();

        void onFollowingFailed();
    }

    public interface onDeleteListener {
        void onDeleteSuccess();

        void onDeleteFailed();
    }

    public interface onConformationListener {
        void onSuccess();
    }

    public interface onShowCaseListener {
        void onTargetClick();

        void onCloseButtonClick();

        void onDimBackgroundClick();

        void onBubbleClick();
    }

    /**
     * Receives one page of data from getNimithiFromServer, or a failure.
     */
    public interface onNimithiListener {
        void onNimithiDownloadSuccess(List<NimithiObject> nimithiList);

        void onFail();
    }

    public interface onUnseenCountVisibleListener {
        void onHide();
    }

    /**
     * Lets the sync steps update and close the progress sheet; showSyncProgress registers it.
     */
    public interface OnSyncProgressChangeListener {
        void onChange(String msg);

        void onFinish();
    }

    public static void setOnSyncProgressChangeListener(OnSyncProgressChangeListener onSyncProgressChangeListener) {
        Utils.onSyncProgressChangeListener = onSyncProgressChangeListener;
    }

    public static void setNotificationChangeRealTimeListener(NotificationChangeRealTime notificationChangeRealTimeListener) {
        Utils.notificationChangeRealTimeListener = notificationChangeRealTimeListener;
    }

    public static void setOnLikeAddListener(OnLikeAdd onLikeAddListener) {
        Utils.onLikeAddListener = onLikeAddListener;
    }

    public static void setOnLikeAddToProfileListener(OnLikeAdd onLikeAddToProfileListener) {
        Utils.onLikeAddToProfileListener = onLikeAddToProfileListener;
    }

    public static void setOnNotificationCountListenerOther(OnNotificationCount onNotificationCountListener) {
        OnNotificationCountListenerOther = onNotificationCountListener;
    }

    /**
     * Live notification changes. Both methods are called from background threads.
     */
    public interface NotificationChangeRealTime {
        void onNotificationAdded(NotificationObject notificationObject);

        void onNotificationRemoved(int pushId);
    }

    /**
     * insertPushNotificationToDB passes the notification's own id to onLikeAdded.
     */
    public interface OnLikeAdd {
        void onLikeAdded(int sithaluId);
    }

    /**
     * Receives the new unseen count after each change.
     */
    public interface OnNotificationCount {
        void onNotificationAdded(int notificationCount);
    }

    /**
     * Receives a removed content id and its removal type constant.
     */
    public interface OnContentRemoveListener {
        void onRemove(int contentId, String type);
    }

    public static void setOnDetailContentRemoveListener(OnContentRemoveListener onDetailContentRemoveListener) {
        Utils.onDetailContentRemoveListener = onDetailContentRemoveListener;
    }

    public static void setOnNotificationCountListener(OnNotificationCount onNotificationCountListener) {
        Utils.onNotificationCountListener = onNotificationCountListener;
    }

    public static void setOnContentRemoveListener(OnContentRemoveListener onContentRemoveListener) {
        Utils.onContentRemoveListener = onContentRemoveListener;
    }

    /**
     * Each field holds at most one listener for the whole process. Setting it replaces the
     * previous one, and callbacks check it for null before use.
     */
    public static NotificationChangeRealTime notificationChangeRealTimeListener;
    public static onUnseenCountVisibleListener unseenCountVisibleListener;
    public static onShowCaseListener showCaseListener;
    public static onNimithiListener nimithiListener;
    public static onActivateListener activateListener;
    /**
     * Shared by logSithaluUser and proceedDailySync, so whichever of them ran last receives the
     * follower step's onLoginSuccess.
     */
    public static onLoginListener loginListener;
    public static onReportListener reportListener;
    public static onLikeListener likeListener;
    public static onFollowingListener followingListener;
    public static onConformationListener conformationListener;
    public static onDeleteListener deleteListener;
    public static onLoginConfirmation onLoginConfirmationListener;
    public static OnSyncProgressChangeListener onSyncProgressChangeListener;
    public static OnLikeAdd onLikeAddListener;
    public static OnLikeAdd onLikeAddToProfileListener;
    /**
     * Both this field and OnNotificationCountListenerOther receive every count change from
     * saveUnSeenNotificationCount and reduceUnSeenNotificationCount.
     */
    public static OnNotificationCount onNotificationCountListener;
    public static OnNotificationCount OnNotificationCountListenerOther;
    public static OnContentRemoveListener onContentRemoveListener;
    public static OnContentRemoveListener onDetailContentRemoveListener;
    //endregion
}
