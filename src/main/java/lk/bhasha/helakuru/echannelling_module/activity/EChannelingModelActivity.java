/*
 * Shows the eChanneling home screen as a vertical list of cards built from appointment history
 * kept in a local database. On creation it clears that history if the logged-in user changed,
 * reads the module passed in, and sets up the toolbar and list. It then rebuilds the cards on a
 * background thread and asks a registered MessageListener to sync or refresh a token, depending on
 * how old the last sync is. When the database has no upcoming, favourite or past appointments,
 * history is fetched from the server, stored, and the cards are rebuilt. A bound isolated service
 * runs a root check and closes the screen on rooted devices.
 */
package lk.bhasha.helakuru.echannelling_module.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.ironz.binaryprefs.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.db.room.entity.Module;
import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.adapter.EChannelingCardAdapter;
import lk.bhasha.helakuru.echannelling_module.api.ChannellingClient;
import lk.bhasha.helakuru.echannelling_module.db.EChannelingDatabase;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory;
import lk.bhasha.helakuru.echannelling_module.model.HistoryResponse;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.security.IIsolatedService;
import lk.bhasha.helakuru.security.IsolatedService;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EChannelingModelActivity extends ModuleBaseActivity {
    private static final String MODULE = "module";
    private static final String LOG_USER_KEY = "log_user";
    private EChannelingCardAdapter adapter;
    /**
     * List handed to the adapter. setUserData clears and refills this same object on the UI
     * thread, so the adapter sees the new cards after notifyDataSetChanged.
     */
    private List<Cards> cards;
    private RecyclerView recyclerView;
    /**
     * Module passed through the intent or restored from saved state. It is null when neither
     * supplies one, which makes initViews fall back to the resource colour.
     */
    private Module module;
    /**
     * This is static, so it is shared by all instances of the activity and stays in place after
     * one is finished, until the instance that registered it is destroyed. Whatever was
     * registered last receives the sync calls.
     */
    private static MessageListener comListener;
    /**
     * Copy of the listener set through setOnCommunicationListener, kept per instance, unlike the
     * static one.
     */
    private MessageListener ownListener;
    /**
     * Result of the history delete started by checkLogUser, or null when no delete was needed.
     * setUserData blocks on it so it never reads rows that are about to be removed.
     */
    private Future<?> pendingDelete;
    /**
     * Request code for the booking screen. A RESULT_OK reply to it resets and rebuilds the cards.
     */
    public static final int REQUEST_CODE_BOOK = 105;
    private IIsolatedService serviceBinder;
    /**
     * Set once the isolated service connects. The root check does nothing until then.
     */
    private boolean isServiceBound = false;
    /**
     * True between onResume and onStop or a back press.
     */
    public boolean isRunning = true;
    /**
     * Set by the loadData worker when no listener has been registered yet.
     * setOnCommunicationListener uses it to run loadData again once a listener arrives.
     */
    public boolean isFailed = false;
    /**
     * Allows only one server history fetch per activity instance. It is set on the worker thread
     * right after the fetch is started.
     */
    private boolean runningGetHistory = false;

    @Override
    protected void performAppCheck() {
        super.performAppCheck();
    }

    /**
     * Asks the bound isolated service whether the device is rooted. If it is, the user is told and
     * the activity finishes. Otherwise the service's started state is stopped, while the binding
     * made in boundSecurityService stays. A RemoteException is only logged, leaving the screen
     * open.
     */
    private void executeMagiskHideDetect() {
        try {
            if (isServiceBound) {
                boolean isMagiskPresentBool = serviceBinder.isMagiskPresent();

                if (isMagiskPresentBool) {
                    Toast.makeText(this, "Sorry, payment services cannot be used in rooted devices.", Toast.LENGTH_SHORT).show();
                    finish();
                }

                if (!isMagiskPresentBool) stopService(new Intent(this, IsolatedService.class));

            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs the root check as soon as the binder arrives, so the check happens after onCreate has
     * returned rather than during it.
     */
    private final ServiceConnection isolateServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            serviceBinder = IIsolatedService.Stub.asInterface(iBinder);
            isServiceBound = true;

            executeMagiskHideDetect();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isServiceBound = false;
        }

        @Override
        public void onBindingDied(ComponentName componentName) {
        }

        @Override
        public void onNullBinding(ComponentName componentName) {
        }
    };

    /**
     * Binds with BIND_AUTO_CREATE, so the service is created for the binding. It also starts the
     * service, which is the started state the root check later stops.
     */
    private void boundSecurityService() {
        Intent intent = new Intent(this, IsolatedService.class);
        bindService(intent, isolateServiceConnection, Context.BIND_AUTO_CREATE);
        startService(intent);
    }

    /**
     * Order matters here. checkLogUser must run before loadData so pendingDelete is already set
     * when setUserData waits on it. initViews must run before loadData because loadData uses the
     * list view and the card list that initViews creates.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echanneling_model);
        boundSecurityService();
        checkLogUser();
        readData(savedInstanceState);
        initViews();
        loadData();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // SplitCompat.install gives this activity access to the code and resources of the
        // on-demand feature module it ships in.
        super.attachBaseContext(newBase);
        SplitCompat.install(this);
    }

    /**
     * Saved state takes priority over the intent extra, so a recreated activity keeps the module
     * it had. With neither, module stays null.
     */
    private void readData(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            module = (Module) savedInstanceState.getSerializable(MODULE);
        } else if (getIntent().hasExtra("selected_module")) {
            module = (Module) getIntent().getSerializableExtra("selected_module");
        }
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_echanneling);
        //Get Language code
        SharedPreferences sharedPreferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
        String language_code = sharedPreferences.getString("selected_language", "");

        int color;

        if (module != null) {
            if (Utils.getLanguage(language_code).equals(LanguageUtil.Language.en))
                module.getModuleEn();
            else if (Utils.getLanguage(language_code).equals(LanguageUtil.Language.si))
                module.getModule();
            else module.getModuleTa();

            // Color.parseColor throws IllegalArgumentException when the module's colour string is
            // not in a recognised format.
            color = Color.parseColor(module.getColor());
        } else {
            //Get Color from resource
            color = ContextCompat.getColor(this, R.color.echannel_base_color);
        }

        setToolbar(toolbar, getString(R.string.doctor_cannel_label), color);

        // Starts with a single card of view type 1 and no rows, so the screen shows something
        // before the database has been read.
        cards = new ArrayList<>();
        cards.add(new Cards(1, null));

        recyclerView = findViewById(R.id.recycler_channeling_cards);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Creates the adapter on the first call, then on a plain thread rebuilds the cards and picks a
     * sync step from the last sync time stored in shared preferences. A stored value of 0 means no
     * sync has happened yet, which also puts the adapter in its empty state.
     */
    private void loadData() {
        SharedPreferences sharedPreferences = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004", Context.MODE_PRIVATE);
        long lastSync = sharedPreferences.getLong("channeling_last_sync", 0);

        boolean isEmptyState = (lastSync == 0);

        // A retry (setOnCommunicationListener, while the booking card is being built) keeps the
        // adapter that builds it, so the card's date and search stay in one adapter.
        if (adapter == null) {
            this.adapter = new EChannelingCardAdapter(this, cards, isEmptyState);
            recyclerView.setAdapter(adapter);
        }

        Runnable runnable = () -> {
            setUserData();

            // Never synced, so a full sync is requested together with a progress display. Example:
            // lastSync 0 gives syncAllData, then setProgress.
            if (lastSync == 0) {
                if (comListener != null) {
                    comListener.syncAllData();
                    comListener.setProgress();
                } else isFailed = true;
            } else {
                // A sync older than seven days (604,800,000 ms) triggers a full sync without
                // progress, and anything newer only refreshes the token. Example: a sync eight
                // days ago gives a difference near 691,200,000, above the limit, so syncAllData
                // runs. One three days ago gives 259,200,000, so refreshToken runs. The int
                // product stays within int range.
                long difference = Calendar.getInstance().getTimeInMillis() - lastSync;
                if (difference > 7 * 24 * 60 * 60 * 1000) {
                    if (comListener != null)
                        comListener.syncAllData();
                    else isFailed = true;
                } else {
                    if (comListener != null)
                        comListener.refreshToken();
                    else isFailed = true;
                }
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Replaces the shared listener and keeps it as this instance's own. If an earlier loadData
     * found no listener, loadData runs again now, which also rebuilds the cards a second time.
     */
    public void setOnCommunicationListener(MessageListener messageListener) {
        comListener = messageListener;
        ownListener = messageListener;

        if (isFailed) {
            isFailed = false;
            loadData();
        }
    }

    /**
     * Callbacks into the registered sync handler. loadData calls refreshToken, syncAllData and
     * setProgress from its worker thread, not the UI thread.
     */
    public interface MessageListener {
        void refreshToken();

        void syncAllData();

        void onFinish();

        void setProgress();
    }

    /**
     * One entry in the card list: an int view type that tells the adapter which card to draw, plus
     * the history rows it shows, or null for cards without rows.
     */
    public class Cards {
        private int view;
        private final List<EChannelingHistory> objects;

        Cards(int view, List<EChannelingHistory> objects) {
            this.view = view;
            this.objects = objects;
        }

        public int getView() {
            return view;
        }

        public void setView(int view) {
            this.view = view;
        }

        public List<EChannelingHistory> getObjects() {
            return objects;
        }
    }

    /**
     * Clears isRunning as the activity starts finishing, ahead of onStop.
     */
    @Override
    public void onBackPressed() {
        isRunning = false;
        super.onBackPressed();
    }

    /**
     * After a successful booking, the card list is replaced with a fresh one-card list, a new
     * adapter is built in its non-empty state, and setUserData refills it. Replacing the field
     * first matters: the UI-thread step in setUserData fills whatever list this.cards points to
     * when that step runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_BOOK && resultCode == Activity.RESULT_OK) {
            this.cards = new ArrayList<>();
            this.cards.add(new Cards(1, null));
            adapter = new EChannelingCardAdapter(this, cards, false);
            recyclerView.setAdapter(adapter);

            setUserData();
        }
    }

    /**
     * On a new thread, reads favourites, upcoming appointments up to two years ahead, past
     * appointments and pending appointments. It then builds the cards in a fixed order: a header,
     * then pending, upcoming, favourite and past cards, each only when its list is non-empty.
     */
    public void setUserData() {
        new Thread(() -> {
            if (pendingDelete != null) {
                try {
                    pendingDelete.get();
                } catch (ExecutionException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
            EChannelingDatabase db = EChannelingDatabase.getInstance(this);
            List<EChannelingHistory> favourites = db.getHistoryDAO().getFavourites();
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) + 2);
            Calendar calendar1 = Calendar.getInstance();
            List<EChannelingHistory> appointments = db.getHistoryDAO().getAppointments(calendar1.getTime(), calendar.getTime());
            List<EChannelingHistory> oldAppointments = db.getHistoryDAO().getOldAppointments(Calendar.getInstance().getTime());
            List<EChannelingHistory> pendingAppointments = db.getHistoryDAO().getPendingAppointments(calendar1.getTime(), calendar.getTime());

            // A new list is built on this worker thread. The adapter's list is replaced with it
            // and the UI is told about the change on the UI thread, through runOnUiThread.
            List<Cards> cards = new ArrayList<>();
            // The header is view type 4 when there are both upcoming appointments and favourites,
            // otherwise 1. Example: 2 upcoming, 0 favourites, 1 past and 0 pending gives view
            // types 1, 2, 5, 6.
            if (appointments.size() != 0 && favourites.size() != 0)
                cards.add(new Cards(4, null));
            else cards.add(new Cards(1, null));

            if (pendingAppointments.size() != 0) {
                cards.add(new Cards(7, pendingAppointments));
            }

            if (appointments.size() != 0) {
                cards.add(new Cards(2, appointments));
            }

            if (favourites.size() != 0) {
                cards.add(new Cards(3, favourites));
            }

            if (oldAppointments.size() != 0) {
                cards.add(new Cards(5, oldAppointments));
            }

            // With nothing upcoming, favourited or past, the footer is shown and the server
            // history is fetched once; pending appointments alone do not count. Otherwise a
            // closing card of view type 6 is added and the footer is hidden.
            if (appointments.size() == 0 && favourites.size() == 0 && oldAppointments.size() == 0) {
                runOnUiThread(() -> findViewById(R.id.footer).setVisibility(View.VISIBLE));
                if (!runningGetHistory) {
                    getAllHistory();
                    runningGetHistory = true;
                }

            } else {
                cards.add(new Cards(6, null));
                runOnUiThread(() -> findViewById(R.id.footer).setVisibility(View.GONE));
            }

            runOnUiThread(() -> {
                this.cards.clear();
                this.cards.addAll(cards);
                adapter.notifyDataSetChanged();
            });
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isRunning = false;
    }

    /**
     * Clears the shared listener only if it is still this instance's. This way, destroying an
     * older instance does not remove a listener registered by a newer one.
     */
    @Override
    protected void onDestroy() {
        if (comListener == ownListener) comListener = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hides the soft keyboard before the base class handles the home button.
        if (item.getItemId() == android.R.id.home) {
            Utils.hideKeyboard(recyclerView);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gets the user token asynchronously, encrypts a map holding it with
     * AppUtil.getAPIEncryptionKey, and posts the encryption key, public encrypted key and
     * encrypted data to the history endpoint.
     */
    private void getAllHistory() {
        ((HelakuruApplication) getApplication()).loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                HashMap<String, String> jsonParams = new HashMap<>();
                jsonParams.put("user_token", userToken);

                APIEncryptionData apiEncryptionData = AppUtil.getAPIEncryptionKey(jsonParams);
                ChannellingClient channellingClient = ServiceGenerator.createService(EChannelingModelActivity.this, ChannellingClient.class, true);
                Call<HistoryResponse> getHistory = channellingClient.getHistory("https://api.example/modules/echannel/api/2.0/Appointment/appointmenthistory", apiEncryptionData.getEncryptionKey(), apiEncryptionData.getPublicEncryptedKey(), apiEncryptionData.getEncryptedData());
                getHistory.enqueue(new Callback<HistoryResponse>() {
                    @Override
                    public void onResponse(Call<HistoryResponse> call, Response<HistoryResponse> response) {
                        // Only a body with status code 200 is acted on. Rows are saved when there
                        // are any; otherwise the adapter's popKeyboard is called.
                        if (response.body() != null && response.body().getStatus().getCode() == 200) {
                            if (response.body().getData() != null && response.body().getData().size() > 0)
                                saveLocalData(response.body().getData());
                            else adapter.popKeyboard();
                        }
                    }

                    @Override
                    public void onFailure(Call<HistoryResponse> call, Throwable t) {

                    }
                });
            }

            @Override
            public void onFailed(String errorMessage) {

            }
        }, true);
    }

    /**
     * On a new single-thread executor, converts the server rows into EChannelingHistory entities,
     * inserts them in one batch and rebuilds the cards.
     */
    private void saveLocalData(List<HistoryResponse.Data> data) {
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Executors.newSingleThreadExecutor().execute(() -> {
            int len = data.size();

            EChannelingHistory[] echennelData = new EChannelingHistory[len];
            EChannelingHistory echennelHistory;
            for (int i = 0; i < data.size(); i++) {
                HistoryResponse.Data datum = data.get(i);
                echennelHistory = new EChannelingHistory();

                // A missing fee becomes 0. Both the total and the amount field receive the total
                // fee.
                echennelHistory.setTotalAmout(datum.getTotal_fee() != null ? Double.parseDouble(datum.getTotal_fee()) : 0);
                echennelHistory.setTransaction_date(datum.getTransaction_date());
                echennelHistory.setHospitol_name(datum.getHospitol_name());
                echennelHistory.setAppo_time(datum.getAppo_time());
                echennelHistory.setAppo_date(datum.getAppo_date());

                echennelHistory.setDoctor_specialization(datum.getDoctor_specialization());
                echennelHistory.setHelapay_payment_no(datum.getHelapay_ref());
                echennelHistory.setNicNumber(datum.getPatient_nic());
                echennelHistory.setPhoneNumber(datum.getPatient_phone());
                echennelHistory.setPatientName(datum.getPatient_name());
                echennelHistory.setEch_reference(datum.getEc_ref_id());
                echennelHistory.setAmount(datum.getTotal_fee() != null ? Double.parseDouble(datum.getTotal_fee()) : 0);
                // Integer.parseInt and Double.parseDouble throw NumberFormatException on
                // non-numeric strings, which ends the task before anything is inserted.
                echennelHistory.setAppointmentId(Integer.parseInt(datum.getApp_no()));

                // Date and time are joined with a space to match the yyyy-MM-dd HH:mm:ss pattern.
                String appo_time = datum.getAppo_date() + " " + datum.getAppo_time();

                Date date;
                // One unparsable entry returns from the whole task before the insert, so none of
                // the batch is stored and the cards are not rebuilt.
                try {
                    date = formater.parse(appo_time);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return;
                }

                // Falls back to the current time if the parser yields null.
                if (date == null) {
                    date = Calendar.getInstance().getTime();
                }

                echennelHistory.setBookedDate(date);
                echennelHistory.setDocAmount(datum.getDoctor_fee() != null ? Double.parseDouble(datum.getDoctor_fee()) : 0);
                echennelHistory.setDocName(datum.getDoctor_name());
                echennelHistory.setDoctorId(datum.getDoctor_id());
                echennelHistory.setHosAmount(datum.getHospitol_fee() != null ? Double.parseDouble(datum.getHospitol_fee()) : 0);
                echennelHistory.setHospitalId(datum.getHospital_id());
                echennelHistory.setRefference(datum.getRef_id());
                echennelHistory.setSpecialtyId(datum.getSpecialization_id());
                echennelHistory.setAppo_status(datum.getAppo_status());

                echennelData[i] = echennelHistory;
            }

            // The insert runs on this executor thread, off the UI thread.
            EChannelingDatabase db = EChannelingDatabase.getInstance(this);
            db.getHistoryDAO().insert(echennelData);

            // Rebuilding after the insert shows the stored rows. Because runningGetHistory is
            // already set, it does not start another server fetch.
            if (len != 0)
                setUserData();
        });
    }

    /**
     * The || short-circuits, so getUserId is only read while a user is logged in. Example: if the
     * stored log_user differs from the current user's id, history is deleted and the new id is
     * stored. If no one is logged in, history is deleted and the stored id is left as it was.
     */
    private void checkLogUser() {
        Preferences prefTrans = Utils.getSharedPreference(this, "72d016bc-e62a-11eb-ba80-0242ac130004");
        String log_user = prefTrans.getString(LOG_USER_KEY, "");
        String userId;

        // Locally cached history is wiped when no user is logged in or when the logged-in user
        // differs from the one last recorded. This keeps one account's appointments from showing
        // for another. The delete runs on its own executor, and setUserData waits for it before
        // reading.
        if (!((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged() || !((HelakuruApplication) getApplication()).loginSupport.getUserId().equals(log_user)) {
            pendingDelete = Executors.newSingleThreadExecutor().submit(() -> EChannelingDatabase.getInstance(this).getHistoryDAO().deleteAllHistory());
        }
        // The current id is recorded only while logged in, for comparison on the next visit.
        if (((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged()) {
            userId = ((HelakuruApplication) getApplication()).loginSupport.getUserId();
            prefTrans.edit().putString(LOG_USER_KEY, userId).apply();
        }
    }
}
