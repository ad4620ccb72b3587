/*
 * Builds the dashboard's navigation drawer as a list of models: a tappable top header, then a
 * heading for each section followed by that section's entries, each of which passes its click to
 * the activity. Entries are filtered on every build by activation status, by whether the activity
 * reports it has switched to Helakuru, and by Firebase sign-in state. Seven quick taps on the top
 * header start a preference sync when a network is available, and the result comes back through
 * the sync listener callbacks as a toast.
 */
package lk.bhasha.helakuru.epoxy.controllers;

import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.airbnb.epoxy.EpoxyController;
import com.google.firebase.auth.FirebaseAuth;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.epoxy.models.NavigationHeaderModel_;
import lk.bhasha.helakuru.epoxy.models.NavigationHeader_;
import lk.bhasha.helakuru.epoxy.models.NavigationSubItem_;
import lk.bhasha.helakuru.listener.OnPreferenceSyncedListener;
import lk.bhasha.helakuru.model.StaticPreferneceData;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;

public class NavigationController extends EpoxyController implements OnPreferenceSyncedListener {
    public static final String SEPARATOR = "[separator]";

    private final DashboardActivity activity;
    /**
     * Maps each section heading to its entry labels; it is filled once in the constructor and read
     * on every model build.
     */
    private final HashMap<String, String[]> items;

    /**
     * Number of quick consecutive header taps that starts a sync.
     */
    private static final int MAX_COUNT = 7;
    /**
     * touchCount, startClickTime, lastTouchedTime and toast carry the tap sequence from one touch
     * event to the next; a lastTouchedTime of 0 means the next quick tap counts no matter how long
     * ago the last one was.
     */
    private int touchCount;
    private long startClickTime;
    private long lastTouchedTime;
    private Toast toast;

    public NavigationController(DashboardActivity activity) {
        this.touchCount = 0;
        this.activity = activity;
        this.items = getItemList();
    }

    @Override
    protected void buildModels() {
        // Runs on every model build, so activation status, the activity's switch state and the
        // signed-in user are read again each time.
        setDataToViews();
    }

    private HashMap<String, String[]> getItemList() {
        HashMap<String, String[]> hashMap = new HashMap<>();

        String[] accountItems = {"My Profile", "Language"};

        String[] keyboardItems = {"Upgrade to PRO", "Setup", "Themes", "Settings", "Help"};

        String[] about = {"Version", "Producer", SEPARATOR, "Sign out"};

        // HashMap keeps no insertion order, so the sections appear in the map's iteration order
        // rather than in the order they are put here.
        hashMap.put("Account", accountItems);
        hashMap.put("Keyboard", keyboardItems);
        hashMap.put("About", about);

        return hashMap;
    }

    private void setDataToViews() {
        new NavigationHeaderModel_()
                .id("top_header")
                .listener((view, motionEvent) -> handleTaps(motionEvent))
                .addTo(this);
        for (Map.Entry<String, String[]> entry : items.entrySet()) {
            String heading = entry.getKey();
            String[] content = entry.getValue();

            // Headings and entries use their own text as model ids, so every label must stay
            // distinct across the whole drawer.
            new NavigationHeader_()
                    .itemName(heading)
                    .id(heading)
                    .addTo(this);
            for (String item : content) {

                // The upgrade entry is left out once the stored activation status is ACTIVE.
                if (item.equals("Upgrade to PRO") && Utils.getActivationStatusFromPreference(activity).equals("ACTIVE")) {
                    continue;
                }

                if (item.equals("Setup") && activity.isSwitchedToHelakuru()) {
                    continue;
                }

                String logText;
                // With no signed-in Firebase user the label reads "Sign in", but the model id and
                // the key sent to the activity stay "Sign out", so the activity decides what that
                // click does.
                if (item.equals("Sign out")) {
                    logText = FirebaseAuth.getInstance().getCurrentUser() == null ? "Sign in" : item;
                } else {
                    logText = item;
                }

                // The SEPARATOR marker passes through here like any other entry, carrying its
                // marker text as the name.
                new NavigationSubItem_()
                        .itemName(logText)
                        .id(item)
                        .listener(v -> activity.handleNavigationItemClick(item))
                        .context(activity)
                        .addTo(this);
            }
        }
    }

    private void syncPreference() {
        // Without a network only a toast is shown and no sync request is made.
        if (!Utils.isNetworkAvailable(activity)) {
            Toast.makeText(activity, activity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
            return;
        }

        // This controller is passed as the listener, so the result arrives in
        // onPreferenceSyncSuccess or onPreferenceSyncFailed.
        AppUtil.getStatsDashboard(activity, this);
    }

    @Override
    public void onPreferenceSyncSuccess(StaticPreferneceData data) {
        Toast.makeText(activity, "Your preference synced successfully", Toast.LENGTH_SHORT).show();
        // After a successful sync the activity redraws its toolbar views.
        activity.setToolbarViews();
    }

    @Override
    public void onPreferenceSyncFailed() {
        Toast.makeText(activity, "Failed to sync your preferences. Please try again later.", Toast.LENGTH_SHORT).show();
    }

    // Counts quick taps on the header; MAX_COUNT taps in a row trigger a preference sync.
    private boolean handleTaps(MotionEvent motionEvent) {
        // A tap counts only when the time from down to up is under 200 ms and it comes within 3000
        // ms of the previous counted tap. With MAX_COUNT 7, taps 4, 5 and 6 show "Tap 3 times to
        // sync", then 2, then 1, and tap 7 resets the count and starts the sync.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startClickTime = Calendar.getInstance().getTimeInMillis();
                break;
            case MotionEvent.ACTION_UP:
                long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;

                if (clickDuration < 200) {
                    if (System.currentTimeMillis() - lastTouchedTime < 3000 || lastTouchedTime == 0) {
                        touchCount++;
                        Log.d("NavigationController", "touch count: " + touchCount);
                        lastTouchedTime = System.currentTimeMillis();
                        if (touchCount > (MAX_COUNT - 4) && touchCount < MAX_COUNT) {
                            String message = "Tap " + (MAX_COUNT - touchCount) + " times to sync";
                            // One Toast is kept and its text updated, so rapid taps change a
                            // single message instead of queuing several.
                            if (toast == null) {
                                toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
                            }
                            toast.setText(message);
                            toast.show();
                        }
                        if (touchCount == MAX_COUNT) {
                            // The chained assignment sets both fields to 0. The toast exists at
                            // this point, because the count had to pass 4 through 6 to reach 7.
                            lastTouchedTime = touchCount = 0;
                            toast.cancel();
                            syncPreference();
                        }
                    } else {
                        // A tap that comes 3000 ms or more after the last one starts a new
                        // sequence and counts as tap 1. lastTouchedTime stays 0, so the next quick
                        // tap always counts.
                        lastTouchedTime = touchCount = 0;
                        touchCount++;
                    }
                } else {
                    // A press held 200 ms or longer throws away the whole sequence.
                    lastTouchedTime = touchCount = 0;
                }

                break;
        }
        // Every event is reported as consumed, including ACTION_DOWN, which a touch listener needs
        // in order to receive the matching ACTION_UP.
        return true;
    }
}
