/*
 * Shows one doctor's upcoming sessions, lets the user switch hospital, and starts a booking for a
 * tapped session. onCreate reads the doctor, an optional hospital, an optional date and an
 * optional hospital list from intent extras, fills the header, then posts a session query. The
 * query's result is sorted by date and time off the main thread and bound to a list. Tapping the
 * location text opens a full-screen hospital picker, filled either from the passed list or from an
 * availability query whose result reaches the dialog through the shared dataListener; picking a
 * hospital reruns the session query. Tapping a session asks the server for the next appointment
 * number, then opens the user details screen for a result, and a successful result closes this
 * screen with RESULT_OK.
 */
package lk.bhasha.helakuru.echannelling_module.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.biometric.BiometricManager;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.adapter.DialogListAdapter;
import lk.bhasha.helakuru.echannelling_module.adapter.EChannelingCardAdapter;
import lk.bhasha.helakuru.echannelling_module.adapter.EChannelingDoctorAdapter;
import lk.bhasha.helakuru.echannelling_module.api.ChannellingClient;
import lk.bhasha.helakuru.echannelling_module.model.AppointmentResponse;
import lk.bhasha.helakuru.echannelling_module.model.AvailableListResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingAvailable;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingDoctor;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHospital;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingServerResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;
import lk.bhasha.helakuru.echannelling_module.model.SessionListResponse;
import lk.bhasha.helakuru.util.AndroidUtil;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.AppHandler;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen state lives in fields: doctor and hospital define each session query, selectedDate
 * narrows it, and dataListener links the picker dialog to the asynchronous availability result.
 */
public class EChannelingDoctorActivity extends ModuleBaseActivity {

    /**
     * Request code for the details screen; onActivityResult reacts only to this code paired with
     * RESULT_OK.
     */
    private final static int REQUEST_CODE_DETAILS = 101;

    /**
     * Intent extra keys read by readData; each value is Serializable, and the hospital list key
     * must carry a List of EChannelingHospital because it is cast unchecked.
     */
    public final static String EXTRA_DOCTOR_OBJECT = "doctor_string";
    public final static String EXTRA_HOSPITAL_OBJECT = "hospital_string";
    public final static String EXTRA_HOSPITAL_LIST = "hospital_list";
    public final static String EXTRA_CALENDAR_OBJECT = "calendar_object";

    /**
     * Required: initView and every request body dereference it, so the launching intent must
     * supply the doctor extra.
     */
    private EChannelingDoctor doctor;
    /**
     * Optional; when null the session query sends an empty hosID, and a pick in the hospital
     * dialog replaces it.
     */
    private EChannelingHospital hospital;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private TextView txtLocation;

    /**
     * Null unless supplied by the intent; while null, each opening of the hospital dialog starts a
     * new availability request.
     */
    private List<EChannelingHospital> hospitalList = null;
    /**
     * Null means any date: both request builders then send the literal "Any" instead of a
     * formatted date.
     */
    private Calendar selectedDate = null;
    /**
     * Set by showListAlert and called by readAvailableResponse; each dialog opening replaces it,
     * so results always go to the most recently opened dialog.
     */
    private EChannelingCardAdapter.OnDataLoadedListener dataListener;

    private SettRenderingEngine renderingEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: extras must be read before initView uses doctor and before getSessionList
        // builds its body from doctor, hospital and selectedDate.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echanneling_doctor);

        readData(getIntent());
        initView();
        getSessionList();
    }

    private void readData(Intent intent){
        // Each extra is read only if its key is present; an absent key leaves the field unchanged,
        // which is null for a freshly created activity.
        if(intent.getExtras() != null){
            if(intent.getExtras().containsKey(EXTRA_DOCTOR_OBJECT)){
                doctor = (EChannelingDoctor) intent.getExtras().getSerializable(EXTRA_DOCTOR_OBJECT);
            }
            if(intent.getExtras().containsKey(EXTRA_HOSPITAL_OBJECT)){
                hospital = (EChannelingHospital) intent.getExtras().getSerializable(EXTRA_HOSPITAL_OBJECT);
            }
            if(intent.getExtras().containsKey(EXTRA_CALENDAR_OBJECT)){
                selectedDate = (Calendar) intent.getExtras().getSerializable(EXTRA_CALENDAR_OBJECT);
            }
            if(intent.getExtras().containsKey(EXTRA_HOSPITAL_LIST)){
                hospitalList = (List<EChannelingHospital>) intent.getExtras().getSerializable(EXTRA_HOSPITAL_LIST);
            }
        }
    }

    private void initView(){

        Toolbar toolbar = findViewById(R.id.toolbar_echanneling_doctor);
        int color = ContextCompat.getColor(this, R.color.echannel_base_color);
        setToolbar(toolbar, getString(R.string.doctor_cannel_label), color);
        renderingEngine = new SettRenderingEngine(this);

        progressBar = findViewById(R.id.progress_channeling_doctor);
        recyclerView = findViewById(R.id.recycler_channeling_doctor_sessions);
        TextView txtDoctorName = findViewById(R.id.txt_channeling_doctor);
        TextView txtSpeciality = findViewById(R.id.txt_channeling_specialty);
        txtLocation = findViewById(R.id.txt_history_detail);

        // to open hospital select dialog
        findViewById(R.id.txt_history_detail).setOnClickListener(v -> {

            // The network check comes first, so no dialog opens and no request starts while
            // offline.
            if(!AndroidUtil.isNetworkAvailable(this)){
                Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is shown before the fetch starts so that dataListener already exists when
            // the availability response arrives; a copy of a cached list fills it at once,
            // otherwise it keeps its progress bar until the listener delivers.
            showListAlert(renderingEngine.getSettString(getString(R.string.echanneling_select_hospital)), renderingEngine.getSettString(getString(R.string.echanneling_select_hos_desc)), (hospitalList != null)?new ArrayList<>(hospitalList):null);
            if(hospitalList == null)
                getAvailableList();
        });

        // Missing name parts become empty strings, so a doctor with only a first name "JOHN" gives
        // "  JOHN " before title casing; a present title gains a trailing dot, as "DR" becomes
        // "DR.".
        txtDoctorName.setText(Utils.setTitleCase(String.format("%s %s %s",
                doctor.getDocTitle()!=null?doctor.getDocTitle()+".":"",
                doctor.getDocFName()!=null?doctor.getDocFName():"",
                doctor.getDocLName()!=null?doctor.getDocLName():"")));
        txtSpeciality.setText(Utils.setTitleCase(doctor.getSpecName()));

        if(hospital != null){
            txtLocation.setText(hospital.getHospital());
        } else {
            txtLocation.setText("");
        }
    }

    private void getSessionList(){
        // The bar is hidden again on every outcome: in the UI step after sorting, in both error
        // callbacks and on network failure.
        progressBar.setVisibility(View.VISIBLE);

        ChannellingClient service = ServiceGenerator.createService(this, ChannellingClient.class, EChannelingCardAdapter.token);
        Call<SessionListResponse> call = service.getEChannelingSessions("https://app.echannelling.lk/api/v1/doctorSessions", getSessionListParams());

        call.enqueue(new Callback<SessionListResponse>() {
            @Override
            public void onResponse(Call<SessionListResponse> call, Response<SessionListResponse> response) {

                // The shared helper inspects the raw response and routes it to the callbacks
                // below: success, server error, refreshed token or failed token.
                lk.bhasha.helakuru.echannelling_module.util.Utils.getEChannelingRequests(EChannelingDoctorActivity.this, response, new lk.bhasha.helakuru.echannelling_module.util.Utils.OnChannelingServerRequest() {
                    @Override
                    public void onSuccessResponse(EChannelingServerResponse serverResponse) {

                        // Sorting parses dates repeatedly, so it runs on a plain thread, and only
                        // the adapter update returns to the main thread through runOnUiThread.
                        new Thread(() -> {
                            List<EChannelingSession> sessionList = readSessionResponse((SessionListResponse)serverResponse);
                            runOnUiThread(() -> {

                                // An empty or null result still installs an empty adapter, which
                                // clears sessions left from a previously selected hospital before
                                // the toast appears.
                                if(sessionList != null && sessionList.size() > 0){
                                    setAdapter(sessionList);
                                } else {
                                    setAdapter(new ArrayList<>());
                                    Toast.makeText(EChannelingDoctorActivity.this, "No Sessions found", Toast.LENGTH_LONG).show();
                                }

                                progressBar.setVisibility(View.GONE);
                            });

                        }).start();
                    }

                    @Override
                    public void onErrorResponse(EChannelingServerResponse errorResponse, String errorString) {

                        // A server error leaves nothing to show, so the screen closes through
                        // onFinish after the toast.
                        Toast.makeText(EChannelingDoctorActivity.this, getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();

                        Log.e("EChannelingModelActivity", "Response Error - "+errorString);
                        progressBar.setVisibility(View.GONE);
                        onFinish();
                    }

                    @Override
                    public void onAccessTokenRefreshed(String updatedToken) {
                        // The service built here is not kept; the retry below repeats the full
                        // request, building its service again from the shared token field.
                        ServiceGenerator.createService(EChannelingDoctorActivity.this, ChannellingClient.class, updatedToken);
                        getSessionList();
                    }

                    @Override
                    public void onAccessTokenFailed() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(EChannelingDoctorActivity.this, getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                        onFinish();
                    }
                });
            }

            @Override
            public void onFailure(Call<SessionListResponse> call, Throwable t) {
                // A transport failure shows the library's own message and closes the screen, as
                // the server error path does.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(EChannelingDoctorActivity.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                onFinish();
            }
        });
    }

    @NonNull
    private RequestBody getSessionListParams(){

        // Body keys are hosID, specID, date and docNo; a JSONException leaves whatever keys were
        // already put and still sends the body.
        JSONObject bodyObject = new JSONObject();

        try {
            if (hospital != null)
                bodyObject.put("hosID", hospital.getId());
            else bodyObject.put("hosID", "");
            bodyObject.put("specID", doctor.getSpecId());

            if(selectedDate != null){
                // The chosen day is sent as dd-MM-yyyy, a two-digit day and month and a four-digit
                // year joined by dashes.
                bodyObject.put("date", TimeFormatter.getFormattedDate("dd-MM-yyyy", selectedDate.getTime()));
            } else {
                bodyObject.put("date", "Any");
            }
            bodyObject.put("docNo", doctor.getDocNo());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyObject.toString());
    }

    private List<EChannelingSession> readSessionResponse(SessionListResponse sessionResponse){
        // Reads the result map directly; a null response throws at once, and each session that
        // gets placed is removed from this same map.
        LinkedHashMap<String, EChannelingSession> sessionMap = Objects.requireNonNull(sessionResponse).getData().getResult();

        List<EChannelingSession> sessionList = new ArrayList<>();

        Iterator<Map.Entry<String, EChannelingSession>> sessionIterator = sessionMap.entrySet().iterator();
        while (sessionIterator.hasNext()){

            Map.Entry<String, EChannelingSession> sessionPair = sessionIterator.next();
            EChannelingSession session = sessionPair.getValue();
            // The location is appended to the hospital name, so "Central Hospital" with location
            // "Northtown" becomes "Central Hospital - Northtown"; the else branch writes the name
            // back unchanged.
            if(session.getHosloc() != null && !session.getHosloc().equals("")){
                session.setHosname(String.format("%s - %s", session.getHosname(), session.getHosloc()));
            } else {
                session.setHosname(session.getHosname());
            }

            // order each item by date and time
            if(session.getShowDate() != null && !session.getShowDate().equals("")) {
                // Sessions with an empty or unparsable show date are skipped here and never appear
                // in the list.
                Date sessionDate = TimeFormatter.getFormattedDate("dd-MM-yyyy", session.getShowDate());
                if (sessionDate == null) continue;

                boolean isInserted = false;

                // Insertion sort: the session goes before the first listed item with a later date,
                // or with the same date and a later HH:mm time. Example: a day holds 09:00 and
                // 14:00 and a new 11:00 arrives; index 0 is not later, index 1 is, so it lands
                // between them. Equal or unparsable times fall through and end up after existing
                // items.
                for (int i = 0; i < sessionList.size(); i++) {
                    EChannelingSession sessionObj = sessionList.get(i);
                    // Every listed session was inserted only after its date parsed, so this parse
                    // gives a date here, not null.
                    if(TimeFormatter.getFormattedDate("dd-MM-yyyy", sessionObj.getShowDate()).compareTo(sessionDate) > 0){
                        sessionList.add(i, session);
                        isInserted = true;
                        break;
                    } else if(TimeFormatter.getFormattedDate("dd-MM-yyyy", sessionObj.getShowDate()).compareTo(sessionDate) == 0){
                        // check time
                        Date sessionTime = TimeFormatter.getFormattedDate("HH:mm", session.getTtime());
                        Date listedTime = TimeFormatter.getFormattedDate("HH:mm", sessionObj.getTtime());
                        if(sessionTime != null && listedTime != null && listedTime.compareTo(sessionTime) > 0) {
                            sessionList.add(i, session);
                            isInserted = true;
                            break;
                        }
                    }
                }

                // No later item was found, so the session belongs at the end.
                if(!isInserted){
                    sessionList.add(session);
                }

                // Only sessions that reached the list are removed; skipped ones stay in the
                // response map.
                sessionIterator.remove();
            }

        }

        return sessionList;
    }

    private void setAdapter(List<EChannelingSession> sessionList){
        // A new layout manager and adapter are installed on every load, so a hospital change
        // replaces the whole list.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        EChannelingDoctorAdapter sessionAdapter = new EChannelingDoctorAdapter(this, sessionList);
        sessionAdapter.setOnItemClickedListener(new EChannelingDoctorAdapter.OnItemSelectedListener() {
            // Each tap starts an appointment-number request for that session.
            @Override public void onItemClick(EChannelingSession session) {
                setAppointment(session);
            }
        });

        recyclerView.setAdapter(sessionAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up button closes through onFinish, and the event is still passed on to the
        // superclass.
        if(item.getItemId() == android.R.id.home){
            onFinish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The details screen reports a finished booking with RESULT_OK; this screen forwards that
        // result to its own caller and closes, while any other result keeps it open.
        if(requestCode == REQUEST_CODE_DETAILS && resultCode == RESULT_OK){
            setResult(RESULT_OK);
            onFinish();
        }

    }

    private void setAppointment(final EChannelingSession session){

        // Every outcome below hides this bar again.
        progressBar.setVisibility(View.VISIBLE);

        ChannellingClient service = ServiceGenerator.createService(this, ChannellingClient.class, EChannelingCardAdapter.token);
        Call<AppointmentResponse> call = service.getEChannelingAppointment("https://app.echannelling.lk/api/v1/nextAppointmentNo", getAppointmentParams(session));

        call.enqueue(new Callback<AppointmentResponse>() {
            @Override
            public void onResponse(Call<AppointmentResponse> call, Response<AppointmentResponse> response) {

                lk.bhasha.helakuru.echannelling_module.util.Utils.getEChannelingRequests(EChannelingDoctorActivity.this, response, new lk.bhasha.helakuru.echannelling_module.util.Utils.OnChannelingServerRequest() {
                    @Override
                    public void onSuccessResponse(EChannelingServerResponse serverResponse) {
                        AppointmentResponse appointmentResponse = (AppointmentResponse) serverResponse;

                        progressBar.setVisibility(View.GONE);
                        Intent i = new Intent(EChannelingDoctorActivity.this, EChannelingUserDetailsActivity.class);

                        session.setSpec(doctor.getSpecName());
                        session.setSpecID(doctor.getSpecId());
                        // The session is handed on with the doctor's specialty and the server's
                        // next number stored as text, so a number 7 becomes "7".
                        session.setHosSequenceNumber(String.valueOf(appointmentResponse.getData().getResultMap().getNumber()));
                        i.putExtra("hospital_object", session);

                        startActivityForResult(i, REQUEST_CODE_DETAILS);
                    }

                    @Override
                    public void onErrorResponse(EChannelingServerResponse errorResponse, String errorString) {

                        // A server error still opens the details screen, with an empty sequence
                        // number in place of the server's number.
                        Log.e("EChannelingModelActivity", "Response Error - "+errorString);
                        progressBar.setVisibility(View.GONE);

                        Intent i = new Intent(EChannelingDoctorActivity.this, EChannelingUserDetailsActivity.class);

                        session.setSpec(doctor.getSpecName());
                        session.setSpecID(doctor.getSpecId());
                        session.setHosSequenceNumber("");
                        i.putExtra("hospital_object", session);
                        startActivityForResult(i, REQUEST_CODE_DETAILS);
                    }

                    @Override
                    public void onAccessTokenRefreshed(String updatedToken) {
                        ServiceGenerator.createService(EChannelingDoctorActivity.this, ChannellingClient.class, updatedToken);
                        // After a token refresh the request is repeated for the same session.
                        setAppointment(session);
                    }

                    @Override
                    public void onAccessTokenFailed() {
                        // Unlike the session query, failures here keep the screen open so that
                        // another session can be tapped.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(EChannelingDoctorActivity.this, getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<AppointmentResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(EChannelingDoctorActivity.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    @NonNull
    private RequestBody getAppointmentParams(final EChannelingSession session){

        JSONObject bodyObject = new JSONObject();
        try {

            // Every value comes from the session object itself: its hospital id, time, show date
            // and doctor number as returned by the session query.
            bodyObject.put("hosID", session.getHosid());
            bodyObject.put("time", session.getTtime());
            bodyObject.put("date", session.getShowDate());
            bodyObject.put("docNo", session.getDocno());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyObject.toString());
    }

    /**
     * A null or empty objectList leaves the dialog's progress bar visible with no adapter until
     * dataListener supplies hospitals.
     */
    private void showListAlert(String title, String description, List<Object> objectList) {

        Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.setContentView(R.layout.component_channeling_list_alert);

        // This local progress bar belongs to the dialog and shadows the activity's field of the
        // same name.
        View progressBar = dialog.findViewById(R.id.progress_channeling_list);
        TextView txtTitle = dialog.findViewById(R.id.txt_channeling_list_loading);
        TextView txtDetails = dialog.findViewById(R.id.txt_channeling_list_details);
        RecyclerView recyclerList = dialog.findViewById(R.id.recycler_channeling_list);
        recyclerList.setLayoutManager(new LinearLayoutManager(this));

        txtTitle.setText(title);
        txtDetails.setText(description);

        DialogListAdapter listAdapter = null;
        if(objectList != null && objectList.size() != 0) {
            progressBar.setVisibility(View.GONE);
            listAdapter = new DialogListAdapter(this, objectList);
        }
        if(listAdapter != null){
            // Picking from a preloaded list updates hospital, the location text and the session
            // list; this path sends no analytics event.
            listAdapter.setOnItemClickListener(object -> {

                dialog.dismiss();

                hospital = (EChannelingHospital) object;
                txtLocation.setText(hospital.getHospital());
                getSessionList();
            });
            recyclerList.setAdapter(listAdapter);
        }

        // Called from readAvailableResponse: a non-empty list replaces any adapter in the dialog,
        // while an empty or null list closes the dialog because there is nothing to pick.
        dataListener = list -> {
            if (list != null && list.size() != 0) {
                progressBar.setVisibility(View.GONE);

                DialogListAdapter listAdapter1 = new DialogListAdapter(this, list);

                listAdapter1.setOnItemClickListener(object -> {

                    dialog.dismiss();

                    hospital = (EChannelingHospital) object;
                    txtLocation.setText(hospital.getHospital());
                    getSessionList();

                    // analytics when hospital selected
                    Utils.sendActionToAnalytics(EChannelingDoctorActivity.this, "channeling_doctor_view", "select_hospital", hospital.getHospital(), 0L);
                });
                recyclerList.setAdapter(listAdapter1);
            } else {
                if (dialog != null)
                    dialog.dismiss();
            }
        };

        View layoutRoot = dialog.findViewById(R.id.layout_list_dialog_parent);
        // Touching the root layout dismisses the dialog, so it acts as the area outside the
        // content.
        layoutRoot.setOnClickListener(v -> {
            dialog.dismiss();
        });

        // The window attributes are copied, widened to fill the screen in both directions, and
        // applied after show.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialog.show();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * This screen's progress bar is not used here; the dialog's own bar signals loading, and error
     * paths only show a toast, leaving the dialog on its progress bar.
     */
    private void getAvailableList(){

        ChannellingClient service = ServiceGenerator.createService(this, ChannellingClient.class, EChannelingCardAdapter.token);
        Call<AvailableListResponse> call = service.getEChannelingAvailable("https://app.echannelling.lk/api/v1/doctorAvailability", getAvailableListParams());

        call.enqueue(new Callback<AvailableListResponse>() {
            @Override
            public void onResponse(Call<AvailableListResponse> call, Response<AvailableListResponse> response) {

                lk.bhasha.helakuru.echannelling_module.util.Utils.getEChannelingRequests(EChannelingDoctorActivity.this, response, new lk.bhasha.helakuru.echannelling_module.util.Utils.OnChannelingServerRequest() {
                    @Override
                    public void onSuccessResponse(EChannelingServerResponse serverResponse) {
                        // Retrofit delivers callbacks on the main thread on Android, so the
                        // listener reached from here can update views directly.
                        readAvailableResponse((AvailableListResponse) serverResponse);
                    }

                    @Override
                    public void onErrorResponse(EChannelingServerResponse errorResponse, String errorString) {

                        Toast.makeText(EChannelingDoctorActivity.this, getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onAccessTokenRefreshed(String updatedToken) {
                        ServiceGenerator.createService(EChannelingDoctorActivity.this, ChannellingClient.class, updatedToken);
                        getAvailableList();
                    }

                    @Override
                    public void onAccessTokenFailed() {
                        Toast.makeText(EChannelingDoctorActivity.this, getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onFailure(Call<AvailableListResponse> call, Throwable t) {

                Toast.makeText(EChannelingDoctorActivity.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void readAvailableResponse(AvailableListResponse availableListResponse){
        // The map's values are copied into a list and each entry is removed from the response map
        // as it is read.
        HashMap<String, EChannelingAvailable> availableMap = Objects.requireNonNull(availableListResponse).getData().getResultMap();

        List<EChannelingAvailable> availableList = new ArrayList<>();
        Iterator<Map.Entry<String, EChannelingAvailable>> availableIterator = availableMap.entrySet().iterator();
        while (availableIterator.hasNext()){
            EChannelingAvailable available = availableIterator.next().getValue();
            availableList.add(available);

            availableIterator.remove();
        }

        List<EChannelingHospital> hospitalList = new ArrayList<>();
        for (EChannelingAvailable available:availableList) {
            // Names containing VIDEO or AUDIO in any letter case are dropped, so an entry named
            // "Video Consultation" never appears as a hospital.
            if(available.getHosName().toUpperCase().contains("VIDEO") ||
                    available.getHosName().toUpperCase().contains("AUDIO"))
                continue;

            EChannelingHospital hospital = new EChannelingHospital();
            hospital.setId(available.getHosCode());

            // Name and town are joined the same way as for sessions, for example "Central Hospital
            // - Northtown".
            if(available.getHosTown() != null && !available.getHosTown().equals("")){
                hospital.setHospital(String.format("%s - %s", available.getHosName(), available.getHosTown()));
            } else {
                hospital.setHospital(available.getHosName());
            }

            boolean isInserted = false;

            // keep the hospital list sorted by name
            for (int i = 0; i < hospitalList.size(); i++) {
                EChannelingHospital hos = hospitalList.get(i);

                if(hospital.getHospital().compareTo(hos.getHospital()) < 0){
                    hospitalList.add(i, hospital);
                    isInserted = true;
                    break;
                }
            }

            if(!isInserted){
                hospitalList.add(hospital);
            }
        }

        // The sorted list goes only to the listener, and as a copy; the local list is separate
        // from the hospitalList field. If no dialog has set a listener, the result is dropped.
        if(dataListener != null)
            dataListener.onLoaded(new ArrayList<>(hospitalList));
    }

    @NonNull
    private RequestBody getAvailableListParams(){

        Log.d("Doctor_Name",doctor.getDocFName()+"");
        JSONObject bodyObject = new JSONObject();

        try {
            // The body asks for private hospitals across every hospital, using "*" for hosID, for
            // the doctor's specialty and date.
            String type = "private";
            bodyObject.put("type", type);
            bodyObject.put("bookingChannel","WEB_HELAKURUNEW");

            bodyObject.put("hosID", "*");

            // A missing specialty id falls back to the same "*" wildcard.
            String specID = "*";
            if(doctor.getSpecId() != null)
                specID = doctor.getSpecId();

            bodyObject.put("specID", specID);

            if(selectedDate != null){
                // Here the date is formatted by EChannelingCardAdapter.getTime, not by
                // TimeFormatter as in the session query.
                bodyObject.put("date", EChannelingCardAdapter.getTime(selectedDate));
            } else {
                bodyObject.put("date", "Any");
            }
            String doctorName;
            if(doctor!=null){
                // With a last name, the name is sent as "first last"; without one, runs of two
                // spaces in the first name are reduced and a "DR " or "Dr " title is removed.
                // Example: "DR  A  B" becomes "DR A B" and then "A B". A single-spaced "DR A"
                // reaches the last branch and is sent unchanged.
                if(doctor.getDocLName() != null){
                    doctorName = doctor.getDocFName() + " " + doctor.getDocLName();
                    bodyObject.put("name", doctorName);
                }else if (doctor.getDocFName().contains("  ")){
                    // replace acts on every non-overlapping occurrence, so three spaces in a row
                    // become two, not one.
                    doctorName = doctor.getDocFName().replace("  "," ");
                    if (doctorName.contains("DR "))
                        doctorName = doctorName.replace("DR ","");
                    else if (doctorName.contains("Dr "))
                        doctorName = doctorName.replace("Dr ","");
                    Log.d("Doctor_Name",doctorName+"");
                    bodyObject.put("name", doctorName);
                }else{
                    doctorName = doctor.getDocFName();
                    bodyObject.put("name", doctorName);
                }
            }else {
                bodyObject.put("name","");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), bodyObject.toString());
    }

    /**
     * Builds the call prompt on the UI thread at 80 percent of the width from AppHandler.getWidth,
     * so 1080 gives 864; its button dismisses the prompt before opening the dialer.
     */
    private void showEchannelCallDialog(EChannelingSession session) {

        runOnUiThread(() -> {
            LayoutInflater inflater = LayoutInflater.from(this);

            View view = inflater.inflate(R.layout.component_echannel_call_dialog, null, false);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.CustomDialogTheme);
            alertDialog.setView(view);
            Dialog alertDialogAlertDialog = alertDialog.create();
            alertDialog.setCancelable(true);
            alertDialogAlertDialog.setCancelable(true);

            view.findViewById(R.id.call_btn).setOnClickListener(v -> {

                if (alertDialogAlertDialog != null) {
                    alertDialogAlertDialog.dismiss();
                }

                startEchannelCall();
            });

            if (alertDialogAlertDialog != null) {
                if (alertDialogAlertDialog.isShowing())
                    alertDialogAlertDialog.dismiss();

                int displayWidth = (int) (AppHandler.getWidth(EChannelingDoctorActivity.this) * 0.8);
                alertDialogAlertDialog.show();

                if (alertDialogAlertDialog.getWindow() != null)
                    alertDialogAlertDialog.getWindow().setLayout(displayWidth,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        });
    }

    private void startEchannelCall() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
        dialIntent.setData(Uri.parse("tel:" + 225));
        startActivity(dialIntent);
    }

    /**
     * Returns 1 when weak biometrics can be used, 0 when nothing is enrolled, and -1 otherwise;
     * any status code other than those tested below keeps -1.
     */
    private int checkBioMetricAuthenticationAvailable() {
        int result = -1;
        BiometricManager biometricManager = BiometricManager.from(this);
        AppUtil.isWhiteListedDevice(EChannelingDoctorActivity.this);
        if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_SUCCESS) {
// Biometric authentication is supported, enrolled, and available.
            result = 1;
        } else if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
// No biometric credentials enrolled.
            result = 0;
        } else if (biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE ||
                biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK) == BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE) {

            // With no usable hardware, a whitelisted device gets 1 or 0 from the pay module
            // handler's enrollment check, and any other device gets -1.
            if (AppUtil.isWhiteListedDevice(EChannelingDoctorActivity.this)) {
                if (lk.bhasha.helakuru.pay_module.util.AppHandler.hasBiometricEnrolledInWhiteListedDevice()) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                result = -1;
            }
        }

        return result;

    }
}
