/*
 * Receives Firebase Cloud Messaging pushes and turns each one into app state changes, stored
 * records or system notifications. onMessageReceived first applies a remote-config refresh request
 * and then stops if remote config disables pushes. After that it routes data messages by their
 * "activity" key to per-screen branches, most of which wrap a DashboardActivity intent in a
 * PendingIntent and show it through NotificationBuilder. Messages that fall through are saved to
 * the offline notification list and shown generically. onNewToken re-sends the user status,
 * subscribeToTopic registers the fixed topics, and subclasses supply handleMessage for forwarded
 * module pushes.
 */
package lk.bhasha.helakuru.fcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.activity.ProQuotesDialogActivity;
import lk.bhasha.helakuru.db.room.entity.Bulletin;
import lk.bhasha.helakuru.listener.OnStatusUpdateListener;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.Notification;
import lk.bhasha.helakuru.model.SyncResponse;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.DashboardRepository;
import lk.bhasha.helakuru.util.FirebaseRemoteConfigUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.BhashaNotificationManager;
import lk.bhasha.sdk.util.NotificationBuilder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is abstract, so a concrete subclass must implement handleMessage. It has the same
 * simple name as the Firebase base class, which is why the extends clause has to be fully
 * qualified.
 */
public abstract class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    /**
     * Holds the id of the chat conversation whose pushes the chat branch suppresses. While it is
     * null, every conversation id, including the empty fallback "", differs from it, so a
     * notification is shown.
     */
    public static String ACTIVE_CONVERSATION_ID = null;
    private static final String TAG = FirebaseMessagingService.class.getSimpleName();

    /**
     * Hook for pushes handed to other modules. The broadcastActor argument is
     * "SithaluMessaginService" or "ElectionMessagingService" in the calls below.
     */
    protected abstract void handleMessage(Context context, Map<String, String> data, String broadcastActor);

    /**
     * Data key whose presence marks a classified-ad chat update. Such pushes are stored and end
     * processing without a notification.
     */
    private final String chatRefIdKey = "CLASSIFIED_CHAT_REF_ID";
    @Override public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "Extras - New message received - " + remoteMessage.getMessageId());

        // The config refresh is handled before the allow_push_notifications check, so remote
        // config still updates when pushes are disabled. A payload like CONFIG_STATE =
        // {"sync_config":"true"} triggers it. Any other sync_config value does nothing, and a
        // parse failure is only printed.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("CONFIG_STATE")) {
            try {
                String configString = remoteMessage.getData().get("CONFIG_STATE");
                if (configString != null) {
                    JSONObject confJson = new JSONObject(configString);
                    String config = confJson.getString("sync_config");

                    if (config.equals("true")) {
                        // Sets is_config_changed in the shared preference file first, then asks
                        // FirebaseRemoteConfigUtil to update with true and null.
                        SharedPreferences sharedPreferences = Utils.getSharedPreference(
                                FirebaseMessagingService.this, "72d016bc-e62a-11eb-ba80-0242ac130004");
                        sharedPreferences.edit().putBoolean(
                                "is_config_changed", true).apply();
                        Log.d("FirebaseRemoteConfigUtil",
                                "helakuru - firebase remote config update push received");
                        FirebaseRemoteConfigUtil.getInstance()
                                .updateRemoteConfig(this, true, null);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Acts as a kill switch. A remote-config value of exactly "0" drops every remaining kind
        // of push, including classified chat updates, module sync and notification removal. Any
        // other value lets processing continue.
        String allowPushNotifications = AppUtil.getRemoteConfig(this)
                .getString("allow_push_notifications");
        if (allowPushNotifications.equals("0")) {
            return;
        }

        if (remoteMessage.getData().size() > 0) {
            // Classified chat pushes are saved with Utils.saveClassifiedChatUpdate and end here;
            // no notification is built in this class.
            if (remoteMessage.getData().containsKey(chatRefIdKey)) {
                Context context = getApplicationContext();

                String refId = remoteMessage.getData().get(chatRefIdKey);
                String msg = remoteMessage.getData().get("CLASSIFIED_CHAT_LAST_UPDATE_TEXT");
                // Appending "000" multiplies the value by 1000, turning seconds into the
                // milliseconds Date expects. For example, "1700000000" becomes 1700000000000.
                String time = remoteMessage.getData()
                        .get("CLASSIFIED_CHAT_LAST_UPDATE_TIME") + "000";
                long timeStamp = Long.parseLong(time);
                String notificationDescription = remoteMessage.getData()
                        .get("CLASSIFIED_NOTIFICATION_MESSAGE");

                Utils.saveClassifiedChatUpdate(context, refId, msg, new Date(timeStamp),
                        true, notificationDescription);
                return;
            }
            // Messages carrying both "activity" and "parameters" are routed by the activity value.
            // Cases that return handle everything themselves. Cases that break (news, modulesync)
            // and unrecognised activity values fall through to the offline save and generic
            // notification after the switch.
            if (remoteMessage.getData().containsKey("activity")
                    && remoteMessage.getData().containsKey("parameters")) {
                String activity = remoteMessage.getData().get("activity");
                String parameters = remoteMessage.getData().get("parameters");
                if (activity != null && parameters != null) {
                    switch (activity) {
                        case "lk.bhasha.helakuru.activity.ProfileActivity": {
                            Context context = getApplicationContext();
                            Map<String, String> data = remoteMessage.getData();

                            // These defaults apply when the parameters are missing or fail to
                            // parse: no bottom sheet, no background sync, no status call, and a
                            // null type, which means no notification.
                            boolean openProBottomSheet = false;
                            boolean bgSync = false;
                            boolean callGetStatus = false;
                            String type = null;

                            if (data != null && data.containsKey("parameters")) {
                                String parametersStr = data.get("parameters");
                                if (parametersStr != null) {
                                    try {
                                        JSONObject params = new JSONObject(parametersStr);
                                        // Each flag is true only when its key exists and holds
                                        // true. For example, {"type":"normal","sync":true} gives
                                        // callGetStatus true and the other two flags false.
                                        openProBottomSheet = params.has("openProBottomSheet") &&
                                                (boolean) params.get("openProBottomSheet");

                                        type = params.has("type") ? (String) params.get("type") : null;
                                        callGetStatus = params.has("sync") &&
                                                (boolean) params.get("sync");
                                        bgSync = params.has("bg_sync") &&
                                                ((boolean) params.get("bg_sync"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // bg_sync refreshes the user status with "get" on a separate executor
                            // thread. On success it updates the pro topic subscription; failure is
                            // ignored. This runs whether or not a notification follows.
                            if (bgSync) {
                                Executors.newSingleThreadExecutor().execute(() -> {
                                    AppUtil.updateStatus(FirebaseMessagingService.this, "get",
                                            new OnStatusUpdateListener() {
                                                @Override
                                                public void statusUpdated(HelakuruUser helakuruUser) {
                                                    AppUtil.updateProTopicSubscription(FirebaseMessagingService.this);
                                                }

                                                @Override
                                                public void statusUpdateFailed(String errorMsg) {

                                                }
                                            }, false);
                                });
                            }

                            // Only the types "normal" and "firebase_console", in any letter case,
                            // produce a notification. Any other type, or none, leaves only the
                            // optional background sync.
                            if ((type != null && type.toLowerCase().equals("normal")) ||
                                    (type != null && type.toLowerCase().equals("firebase_console"))) {
                                // The notification opens DashboardActivity, which receives the
                                // target screen name in the "activity" extra along with that
                                // screen's options.
                                Intent intent = new Intent(FirebaseMessagingService.this, DashboardActivity.class);
                                intent.putExtra("activity", "lk.bhasha.helakuru.activity.ProfileActivity");
                                if (openProBottomSheet) {
                                    intent.putExtra("openProBottomSheet", openProBottomSheet);
                                }
                                intent.putExtra("call_get_status", callGetStatus);
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
                                // service context. SINGLE_TOP reuses a dashboard already at the
                                // top of the stack.
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                                // Every PendingIntent in this class targets DashboardActivity with
                                // request code 0, so they share one identity. With
                                // FLAG_UPDATE_CURRENT, a newer notification's extras replace those
                                // of earlier ones still on screen. FLAG_IMMUTABLE is required when
                                // targeting Android 12 or higher.
                                PendingIntent resultPendingIntent = PendingIntent
                                        .getActivity(getApplicationContext(), 0,
                                                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                // A title that is absent, null or the text "null" in any case
                                // suppresses the notification, while the rest of the branch still
                                // takes effect.
                                if (data.containsKey("title") && data.get("title") != null) {
                                    String title = data.get("title");
                                    if (title != null && title.toLowerCase().equals("null")) {
                                    } else {
                                        new NotificationBuilder(context, data)
                                                .setIcon(R.drawable.small_icon)
                                                .setPendingIntent(resultPendingIntent)
                                                .build();
                                    }
                                }
                            }
                            return;
                        }
                        case "lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity": {
                            Context context_pay = getApplicationContext();
                            Map<String, String> data_pay = remoteMessage.getData();

                            // hp_sync and hp_add_acc follow the same rule as the profile flags:
                            // true only when the key exists and holds true.
                            boolean hpSync = false;
                            boolean hpAddAcc = false;

                            if (data_pay != null && data_pay.containsKey("parameters")) {
                                String parametersStr = data_pay.get("parameters");
                                if (parametersStr != null) {
                                    try {
                                        JSONObject params = new JSONObject(parametersStr);
                                        hpSync = params.has("hp_sync") &&
                                                (boolean) params.get("hp_sync");
                                        hpAddAcc = params.has("hp_add_acc") &&
                                                (boolean) params.get("hp_add_acc");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // hp_sync only sets the is_do_some_payment preference flag. The
                            // notification below is built regardless of either flag, subject to
                            // the title rule.
                            if (hpSync) {
                                SharedPreferences sharedPreferences_pay = Utils.getSharedPreference(context_pay, "72d016bc-e62a-11eb-ba80-0242ac130004");
                                sharedPreferences_pay.edit()
                                        .putBoolean("is_do_some_payment", true).apply();
                            }

                            Intent intent = new Intent(FirebaseMessagingService.this, DashboardActivity.class);
                            intent.putExtra("activity", "lk.bhasha.helakuru.helapay.activity.HelaPayMainActivity");
                            intent.putExtra("hp_add_account", hpAddAcc);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                            PendingIntent resultPendingIntent = PendingIntent
                                    .getActivity(getApplicationContext(), 0,
                                            intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                            if (data_pay.containsKey("title") && data_pay.get("title") != null) {
                                String title = data_pay.get("title");
                                if (title != null && title.toLowerCase().equals("null")) {
                                } else {
                                    new NotificationBuilder(context_pay, data_pay)
                                            .setIcon(R.drawable.small_icon)
                                            .setPendingIntent(resultPendingIntent)
                                            .build();
                                }
                            }
                            return;
                        }
                        case "lk.bhasha.helakuru.news_module.activity.NewsDetailActivity": {
                            // This is a plain text search in the raw parameters string: {"type":2}
                            // counts, but {"type": 2} with a space does not. Each match adds one
                            // to notification_count_news, even when the news push is then
                            // suppressed below.
                            if (parameters.contains("type\":2")) {
                                SharedPreferences sharedPreference = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
                                int currentCounter = sharedPreference.getInt("notification_count_news", 0);
                                sharedPreference.edit().putInt("notification_count_news", currentCounter + 1).apply();
                            }

                            SharedPreferences sharedPreference = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
                            boolean isCriticalNewsPushOff = sharedPreference.getBoolean("critical_news_push_off", false);
                            boolean isAllNewsPushOff = sharedPreference.getBoolean("all_news_push_off", false);

                            Log.d("esana_push_PREFERENCE_NEWS_ALL_OFF", isAllNewsPushOff ? "true" : "false");
                            Log.d("esana_push_PREFERENCE_NEWS_CRITICAL_OFF", isCriticalNewsPushOff ? "true" : "false");

                            // If either news switch is off, the push is dropped entirely.
                            // Otherwise the case breaks, and the message is saved offline and
                            // shown by the generic code after the switch.
                            boolean allNewsPushTurnOff = isCriticalNewsPushOff || isAllNewsPushOff;

                            if (allNewsPushTurnOff) {
                                return;
                            }
                            break;
                        }
                        case "lk.bhasha.helakuru.chat_module.activity.ChatActivity": {
                            // Chat pushes do nothing when no user is stored.
                            HelakuruUser helakuruUser = Utils.getHelakuruUser(this);
                            if (helakuruUser != null) {
                                try {
                                    if (remoteMessage.getData().containsKey("parameters")) {
                                        JSONObject parametersJson = new JSONObject(Objects.requireNonNull(remoteMessage.getData().get("parameters")));
                                        // A missing "show" gives -1 and a missing "type" gives an
                                        // empty string. The type is passed to the chat module
                                        // handler as its third argument.
                                        int show = parametersJson.has("show") ? parametersJson.getInt("show") : -1;
                                        String type = parametersJson.has("type") ? parametersJson.getString("type") : "";

                                        try {
                                            // The chat module handler is looked up by class name
                                            // and called reflectively on a fresh instance. Any
                                            // failure, such as the class or method not being
                                            // found, is printed, and the branch goes on to the
                                            // notification check.
                                            Class<?> kClass = Class.forName("lk.bhasha.helakuru.chat_module.utils.ChatMesssaginService");
                                            Method k2Method = kClass.getDeclaredMethod("handleMessage", Context.class, Map.class, String.class);
                                            k2Method.setAccessible(true);
                                            // noinspection JavaReflectionInvocation
                                            k2Method.invoke(kClass.newInstance(), FirebaseMessagingService.this, remoteMessage.getData(),
                                                    type);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Reads parameters.message.conversation_id, falling back
                                        // to "" when message or its id is missing.
                                        String conversationId = parametersJson.has("message") && parametersJson.getJSONObject("message").has("conversation_id") ? parametersJson.getJSONObject("message").getString("conversation_id") : "";

                                        // Notifies only when show is 1 and the id differs from
                                        // ACTIVE_CONVERSATION_ID. For example, show 1 with id "42"
                                        // while "42" is active shows nothing; show 0 never
                                        // notifies.
                                        if (show == 1) {
                                            if (!conversationId.equals(ACTIVE_CONVERSATION_ID)) {
                                                Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
                                                intent.putExtra("activity", "lk.bhasha.helakuru.chat_module.ui.activity.ChatActivity");
                                                intent.putExtra("data", parametersJson.toString());
                                                intent.putExtra("push", true);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                                // The "activity" entry in the push data is rewritten
                                                // to the ui.activity ChatActivity name before that
                                                // same map is given to NotificationBuilder.
                                                remoteMessage.getData().put("activity", "lk.bhasha.helakuru.chat_module.ui.activity.ChatActivity");

                                                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                                                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                                new NotificationBuilder(getApplicationContext(), remoteMessage.getData())
                                                        .setIcon(R.drawable.small_icon)
                                                        .setPendingIntent(pendingIntent)
                                                        .build();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            return;
                        }
                        case "lk.bhasha.helakuru.fact_module.activity.FactDetailsActivity": {
                            // Fact pushes are dropped when fact_critical_news_push_off is set.
                            // Otherwise the notification is built without a PendingIntent and,
                            // unlike news, is not saved offline.
                            SharedPreferences sharedPreference = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");

                            boolean isCriticalFactPushOn = sharedPreference.getBoolean("fact_critical_news_push_off", false);
                            boolean isCriticalNewsPushTurnOff = sharedPreference.getBoolean("fact_critical_news_push_off", false);
                            if (isCriticalFactPushOn || isCriticalNewsPushTurnOff) {
                                return;
                            }
                            new NotificationBuilder(getApplicationContext(), remoteMessage.getData())
                                    .setIcon(R.drawable.small_icon)
                                    .build();
                            return;
                        }
                        case "lk.bhasha.helakuru.sithulu_module.activity.SithaluDetailActivity":
                        case "lk.bhasha.helakuru.sithulu_module.activity.SithaluMainActivity":
                        case "lk.bhasha.helakuru.sithulu_module.activity.SithaluProfileActivity":
                            // Sithulu screens are delegated to the subclass's handleMessage and
                            // get no notification or offline save here.
                            handleMessage(getApplicationContext(), remoteMessage.getData(), "SithaluMessaginService");
                            return;
                        // An "operation" of "add" saves the module data on a new thread; any other
                        // operation value deletes the modules described in "data". After the
                        // break, the push is saved offline but never shown, because of the
                        // modulesync check after the switch.
                        case "modulesync":
                            try {
                                JSONObject parametersJson = new JSONObject(parameters);
                                String operation = parametersJson.getString("operation");

                                // Gson maps the "data" object onto SyncResponse. A missing
                                // "operation" or "data" key throws JSONException, which is caught
                                // below, and nothing is synced.
                                SyncResponse syncResponse = new GsonBuilder().create()
                                        .fromJson(parametersJson.getJSONObject("data").toString(), SyncResponse.class);
                                DashboardRepository repository = DashboardRepository.getInstance(this);

                                if (operation.equals("add")) {
                                    Thread thread = new Thread(() -> repository.saveModuleDataToDatabase(this, syncResponse, false));
                                    thread.start();
                                } else {
                                    Thread thread = new Thread(() -> repository.deleteModules(syncResponse));
                                    thread.start();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            break;
                        // The bulletin in "data" is stored on a background thread. Only the type
                        // "bulletinboard_notification" also saves the push offline and shows it,
                        // without a PendingIntent.
                        case "bulletinboard":
                            try {
                                JSONObject object = new JSONObject(parameters);
                                String type = object.getString("type");
                                String dataString = object.getString("data");
                                Log.d(TAG, "helakuru - bulletin push: " + dataString);
                                Bulletin bulletin = new Gson().fromJson(dataString, Bulletin.class);

                                Thread thread = new Thread(() -> DashboardRepository.getInstance(this).addBulletins(new ArrayList<>(Collections.singletonList(bulletin))));
                                thread.start();

                                if (type.equals("bulletinboard_notification")) {
                                    Map<String, String> notificationData = remoteMessage.getData();
                                    saveOfflineNotification(notificationData);
                                    new NotificationBuilder(getApplicationContext(), notificationData)
                                            .setIcon(R.drawable.small_icon)
                                            .build();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        // All four quote keys (image, text, color, overlay_color) must be present.
                        // If any is missing, get throws JSONException and the branch ends with
                        // nothing written or shown.
                        case "lk.bhasha.helakuru.activity.ProQuotesDialogActivity": {
                            Context notiContext = getApplicationContext();
                            Map<String, String> data = remoteMessage.getData();
                            if (data != null && data.containsKey("parameters")) {
                                String parametersStr = data.get("parameters");
                                try {
                                    String quotesMessage = null;
                                    String quotesImage = null;
                                    String quotesColor = null;
                                    String quotesOverlayColor = null;

                                    if (parametersStr != null) {
                                        JSONObject jsonObjectParams = new JSONObject(parametersStr);
                                        quotesImage = (String) jsonObjectParams.get("image");
                                        quotesMessage = (String) jsonObjectParams.get("text");
                                        quotesColor = (String) jsonObjectParams.get("color");
                                        quotesOverlayColor = (String) jsonObjectParams.get("overlay_color");

                                        // Copies push_id from the message into the quote JSON that
                                        // is written to file below.
                                        if (data.containsKey("push_id")) {
                                            jsonObjectParams.put("push_id", data.get("push_id"));
                                        }

                                        // The quote is written to file_quote_info when quotes are
                                        // enabled for the user and the activation status is
                                        // "ACTIVE", independent of the notification switch checked
                                        // next.
                                        if (quotesMessage != null && quotesImage != null) {
                                            if (ProQuotesDialogActivity.isShowQuotes(getApplicationContext()) &&
                                                    Utils.getActivationStatusFromPreference(getApplicationContext()).equals("ACTIVE")) {
                                                Utils.writeOnFile(notiContext, "file_quote_info", jsonObjectParams.toString());
                                            }
                                        }
                                    }

                                    // The notification also needs
                                    // show_motivational_quote_notification to be "1" in remote
                                    // config. With "0", the quote file is still written but no
                                    // notification appears.
                                    if (quotesMessage != null && quotesImage != null &&
                                            AppUtil.getRemoteConfig(getApplicationContext()).
                                                    getString("show_motivational_quote_notification").equals("1") &&
                                            ProQuotesDialogActivity.isShowQuotes(getApplicationContext()) &&
                                            Utils.getActivationStatusFromPreference(getApplicationContext()).equals("ACTIVE")) {
                                        Intent intent = new Intent(FirebaseMessagingService.this, DashboardActivity.class);
                                        intent.putExtra("activity", "lk.bhasha.helakuru.activity.ProQuotesDialogActivity");
                                        intent.putExtra("quotes_cover_image", quotesImage);
                                        intent.putExtra("quotes_message", quotesMessage);
                                        intent.putExtra("quotes_coolor", quotesColor);
                                        intent.putExtra("quotes_overlay_coolor", quotesOverlayColor);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                                        PendingIntent pendingIntent = PendingIntent
                                                .getActivity(getApplicationContext(), 0,
                                                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                                        if (data.containsKey("title") && data.get("title") != null) {
                                            String title = data.get("title");
                                            if (title != null && title.toLowerCase().equals("null")) {
                                            } else {
                                                new NotificationBuilder(notiContext, data)
                                                        .setIcon(R.drawable.small_icon)
                                                        .setPendingIntent(pendingIntent)
                                                        .build();
                                            }
                                        }
                                    }
                                } catch (JSONException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            return;
                        }
                        // Reads ad_id from the parameters and hands it, as an int, to
                        // startClassifiedEditActivity along with the push data.
                        case "lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity": {
                            Context context = getApplicationContext();
                            Map<String, String> data = remoteMessage.getData();
                            parameters = data.get("parameters");
                            String adId = null;
                            try {
                                JSONObject jsonObject = new JSONObject(parameters);
                                adId = jsonObject.getString("ad_id");
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                            startClassifiedEditActivity(Integer.parseInt(adId), data, context);
                            return;
                        }
                        // Election screens are delegated to the subclass handler in the same way
                        // as the Sithulu ones.
                        case "lk.bhasha.helakuru.election_module.activity.ElectionResultDetailActivity":
                        case "lk.bhasha.helakuru.election_module.activity.ElectionDistrictActivity":
                            handleMessage(getApplicationContext(), remoteMessage.getData(), "ElectionMessagingService");
                            return;
                    }
                }

                // This point is reached by news pushes that are not switched off, by modulesync,
                // and by unrecognised activity values. Saving happens before the modulesync check,
                // so sync pushes are recorded but not displayed.
                saveOfflineNotification(remoteMessage.getData());
                if (activity != null && activity.equals("modulesync")) {
                    return;
                }
                // A message with a notification payload is built from the whole RemoteMessage;
                // otherwise only the data map is used.
                if (remoteMessage.getNotification() != null) {
                    new NotificationBuilder(getApplicationContext(), remoteMessage)
                            .setIcon(R.drawable.small_icon)
                            .build();
                } else {
                    new NotificationBuilder(getApplicationContext(), remoteMessage.getData())
                            .setIcon(R.drawable.small_icon)
                            .build();
                }
            } else if (remoteMessage.getData().containsKey("remove")) {
                try {
                    // "remove" carries a notification id; for example, "17" removes notification
                    // 17 through BhashaNotificationManager. A non-numeric value is printed and
                    // ignored.
                    String idString = remoteMessage.getData().get("remove");
                    if (idString != null) {
                        int notiId = Integer.parseInt(idString);
                        BhashaNotificationManager.removeNotification(this, notiId);
                    }
                } catch (NumberFormatException ex) {
                    ex.printStackTrace();
                }
            } else {
                // Data messages without routing keys or "remove" are shown from the whole
                // RemoteMessage.
                new NotificationBuilder(getApplicationContext(), remoteMessage)
                        .setIcon(R.drawable.small_icon)
                        .build();
            }
        } else {
            // Messages without data are shown only when a notification payload exists, with the
            // small icon also used as the default thumbnail.
            if (remoteMessage.getNotification() != null) {
                new NotificationBuilder(getApplicationContext(), remoteMessage).setIcon(R.drawable.small_icon)
                        .setDefaultThumb(R.drawable.small_icon).build();
            }
        }
    }

    /**
     * Builds a DashboardActivity intent that names ClassifiedEditAdActivity and carries the ad id
     * in EXTRA_ITEM. It then shows the push with that intent, subject to the same title rule as
     * the other branches; the remoteMessage map is the push data.
     */
    public void startClassifiedEditActivity(int adID, Map<String, String> remoteMessage, Context context) {
        Intent pushIntent = new Intent(FirebaseMessagingService.this, DashboardActivity.class);
        pushIntent.putExtra("activity", "lk.bhasha.helakuru.classified_module.activity.ClassifiedEditAdActivity");
        pushIntent.putExtra("EXTRA_ITEM", adID);
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent resultPendingIntent = PendingIntent
                .getActivity(getApplicationContext(), 0,
                pushIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        if (remoteMessage.containsKey("title") && remoteMessage.get("title") != null) {
            String title = remoteMessage.get("title");
            if (title != null && title.toLowerCase().equals("null")) {
            } else {
                new NotificationBuilder(context, remoteMessage)
                        .setIcon(R.drawable.small_icon)
                        .setPendingIntent(resultPendingIntent)
                        .build();
            }
        }
    }

    /**
     * Adds this push to the front of the offline notification list kept in the file
     * notification_offline, so the newest entry is first.
     */
    private void saveOfflineNotification(Map<String, String> remoteMessageData) {
        // The data map is converted to JSON and read by Gson, so Notification fields are filled
        // from data keys with matching names, and unmatched keys are ignored.
        Notification notiObject = new GsonBuilder().create().fromJson(
                new JSONObject(remoteMessageData).toString(), Notification.class);

        // The stored time is when the push was received, in epoch milliseconds.
        notiObject.setTimestamp(System.currentTimeMillis());

        ArrayList<Notification> offlineNotifications = new ArrayList<>();

        Object obj = Utils.readFromFile(getApplicationContext(), "notification_offline");
        // If the file holds anything other than an ArrayList, a new one-element list replaces it.
        // Otherwise the new entry is inserted at index 0 and the whole list is written back.
        if (obj instanceof ArrayList<?>) {
            offlineNotifications = (ArrayList<Notification>) obj;
            offlineNotifications.add(0, notiObject);
        } else {
            offlineNotifications.add(notiObject);
        }

        Utils.writeOnFile(getApplicationContext(), "notification_offline", offlineNotifications);
    }

    /**
     * Each new token triggers a status "put" on a new thread, so the status is re-sent whenever
     * the token changes. Both result callbacks are empty.
     */
    @Override public void onNewToken(String s) {
        Log.d(TAG, "TOKEN - " + s);

        new Thread(() -> AppUtil.updateStatus(FirebaseMessagingService.this, "put", new OnStatusUpdateListener() {
            @Override
            public void statusUpdated(HelakuruUser helakuruUser) {

            }

            @Override
            public void statusUpdateFailed(String errorMsg) {

            }
        }, false)).start();
    }

    /**
     * Subscribes to three topics: "lk.bhasha.helakuru", "lk.bhasha.helakuru.sync" and
     * "lk.bhasha.helakuru.bulletinboard".
     */
    public static void subscribeToTopic(Context context) {
        String packageName = "lk.bhasha.helakuru";
        String[] topics = {".sync", ".bulletinboard"};

        AppUtil.subscribeTopic(context, packageName);
        for (String topic : topics) {
            AppUtil.subscribeTopic(context, packageName + topic);
        }
    }
}
