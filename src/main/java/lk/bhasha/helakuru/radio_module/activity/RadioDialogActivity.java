/*
 * Shows a dialog-sized grid of radio channels and hands a tapped channel to a bound RadioService
 * for streaming. On create it requests the channel list from the server when online. It also loads
 * a cached list from the offline file on a worker thread, falling back to the bundled radio.txt
 * asset and caching that. Both paths fill the shared data list, which the adapter also holds, and
 * post NOTIFY_ADAPTER to HandlerClass so the grid refreshes on the main thread. The service is
 * started and bound in onStart, unbound in onStop, and reports back through communicator();
 * streamRadioChannel shows a cancellable snackbar and arms a 50-second timeout.
 */
package lk.bhasha.helakuru.radio_module.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.radio_module.R;
import lk.bhasha.helakuru.radio_module.adapter.RadioAdapter;
import lk.bhasha.helakuru.radio_module.api.ApiUtil;
import lk.bhasha.helakuru.radio_module.model.RadioList;
import lk.bhasha.helakuru.radio_module.util.RadioService;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.IServiceCommunicator;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.TextViewPlus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioDialogActivity extends Activity implements IServiceCommunicator, ApiUtil.ServiceCallback {

    /**
     * Bundle key under which module survives activity recreation.
     */
    private final static String MODULE = "module";
    /**
     * Message code that HandlerClass maps to notifyAdapter().
     */
    private static final int NOTIFY_ADAPTER = 1;
    /**
     * Main-thread handler used only for the stream timeout runnable; adapter refresh messages go
     * through handler instead.
     */
    private final Handler mHandler = new Handler();
    private HandlerClass handler;
    private RadioAdapter adapter;
    private ProgressBar progressBar;
    private Module module;
    private Group group;
    private TextViewPlus tvMsg;
    /**
     * The same list instance is passed to RadioAdapter, so it is changed in place with clear and
     * addAll rather than replaced; assigning a new list would leave the adapter showing the old
     * one.
     */
    private ArrayList<BaseFeature> data;
    private Snackbar snackbar;
    /**
     * Pending timeout for the latest stream request, kept so a new request can cancel it.
     */
    private Runnable mRunnable;
    private RadioService radioService;
    /**
     * True between onServiceConnected and onServiceDisconnected; guards unbindService in onStop.
     */
    private boolean mBound = false;
    private String offlineFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_dialog);

        // Must run before initVariables and initializeViews, which read module's id and color.
        getExtrasFromIntent(getIntent()); //getting extras from intent

        handler = new HandlerClass(this);

        // Dialog width is three quarters of the screen width, e.g. a 1080 px screen gives (1080 /
        // 4) * 3 = 810 px.
        getWindow().getAttributes().width = (AppHandler.getWidth(this) / 4) * 3;
        // The server fetch is attempted only when online; the offline file or asset load in
        // getModuleData runs regardless.
        if (Utils.isNetworkAvailable(this))
            fetchDataFromServer();
        initVariables(); //initialize variables
        initializeViews(); //initializes the layout component
        getModuleData();
    }

    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive;
     * messages that arrive after it is collected are dropped.
     */
    public static class HandlerClass extends Handler {
        private final WeakReference<RadioDialogActivity> weakReference;

        HandlerClass(RadioDialogActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RadioDialogActivity context = weakReference.get();
            if (context != null) {
                switch (msg.what) {
                    case NOTIFY_ADAPTER:
                        context.notifyAdapter();
                        break;
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Makes the code and resources of the installed feature split available to this activity.
        SplitCompat.install(base);
    }

    //onStart of activity, we start and bind the service
    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, RadioService.class);

        // Starting as well as binding keeps the service running after unbind, so playback can
        // outlive this dialog.
        startService(intent);
        // Bound through the application context, matching the context used by unbindService in
        // onStop.
        getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to RadioService, cast the IBinder and get the RadioService instance
            RadioService.RadioServiceBinder radioServiceBinder = (RadioService.RadioServiceBinder) service;
            radioService = radioServiceBinder.getService();
            // Registers this activity to receive communicator() callbacks from the service.
            radioService.setServiceCommunicator(RadioDialogActivity.this);
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            mBound = false;
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        if (mBound)
            getApplicationContext().unbindService(mConnection);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Saving the module on rotation of the screen
        outState.putSerializable(MODULE, module);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
            module = (Module) savedInstanceState.getSerializable(MODULE);
    }


    //Service callback methods
    @Override
    public void onResponse(int id, ArrayList data, int page) {
        // A null or empty server reply keeps whatever the offline or asset load already put in the
        // list; a non-empty reply replaces it entirely.
        if (data != null && data.size() > 0) {
            this.data.clear();
            this.data.addAll(data);
            handler.sendEmptyMessage(NOTIFY_ADAPTER);
        }

    }

    @Override
    public void onFailure(int id, String msg) {
        // The error panel appears only when nothing is shown yet, so a failed fetch does not hide
        // cached channels.
        if (this.data.isEmpty())
            handleErrorMessage(getString(lk.bhasha.helakuru.R.string.msg_failed_load_data));
    }

    @Override
    public void communicator(Bundle bundle) {
        // Service message codes: 101 shows the supplied toast text, 100 dismisses the loading
        // snackbar and closes the dialog; any other code is ignored.
        int msg_type = bundle.getInt("msg");
        switch (msg_type) {
            case 101:
                String msg = bundle.getString("toast_msg");
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
                break;
            case 100:
                if (snackbar != null)
                    snackbar.dismiss();
                finish();
                break;
        }

    }

    /*--------------------------------------Defined Custom Methods-----------------------------------------*/


    private void initVariables() { //initialize all the states of global variables used

        data = new ArrayList<>();

        //Storing last visited time for a module
        SharedPreferences fileModuleTime = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
        // Records when this module was last opened, keyed by its id, e.g. visited_time_5 for
        // module id 5.
        if (fileModuleTime != null)
            fileModuleTime.edit().putLong("visited_time_" + module.getId(), System.currentTimeMillis()).apply();

        // Setting this enables getModuleData and names the cache file it reads and writes.
        this.offlineFileName = "radio_offline";

    }

    //We extract the extra data from intent, which has been passed down from the opening Activity
    private void getExtrasFromIntent(Intent intent) {
        if (intent.hasExtra("selected_module"))
            module = (Module) intent.getSerializableExtra("selected_module");
    }

    //Initializing various layout components
    private void initializeViews() {
        progressBar = findViewById(R.id.progressbar_activity_radio_dialog);
        group = findViewById(R.id.group_activity_radio_dialog);
        // The group lets the retry button, message text and icon be shown or hidden together.
        group.setReferencedIds(new int[]{R.id.btn_try_again_activity_radio_dialog, R.id.tv_message_activity_radio_dialog, R.id.iv_message_icon_activity_radio_dialog});

        Button button = findViewById(R.id.btn_try_again_activity_radio_dialog);
        tvMsg = findViewById(R.id.tv_message_activity_radio_dialog);
        GradientDrawable gradientDrawable = (GradientDrawable) button.getBackground();
        // The module color string must be one Color.parseColor accepts, such as #RRGGBB; it tints
        // both the retry button and the progress spinner.
        int color = Color.parseColor(module.getColor());
        gradientDrawable.setColor(color);

        // Retry hides the error panel, shows the spinner and reloads from the offline file or
        // asset; it does not repeat the server request.
        button.setOnClickListener(v -> {
            handleErrorMessage(null);
            getModuleData();
        });

        progressBar.getIndeterminateDrawable().setColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN); //coloring progressBar with the module color

        RecyclerView view = findViewById(R.id.grid_activity_radio_dialog);
        view.setPadding(30, 30, 30, 30);

        // Three channel icons per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 3);
        view.setLayoutManager(layoutManager);
        view.setHasFixedSize(true);
        adapter = new RadioAdapter(this, data);
        view.setAdapter(adapter);
    }

    private void getModuleData() {

        if (offlineFileName != null) {
            // File and asset reads run off the main thread; the UI refresh is posted to handler
            // because views cannot be touched from here.
            new Thread(() -> {
                Object obj = Utils.readFromFile(this, offlineFileName);
                // A list cached by an earlier run takes precedence over the asset; either way
                // items are appended to data, not replaced.
                if (obj != null) {
                    ArrayList<BaseFeature> offlineData = (ArrayList<BaseFeature>) obj;
                    data.addAll(offlineData);
                    handler.sendEmptyMessage(NOTIFY_ADAPTER);
                } else {
                    ArrayList<BaseFeature> radioList = getChannelsFromAssestFile();
                    if (radioList != null) {
                        data.addAll(radioList);
                        handler.sendEmptyMessage(NOTIFY_ADAPTER);
                        // Caches the asset list so later opens read the offline file instead of
                        // parsing JSON again.
                        Utils.writeOnFile(this, offlineFileName, data);
                    }
                }
            }).start();
        }

    }

    public void streamRadioChannel(RadioList.Radio radio) {

        // Does nothing until the service connection has delivered radioService.
        if (radioService != null) {

            showLoadingMsgForRadioChannel(radio.getName_en());
            HelakuruAppData.getInstance(getApplicationContext()).setMediaPlayerService(radioService);

            radioService.setRadio(radio);
            radioService.playStream(true);
            // Only one timeout is pending at a time: the previous one is removed before the new
            // one is posted.
            if (mHandler != null) {
                if (mRunnable != null)
                    mHandler.removeCallbacks(mRunnable);
                mRunnable = () -> {
                    // If the stream is still queued after 50000 ms, playback is abandoned: the
                    // queued flag is cleared, the player is reset and the user is asked to try
                    // again.
                    if (radioService != null && radioService.isAudioQueued()) { //check this only if radio was queued
                        radioService.setAudioQueued(false);
                        MediaPlayer mp = radioService.getMediaPlayer();
                        if (mp != null) {
                            mp.reset();
                        }

                        if (snackbar != null)
                            snackbar.dismiss();
                        Toast.makeText(this, "Try again.", Toast.LENGTH_SHORT).show();
                    }
                };
                mHandler.postDelayed(mRunnable, 50000);
            }
        }
    }

    private void notifyAdapter() {
        // Runs on the main thread via HandlerClass and hides the spinner once any list has
        // arrived.
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    private void handleErrorMessage(String error) {
        // A non-null argument shows the error panel, whose text comes from the load-failure
        // resource string rather than the argument; null hides the panel and shows the spinner, as
        // retry does.
        if (error != null) {
            progressBar.setVisibility(View.GONE);
            tvMsg.setText(getString(lk.bhasha.helakuru.R.string.msg_failed_load_data));
            group.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
        }
    }

    private void fetchDataFromServer() {
        // The result arrives in this activity's onResponse or onFailure.
        ApiUtil.getInstance().getRadioChannels(this, this);
    }

    private void showLoadingMsgForRadioChannel(String name) {
        if (snackbar != null)
            snackbar.dismiss();
        String loadingMsg = "Loading " + name + "...";

        // Anchored to tvMsg and indefinite, so it stays until Cancel, a new channel, the timeout
        // or service code 100 dismisses it.
        snackbar = Snackbar.make(tvMsg, loadingMsg, Snackbar.LENGTH_INDEFINITE);
        snackbar.setActionTextColor(Color.YELLOW);
        snackbar.setAction("Cancel", view -> {
            // Cancel stops the service's playback action before dismissing the snackbar.
            radioService.stopAction();
            snackbar.dismiss();
        });
        snackbar.show();
    }

    private ArrayList<BaseFeature> getChannelsFromAssestFile() {
        final Gson gson = new GsonBuilder().create();
        Type listType = new TypeToken<ArrayList<RadioList.Radio>>() {
        }.getType();

        String response = Utils.getJsonStringFromAssets(this, "radio.txt");
        // With no asset content, no channels are added and nothing is cached.
        if (response.equals("")) return null;
        try {
            JSONObject obj = new JSONObject(response);
            // Channels are read from the top-level reply array, and Gson maps each element to
            // RadioList.Radio; a parse error returns null.
            JSONArray array = obj.getJSONArray("reply");
            return gson.fromJson(array.toString(), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
