/*
 * Lazily created singleton that manages extraction of the suggestion database, the auto-correct
 * map rebuild that follows, and a restore of prediction backups. extractDbFile starts a Downloader
 * that reports back through this object's OnSuggestionDbExtractListener callbacks; these update
 * the extracting flag and forward events to registered listeners. Each listener goes into both
 * listeners and pendingListeners. An extracted or failed event removes it from pendingListeners,
 * and pruning then drops it from listeners, so each listener gets one final event. The constructor
 * requests a restore for activated, logged-in users, and onAutoCorrectMapGenerated carries it out.
 */
package lk.bhasha.helakuru.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.inputmethodservice.InputMethodService;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lk.bhasha.helakuru.Constants;
import lk.bhasha.helakuru.listener.OnSuggestionDbExtractListener;
import lk.bhasha.helakuru.util.backups.PredictionSyncer;

public class HelakuruDbExtractor implements
        OnSuggestionDbExtractListener, Utils.OnBackUpListener {

    private static final String logTag = HelakuruDbExtractor.class.getSimpleName();

    private static HelakuruDbExtractor instance;

    /**
     * The context is held weakly; once it is cleared, extraction and map rebuilds stop early.
     */
    private final WeakReference<Context> contextRef;
    private final SharedPreferences preferences;
    private final ArrayList<OnSuggestionDbExtractListener> listeners;
    private final ArrayList<OnSuggestionDbExtractListener> pendingListeners;

    private boolean extracting;
    private int progress;
    private boolean restoreRequested;
    private boolean restoringBackup;

    /**
     * No locking; the first caller's context is kept for the life of the instance.
     */
    public static HelakuruDbExtractor getInstance(Context context) {
        if (instance == null) {
            instance = new HelakuruDbExtractor(context);
        }
        return instance;
    }

    private HelakuruDbExtractor(Context context) {
        this.contextRef = new WeakReference<>(context);
        preferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        listeners = new ArrayList<>();
        pendingListeners = new ArrayList<>();


        // A restore is requested only for activation status ACTIVE with a logged-in user; the cast
        // requires a HelakuruApplication.
        String activationStatus = Utils.getActivationStatusFromPreference(context);
        HelakuruApplication application = (HelakuruApplication) context.getApplicationContext();
        if (activationStatus.equals("ACTIVE")
                && application.loginSupport.checkIfUserLogged()) {
            restoreRequested = true;
        }
    }

    @Override
    public void onDbExtracted() {
        Log.d(logTag, "helakuru - database extracted");
        extracting = false;
        // With a context, listeners hear of the extraction and the map is rebuilt with this object
        // as callback. Without a context the map cannot be built, so the requested restore or the
        // notification happens here instead.
        if (contextRef.get() != null) {
            notifyListeners(1);
            AutoCorrectUtil.getInstance(contextRef.get(), this)
                    .rebuildMap(contextRef.get());
        } else {
            if (restoreRequested) {
                restoreBackup();
            } else {
                notifyListeners(1);
            }
        }
    }

    @Override
    public void onDbExtractFailed() {
        Log.d(logTag, "helakuru - database extraction failed");
        extracting = false;
        // A failure also clears the restore flag.
        restoringBackup = false;
        notifyListeners(2);
    }

    @Override
    public void onDbExtractUpdate(int percentage) {
        // Stored before notifying, because event 3 passes this field to each listener.
        progress = percentage;
        notifyListeners(3);
        Log.d(logTag, "helakuru - database extracting - progress: " + percentage);
        if (!extracting) {
            extracting = true;
        }
    }

    @Override
    public void onAutoCorrectMapGenerated() {
        Log.d(logTag, "helakuru - Auto corrected map generated");
        // A pending restore runs after the map is built.
        if (restoreRequested) {
            restoreBackup();
        }
    }

    @Override
    public void onStartBackup() {
        //Do Nothing
    }

    @Override
    public void onUpdate(String message) {
        Log.d(logTag, "helakuru - backup restoration in progress");
    }

    @Override
    public void onComplete() {
        Log.d(logTag, "helakuru - backup restoration completed");
        restoringBackup = false;
        // Clearing restoreRequested stops later map builds from starting another restore.
        restoreRequested = false;
    }

    @Override
    public void onError(String description, String error) {
        Log.d(logTag, "helakuru - backup restoration failed");
        restoringBackup = false;
        Context context = contextRef.get();
        if (context != null) {
            // After a failed restore, listeners still get the extracted event when the database
            // exists.
            boolean databaseExist = SuggestionsUtil.isDatabaseExist(context);
            if (databaseExist) {
                notifyListeners(1);
            }
        }
    }

    public void createAutoCorrectMap() {
        if (contextRef.get() != null) {
            AutoCorrectUtil.getInstance(contextRef.get(), this)
                    .rebuildMap(contextRef.get());
        }
    }

    /**
     * Event: 1 extracted, 2 failed, 3 progress update, 4 auto-correct map generated.
     */
    private void notifyListeners(int event) {
        // Nothing is sent once pendingListeners is empty. Example: with listeners [A, B] and
        // pending [A, B], event 1 calls both and empties pending; the sizes 0 and 2 differ, so
        // pruning clears listeners. Event 3 keeps both. Removing from the other list inside the
        // loop leaves this iteration intact.
        Log.d(logTag, "helakuru - listeners count: " + listeners.size());
        if (pendingListeners.isEmpty()) {
            return;
        }
        for (OnSuggestionDbExtractListener listener : listeners) {
            switch (event) {
                case 2:
                    listener.onDbExtractFailed();
                    pendingListeners.remove(listener);
                    break;
                case 3:
                    listener.onDbExtractUpdate(progress);
                    break;
                case 4:
                    listener.onAutoCorrectMapGenerated();
                    break;
                case 1:
                    Log.d(logTag, "helakuru - notifyListeners onDbExtracted called");
                    listener.onDbExtracted();
                    pendingListeners.remove(listener);
                    break;
            }
        }
        if (pendingListeners.size() != listeners.size()) {
            pruneListeners();
        }
    }

    private void pruneListeners() {
        // The index moves only when a listener is kept, because a removal shifts the later entries
        // left.
        int i = 0;
        while (i < listeners.size()) {
            OnSuggestionDbExtractListener listener = listeners.get(i);
            boolean match = false;
            for (OnSuggestionDbExtractListener pendingListener : pendingListeners) {
                // Matching here uses equals, while setListener compares by identity.
                if (listener.equals(pendingListener)) {
                    match = true;
                    break;
                }
            }
            if (!match) {
                listeners.remove(listener);
            } else {
                i++;
            }
        }
    }

    public void setListener(OnSuggestionDbExtractListener listener) {
        boolean matched = false;
        for (int i = 0; i < listeners.size(); i++) {
            // Identity check, so a listener already on the list is not added twice.
            if (listeners.get(i) == listener) {
                matched = true;
                break;
            }
        }
        if (!matched) {
            // A listener that was already pruned can be added again and will hear future events.
            pendingListeners.add(listener);
            listeners.add(listener);
        }
    }

    public void extractDbFile() {
        // Only the extracting flag guards this, and it is set by the first progress update.
        if (extracting) {
            return;
        }
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        AssetManager assets = context.getResources().getAssets();
        Downloader downloader = new Downloader(assets, preferences, this, context);

        // From an input method service the extraction runs on a plain thread through
        // extractAndNotify; otherwise the downloader's own execute starts it.
        if (context instanceof InputMethodService) {
            Log.d(logTag, "helakuru - starting to extract zip file from kb process");
            new Thread(downloader::extractAndNotify).start();
        } else {
            downloader.execute();
            Log.d(logTag, "helakuru - starting to extract zip file");
        }
    }

    public void restoreBackup() {
        // Only one restore at a time.
        if (restoringBackup) {
            Log.d(logTag, "helakuru - restoring backup");
            return;
        }
        new Thread(() -> {
            // restoringBackup is set only when the context is still present; this listener is
            // registered and PREFERENCE_INITIAL_SYNC is saved before restorePredictions runs.
            restoreRequested = true;
            Context context = contextRef.get();
            if (context != null) {
                Log.d(logTag, "helakuru - restore backup");
                restoringBackup = true;
                String activationStatus = Utils.getActivationStatusFromPreference(context);
                Utils.setOnBackUpListener(this);

                SharedPreferences sharedPreferences =
                        Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(Constants.PREFERENCE_INITIAL_SYNC, 1);
                editor.apply();

                PredictionSyncer syncer = PredictionSyncer.getInstance(context);
                syncer.restorePredictions();
            }
        }).start();
    }

    public boolean isRestoringBackup() {
        return restoringBackup;
    }
}
