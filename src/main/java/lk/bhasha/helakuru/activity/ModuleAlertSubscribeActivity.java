/*
 * Shows one module's alert prompt and keeps its state in one flag, subscribed, read from the
 * inherited subscribedTopics for topicName. showState redraws the message, the button label and
 * the never-ask box from that flag. The confirm button re-reads the flag before redrawing, and so
 * does invalidateOptionsMenu when the settings sheet reports back, so the screen follows whatever
 * the topic list now holds. The two static helpers wrap Utils, so every module screen reads and
 * writes the same stored lists under the shared keys.
 */
package lk.bhasha.helakuru.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.LinkedHashSet;
import java.util.Set;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.fragment.NotificationSettingsFragment;
import lk.bhasha.helakuru.util.Utils;

/**
 * Asks whether to get a module's alerts (the module comes in the intent, as ModuleLoader passes
 * it): subscribe to its topic, choose how its alerts come (NotificationSettingsFragment: all,
 * critical or none), or close, optionally never to be asked again. Also keeps the topic lists the
 * module screens share: "notification_subscribed" and "notification_never_show".
 */
public class ModuleAlertSubscribeActivity extends MainModuleBaseActivity {

    public static final String NEVER_SHOW = "notification_never_show";
    public static final String SUBSCRIBED = "notification_subscribed";

    private TextView message;
    private TextView confirm;
    private boolean subscribed;

    /** A stored topic list (a JSON array in the main store); empty when none was saved. */
    public static LinkedHashSet<String> getList(Context context, String key) {
        return Utils.getSharedPreferenceList(context, key);
    }

    public static void saveList(Context context, Set<String> list, String key) {
        Utils.saveSharedPreferenceList(context, list, key);
    }

    @Override
    protected String getInterstitialAdId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_alert_subscribe);
        // Without a module or a topic there is nothing to ask about, so the screen closes before
        // any view is looked up, and the return keeps the rest of onCreate from running against
        // nulls.
        if (module == null || topicName == null || topicName.isEmpty()) {
            finish();
            return;
        }
        String name = module.getModule(this);
        message = findViewById(R.id.txt_notification_message_dialog);
        confirm = findViewById(R.id.txt_notification_exit_dialog);
        TextView settings = findViewById(R.id.txt_notification_show_dialog);
        CheckBox never = findViewById(R.id.chk_notification_dialog);
        ((ImageView) findViewById(R.id.img_notification_image_dialog))
                .setImageDrawable(ContextCompat.getDrawable(this, R.drawable.bell_on_black));
        never.setText(R.string.module_alert_never);
        settings.setText(R.string.news_alert_settings);
        // The flag is taken from the list, so a topic joined earlier opens the prompt already in
        // its done state.
        subscribed = subscribedTopics.contains(topicName);
        showState(name);

        confirm.setOnClickListener(v -> {
            // Once subscribed, the same button reads as done and only closes the screen.
            if (subscribed) {
                finish();
                return;
            }
            subscribeLeads();
            // The flag is read back from the list rather than set to true, so a subscribe that did
            // not add the topic leaves the prompt still asking.
            subscribed = subscribedTopics.contains(topicName);
            showState(name);
        });
        settings.setOnClickListener(v -> NotificationSettingsFragment.getInstance(topicName, moduleId)
                .show(getSupportFragmentManager(), "module_notification_settings"));
        findViewById(R.id.img_notification_close_dialog).setOnClickListener(v -> {
            // The never-ask choice is saved only for a topic the user has not joined. Adding to
            // the LinkedHashSet ignores a topic already there, so repeated closes store it once.
            if (never.isChecked() && !subscribed) {
                LinkedHashSet<String> neverShow = getList(this, NEVER_SHOW);
                neverShow.add(topicName);
                saveList(this, neverShow, NEVER_SHOW);
            }
            finish();
        });
    }

    private void showState(String name) {
        message.setText(getString(subscribed ? R.string.module_alert_subscribed : R.string.module_alert_message, name));
        confirm.setText(subscribed ? R.string.module_alert_done : R.string.module_alert_subscribe);
        // The never-ask box means nothing once subscribed, so it is hidden then and shown again
        // otherwise.
        findViewById(R.id.chk_notification_dialog).setVisibility(subscribed ? View.GONE : View.VISIBLE);
    }

    /** The alert sheet calls this after a choice: the message follows it. */
    @Override
    public void invalidateOptionsMenu() {
        super.invalidateOptionsMenu();
        // message stays null until onCreate has found the views, and also when onCreate closed the
        // screen early, so a call before then is ignored instead of redrawing with no views or
        // module.
        if (message == null) return;
        subscribed = subscribedTopics.contains(topicName);
        showState(module.getModule(this));
    }
}
