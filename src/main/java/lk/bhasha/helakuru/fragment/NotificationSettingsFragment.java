/*
 * Shows a bottom sheet with three push-notification levels (all, critical, none) for one topic.
 * onCreate works out the current level from two preference flags and a saved set of subscribed
 * topics, and onViewCreated puts a tick beside the matching row. Tapping a row writes flags to
 * preferences, subscribes or unsubscribes the topic, saves the changed topic sets back, sends
 * analytics, refreshes the host's options menu and closes the sheet. onAttach must run before
 * onCreate because onCreate builds the inflater, preferences and topic sets from the stored
 * activity. The click handler casts the host to MainModuleBaseActivity.
 */
package lk.bhasha.helakuru.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.LinkedHashSet;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.activity.ModuleAlertSubscribeActivity;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

public class NotificationSettingsFragment extends BottomSheetDialogFragment {

    /**
     * These three values are compared against pushSetting, both to place the tick and to choose
     * the branches in the click handler.
     */
    public static final int SETTINGS_OPTION_ALL = 1;
    public static final int SETTINGS_OPTION_CRITICAL = 2;
    public static final int SETTINGS_OPTION_NONE = 3;

    /**
     * Starts as critical, and onCreate resets it to critical before it reads the saved flags.
     */
    private int pushSetting = SETTINGS_OPTION_CRITICAL;
    /**
     * Stays -1 when no arguments are set; the code only compares it with 72 to choose between the
     * prefixed and unprefixed preference keys.
     */
    private int moduleId = -1;

    private Activity activity;
    private LayoutInflater inflater;

    /**
     * Comes from the same preference file that onCreate reads, and is kept for writes made later
     * in the click handler.
     */
    private SharedPreferences.Editor editor;

    /**
     * Loaded in onCreate; the click handler changes them in memory and then saves them back under
     * the same names.
     */
    private LinkedHashSet<String> subscribedTopics, neverShowTopics;

    private String topic;

    /**
     * The topic and module id go into the argument bundle so that they outlive fragment
     * recreation; onCreate reads them back.
     */
    public static NotificationSettingsFragment getInstance(String topic, int moduleId) {
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topic", topic);
        bundle.putInt("module_id", moduleId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity stored here is used later by onCreate, setupOption and the click handler.
        this.activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflater = LayoutInflater.from(activity);

        SharedPreferences preferences = Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004");
        editor = preferences.edit();

        subscribedTopics = ModuleAlertSubscribeActivity.getList(activity,
                "notification_subscribed");
        neverShowTopics = ModuleAlertSubscribeActivity.getList(activity,
                "notification_never_show");

        Bundle bundle = getArguments();
        if (bundle != null) {
            topic = bundle.getString("topic");
            moduleId = bundle.getInt("module_id");
        }

        // Precedence: an "off" flag of true gives none; otherwise a subscribed topic gives all;
        // otherwise the level stays critical. For example, flag false and topic in the set gives
        // all.
        pushSetting = SETTINGS_OPTION_CRITICAL;

        // Module 72 reads the "fact_"-prefixed flag and every other module reads the unprefixed
        // one, matching the keys the click handler writes.
        if (moduleId == 72) {
            if (preferences.getBoolean("fact_critical_news_push_off", false))
                pushSetting = SETTINGS_OPTION_NONE;
            else if (subscribedTopics.contains(topic))
                pushSetting = SETTINGS_OPTION_ALL;
        } else {
            if (preferences.getBoolean("critical_news_push_off", false))
                pushSetting = SETTINGS_OPTION_NONE;
            else if (subscribedTopics.contains(topic))
                pushSetting = SETTINGS_OPTION_ALL;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Uses the inflater built from the activity in onCreate, not the parameter.
        return this.inflater.inflate(R.layout.fragment_news_notification_settings_view,
                container, false);
    }

    /**
     * Each option row uses the same child ids, so lookups run inside the row view that is passed
     * in. INVISIBLE hides the tick but keeps its space, so all rows line up.
     */
    private void setupOption(View view, String title, String body, int icon, final int option) {
        ImageView icNews = view.findViewById(R.id.img_news_notification_all);
        TextView tvNews = view.findViewById(R.id.txt_news_notification_all);
        TextView tvDesc = view.findViewById(R.id.txt_news_notification_all_desc);
        ImageView ivTick = view.findViewById(R.id.img_news_notification_tick);

        icNews.setImageDrawable(ContextCompat.getDrawable(activity, icon));

        tvNews.setText(title);
        tvDesc.setText(body);

        ivTick.setVisibility(option == pushSetting ? View.VISIBLE : View.INVISIBLE);

        // The option is captured per row, so each listener applies its own level no matter which
        // row was ticked when the sheet opened.
        view.setOnClickListener(v -> {
            pushSetting = option;

            Bundle eventData = new Bundle();
            String firebaseEventName = "";
            if (option == SETTINGS_OPTION_NONE) {
                editor.putBoolean(moduleId == 72 ? "fact_all_news_push_off" : "all_news_push_off",
                        true).apply();
                Utils.sendActionToAnalytics(activity, "topic_subscription",
                        "subscription_disabled_all", topic, 0);
                eventData.putString("action", "esena_disabled_all_notifications");
                firebaseEventName = "Esana_Bell_None_Clicked";
            }
            if (option == SETTINGS_OPTION_CRITICAL) {
                editor.putBoolean(moduleId == 72 ? "fact_critical_news_push_on" : "critical_news_push_on",
                        true).apply();
                eventData.putString("action", "esena_critical_notifications_enabled");
                firebaseEventName = "Esana_Bell_Critical_News_Clicked";
            }
            // Written for every option: true only for none. This is the flag onCreate reads, so
            // tapping all or critical sets it to false and the sheet reopens on the new level.
            Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putBoolean(moduleId == 72 ?
                    "fact_critical_news_push_off" : "critical_news_push_off", option == SETTINGS_OPTION_NONE).apply();
            // Only all subscribes. Critical and none both take the else branch, which unsubscribes
            // and removes the topic from both saved sets.
            if (option == SETTINGS_OPTION_ALL) {
                editor.putBoolean(moduleId == 72 ? "fact_all_news_push_off" : "all_news_push_off",
                        false).apply();
                AppUtil.subscribeTopic(activity, topic);

                // Adding a topic that is already in the LinkedHashSet leaves it unchanged, so
                // tapping all twice stores no duplicate.
                subscribedTopics.add(topic);
                ModuleAlertSubscribeActivity.saveList(activity, subscribedTopics,
                        "notification_subscribed");
                // Send analytics.
                Utils.sendActionToAnalytics(activity, "topic_subscription",
                        "subscription_enabled", topic, 0);
                eventData.putString("action", "esena_all_notifications_enabled");
                firebaseEventName = "Esana_Bell_All_News_Clicked";
            }
            else {
                AppUtil.unsubscribeTopic(activity, topic);

                subscribedTopics.remove(topic);
                neverShowTopics.remove(topic);
                // Store the updated subscribed list.
                ModuleAlertSubscribeActivity.saveList(activity, subscribedTopics,
                        "notification_subscribed");
                // Store the updated neverShowTopics
                ModuleAlertSubscribeActivity.saveList(activity, neverShowTopics,
                        "notification_never_show");

                // Send analytics.
                Utils.sendActionToAnalytics(activity, "topic_subscription",
                        "subscription_disabled", topic, 0);
            }
            // Set to true after any choice, including one that matches the current level.
            Utils.getSharedPreference(activity, "72d016bc-e62a-11eb-ba80-0242ac130004").edit().putBoolean("settings_changes", true).apply();
            Utils.sendClickEventToStats(activity, eventData, firebaseEventName);

            // Refresh menu icon.
            ((MainModuleBaseActivity) activity).invalidateOptionsMenu();

            // Runs last, after every preference write and the menu refresh have been issued.
            dismiss();
        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView tvTitle = view.findViewById(R.id.txt_news_notification_title);
        tvTitle.setText(getString(R.string.news_alert_settings));

        // The close icon dismisses the sheet without changing any setting.
        view.findViewById(R.id.img_news_notification_close).setOnClickListener(v -> dismiss());

        // All
        setupOption(view.findViewById(R.id.layout_news_notification_all),
                getString(R.string.all_news), getString(R.string.all_news_desc),
                R.drawable.bell_on_black, SETTINGS_OPTION_ALL);

        // Critical
        setupOption(view.findViewById(R.id.layout_news_notification_critical),
                getString(R.string.critical_news), getString(R.string.critical_news_desc),
                R.drawable.bell, SETTINGS_OPTION_CRITICAL);

        // None
        setupOption(view.findViewById(R.id.layout_news_notification_none),
                getString(R.string.none_news), getString(R.string.none_news_desc),
                R.drawable.bell_off_black, SETTINGS_OPTION_NONE);
    }

}
