/*
 * Shows a three-column grid of TV channels for the module passed in the launching intent. The grid
 * is filled from a server request and, in parallel, from a cached file or a bundled asset.
 * onCreate reads the module, starts the network fetch when online, builds the views and then
 * starts the offline load on a background thread. Both sources write into one data list that the
 * adapter also holds, and grid refreshes go through HandlerClass on the main thread. Server
 * results replace the list, cached or asset results are added only while it is still empty, and a
 * server failure shows the error panel only if the list is empty.
 */
package lk.bhasha.helakuru.tv_module.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

import lk.bhasha.helakuru.model.BaseFeature;
import lk.bhasha.helakuru.tv_module.R;
import lk.bhasha.helakuru.tv_module.adapter.TvAdapter;
import lk.bhasha.helakuru.tv_module.api.ApiUtil;
import lk.bhasha.helakuru.tv_module.model.ChannelList;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.views.TextViewPlus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the channel request's result through the ApiUtil.ServiceCallback methods onResponse and
 * onFailure.
 */
public class TvDialogActivity extends AppCompatActivity implements ApiUtil.ServiceCallback {


    private Toolbar toolbar;
private static final String MODULE = "module";
    private ArrayList<BaseFeature> data;
    private static final int NOTIFY_ADAPTER = 1;
    private TvAdapter adapter;
    private TextView tvToolbarTitle;
    /**
     * The module this screen belongs to, read from the intent extra "selected_module"; its id keys
     * the visit time and its colour tints the retry button and progress bar.
     */
    private lk.bhasha.helakuru.db.room.entity.Module module;
 /**
  * Name of the file that caches the channel list; getModuleData skips the offline load while this
  * is null, so initVariables must run first.
  */
 private String  offlineFileName ;
    private HandlerClass handler;
    private ProgressBar progressBar;
    private Group group;
    private TextViewPlus tvMsg;

    /**
     * Carries refresh requests from callbacks and the loader thread to the thread the handler was
     * created on, here the main thread from onCreate.
     */
    public static class HandlerClass extends Handler {
        /**
         * A weak reference lets a queued message arrive after the activity is gone without keeping
         * it in memory; handleMessage then just returns.
         */
        private final WeakReference<TvDialogActivity> weakReference;

        HandlerClass(TvDialogActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            TvDialogActivity activity = weakReference.get();
            if (activity == null) return;
            switch (msg.what) {
                case NOTIFY_ADAPTER:
                    activity.notifyAdapter();
                    break;

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_tv_dialog);
        Utils.sendViewToAnalytics(this,"TvDialogActivity");
        // Must run before initVariables and initializeViews, which call module.getId() and
        // module.getColor().
        getExtrasFromIntent(getIntent());
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.dark_red_tv));
        // Created before the fetch starts because onResponse reports back through this handler.
        handler = new HandlerClass(this);
        if (Utils.isNetworkAvailable(this))
            fetchDataFromServer();
         setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initVariables();
        initializeViews();
        getModuleData();


    }


    private void initToolbar() {
        toolbar = findViewById(R.id.tool_bar_tv_model);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        tvToolbarTitle = toolbar.findViewById(R.id.toolbar_tv_title);
        Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.dark_red_tv));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });


    }

    /**
     * A null or empty reply is ignored, so whatever the offline load put in the grid stays; a
     * non-empty reply replaces the list in place, keeping the adapter's reference valid.
     */
    @Override
    public void onResponse(int what, ArrayList arrayList, int totalPages) {

        if (arrayList != null && arrayList.size() > 0) {

            data.clear();
            data.addAll(arrayList);
            handler.sendEmptyMessage(NOTIFY_ADAPTER);

        }


    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the module so onRestoreInstanceState can put it back after the activity is
        // recreated.
        outState.putSerializable(MODULE, module);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
            module = (lk.bhasha.helakuru.db.room.entity.Module) savedInstanceState.getSerializable(MODULE);

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs Play Core split support on the base context so this activity can reach code and
        // resources from its on-demand feature module.
        SplitCompat.install(base);
    }

    /**
     * Failures are shown only when nothing is displayed; if cached or asset channels are already
     * present, the error is dropped silently.
     */
    @Override
    public void onFailure(int what, String message) {
        if (data.isEmpty()) {
            String errorString = getString(lk.bhasha.helakuru.R.string.msg_failed_load_data);
            handleErrorMessage(errorString);
        }

    }


    private void initVariables() {
        data = new ArrayList<>();

        // Records the current time under "visited_time_<module id>", for example "visited_time_7"
        // for a module with id 7; nothing is written if the helper returns null.
        SharedPreferences sharedPreferences = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
        if (sharedPreferences != null) sharedPreferences
                .edit()
                .putLong("visited_time_" + module.getId(), System.currentTimeMillis())
                .apply();
        offlineFileName = "mobitv_offline";
    }

    private void getExtrasFromIntent(Intent intent) {
        if (intent.hasExtra("selected_module")) {
            module = (lk.bhasha.helakuru.db.room.entity.Module) intent.getSerializableExtra("selected_module");
        }
    }

    private void initializeViews() {
        initToolbar();
        progressBar = findViewById(R.id.progressbar_activity_tv_dialog);
        group = findViewById(R.id.group_activity_tv_dialog);
        // Groups the retry button, message text and icon so handleErrorMessage can show or hide
        // all three together.
        group.setReferencedIds(new int[]{R.id.btn_try_again_activity_tv_dialog, R.id.tv_message_activity_tv_dialog, R.id.iv_message_icon_activity_tv_dialog});
        Button btnTryAgain = findViewById(R.id.btn_try_again_activity_tv_dialog);
        tvMsg = findViewById(R.id.tv_message_activity_tv_dialog);
        GradientDrawable drawable = ((GradientDrawable) btnTryAgain.getBackground());
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException for an
        // unrecognised string, which would stop the screen from being built.
        int color = Color.parseColor(module.getColor());
        drawable.setColor(color);
        // Hides the error panel, shows the progress bar and reruns only the offline load, not the
        // server request.
        btnTryAgain.setOnClickListener(view -> {
            handleErrorMessage(null);
            getModuleData();
        });

        progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);

        RecyclerView recyclerView = findViewById(R.id.grid_activity_tv_dialog);
        recyclerView.setPadding(30, 30, 30, 30);
        // Three columns; the 30-pixel padding is in raw pixels, so its on-screen size varies with
        // screen density.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        adapter = new TvAdapter(this, data, module);
        recyclerView.setAdapter(adapter);

    }


    /**
     * A non-null argument switches to the error state, showing the failed-load string; null
     * switches back to the loading state.
     */
    private void handleErrorMessage(String message) {
        if (message != null) {
            progressBar.setVisibility(View.GONE);

            tvMsg.setText(getString(lk.bhasha.helakuru.R.string.msg_failed_load_data));
            group.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            group.setVisibility(View.GONE);
        }
    }


    private void fetchDataFromServer() {
        ApiUtil.getInstance().getChannels(this, this);
    }

    // Loads the cached channel list, falling back to the bundled asset file and caching it
    private void getModuleData() {
        if (offlineFileName != null) {
            // Reads the cache off the main thread, then passes the list to the main thread through
            // the handler.
            new Thread(() -> {
                Object obj = Utils.readFromFile(this, offlineFileName);
                if (obj != null) {
                    ArrayList<BaseFeature> moduleList = (ArrayList) obj;
                    // Applies the cached list on the main thread, and only when server data has not
                    // already filled it.
                    handler.post(() -> {
                        if (data.isEmpty()) data.addAll(moduleList);
                    });
                    // Both the post and this message go through the same handler queue, so the
                    // list is filled before the adapter is told to refresh.
                    handler.sendEmptyMessage(NOTIFY_ADAPTER);
                } else {
                    ArrayList<BaseFeature> channels = getChannelsFromAssestFile();
                    if (channels != null) {
                        // Guarded like the cached branch, so asset data never overwrites a list
                        // already filled by the server.
                        handler.post(() -> {
                            if (data.isEmpty()) data.addAll(channels);
                        });
                        handler.sendEmptyMessage(NOTIFY_ADAPTER);
                        // Caches the asset channels so the next launch takes the cached-file
                        // branch.
                        Utils.writeOnFile(this, offlineFileName, channels);
                    }

                }
            }).start();
        }
    }

    /**
     * Expects a JSON object whose "reply" array holds channel objects. It returns null when the
     * asset read gives an empty string or the JSON cannot be parsed. The list of
     * ChannelList.Channel is stored as BaseFeature elements, which the adapter later casts back to
     * Channel.
     */
    private ArrayList<BaseFeature> getChannelsFromAssestFile() {
        Gson gson = new GsonBuilder()
                .create();
        Type listType = new TypeToken<ArrayList<ChannelList.Channel>>() {
        }.getType();
        String jsonFile = "livetv.txt";
        String value = Utils.getJsonStringFromAssets(this, jsonFile);
        if (value.equals("")) return null;
        ArrayList<BaseFeature> channels = null;

        try {
            JSONObject jsonObject = new JSONObject(value);
            channels = gson.fromJson(jsonObject.getJSONArray("reply").toString(), listType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return channels;
    }

    /**
     * Refreshes the whole grid and hides the spinner whichever source supplied the data.
     */
    private void notifyAdapter() {
        progressBar.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }
}
