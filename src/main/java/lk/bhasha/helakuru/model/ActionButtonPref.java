/*
 * Shows four check boxes tied to boolean preferences. The boxes are loaded from the shared store
 * when the view binds, and written back when the user taps one. While boxes are set from storage
 * the listener is detached, so only user taps reach onChoice. If the activation status is not
 * "ACTIVE", the wanted states go to SettingsActivity instead of being stored. Otherwise all four
 * are saved together with a change flag, and SettingsActivity is told to refresh. The static
 * handler lets other code make the boxes re-read the store on the main thread.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.SettingsActivity;
import lk.bhasha.helakuru.util.Utils;

/**
 * The keyboard's shortcut buttons (emoji, voice, settings, clipboard), one box each. Choosing them
 * is for Pro users: a Basic user's choice goes to SettingsActivity, which asks for the upgrade and
 * applies it once active.
 */
public class ActionButtonPref extends Preference {

    /** In the order of the states SettingsActivity is handed: emoji, voice, settings, clipboard. */
    private static final String[] KEYS = {"kb_emoji_btn", "voice", "kb_setting_btn", "clipboard"};
    /**
     * Parallel to KEYS: BOXES[i] is the view id of the box for KEYS[i], so both arrays must keep
     * the same length and order.
     */
    private static final int[] BOXES = {R.id.cb_emoji_action_buttons, R.id.cb_voice_action_buttons,
            R.id.cb_settings_action_buttons, R.id.cb_clipboard_action_buttons};

    /**
     * 0: the upgrade did not go through; 1: one of the buttons was set elsewhere. Either way the
     * boxes show the stored states again.
     */
    public static Handler handler;

    private final SharedPreferences preferences;
    /**
     * Filled in onBindView; an entry stays null until the view is bound.
     */
    private final CheckBox[] boxes = new CheckBox[KEYS.length];
    private final CompoundButton.OnCheckedChangeListener onChange = (button, checked) -> onChoice();

    public ActionButtonPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_action_buttons);
        // The preference's own key is not used: the four states live under KEYS in the store read
        // below.
        setPersistent(false);
        preferences = Utils.getSharedPreference(context, Utils.STORE);
        // Each new instance replaces the static handler. It runs on the main looper, so
        // showStoredStates runs on the UI thread whichever thread sends the message, and every
        // message does the same whatever its what.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                showStoredStates();
            }
        };
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        for (int i = 0; i < boxes.length; i++) boxes[i] = view.findViewById(BOXES[i]);
        showStoredStates();
    }

    private void showStoredStates() {
        for (int i = 0; i < boxes.length; i++) {
            if (boxes[i] == null) continue;
            // Removed first, so that setChecked here does not fire onChoice and write the stored
            // value back or reroute it.
            boxes[i].setOnCheckedChangeListener(null);
            // A missing key reads as true, so every button starts shown.
            boxes[i].setChecked(preferences.getBoolean(KEYS[i], true));
            boxes[i].setOnCheckedChangeListener(onChange);
        }
    }

    private void onChoice() {
        boolean[] states = new boolean[KEYS.length];
        // All boxes are read, not just the tapped one, because both the store and SettingsActivity
        // take the full set.
        for (int i = 0; i < boxes.length; i++) states[i] = boxes[i].isChecked();
        if (!Utils.getActivationStatusFromPreference(getContext()).equals("ACTIVE")) {
            // Nothing is stored on this path; the boxes keep the user's taps until a handler
            // message redraws them from the store.
            SettingsActivity.settingsHandler.obtainMessage(
                    SettingsActivity.WHAT_SHOW_ACTIVATION_DIALOG_FOR_CUSTOMIZE_SHORT_CUT_BTNS, states).sendToTarget();
            return;
        }
        // The change flag goes into the same edit, so it is applied together with the four states.
        SharedPreferences.Editor editor = preferences.edit().putBoolean("settings_changes", true);
        for (int i = 0; i < KEYS.length; i++) editor.putBoolean(KEYS[i], states[i]);
        editor.apply();
        // Only voice (index 1) and clipboard (index 3) are passed on; for example, states {true,
        // false, true, true} send [false, true].
        SettingsActivity.settingsHandler.obtainMessage(SettingsActivity.WHAT_REFRESH_SETTINGS,
                new Boolean[]{states[1], states[3]}).sendToTarget();
    }
}
