/*
 * Shows the details of a confirmed channelling appointment and lets the user add it to the device
 * calendar. onCreate builds the payment result dialog, then readData copies the appointment,
 * payment and mode flags from the launching intent, saves any history record to the local database
 * on a background thread and, on a fresh booking, shows a success popup. initView then fills the
 * screen from that history record, so readData must run first. The appointment date and split time
 * parsed in initView are kept in fields because addCalendarEvent reuses them, either straight from
 * the add button or after the calendar permission is granted. Leaving through the toolbar home
 * item or back both set RESULT_OK before finishing.
 */
package lk.bhasha.helakuru.echannelling_module.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.api.ChannellingClient;
import lk.bhasha.helakuru.echannelling_module.db.EChannelingDatabase;
import lk.bhasha.helakuru.echannelling_module.model.ConfirmAppointmentResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentFee;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingUser;
import lk.bhasha.helakuru.echannelling_module.view.CustomDialogView;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.TimeFormatter;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.view.PaymentServiceHelapayDialog;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EChannelingConfirmationActivity extends ModuleBaseActivity implements PaymentServiceHelapayDialog.OnClickActionButton {

    /**
     * Intent extra keys read by readData; callers must put values under these exact keys for them
     * to be picked up.
     */
    public static final String EXTRA_HISTORY = "is_history";
    public static final String EXTRA_FROM_OLD_HISTORY = "from_old_history";
    public static final String EXTRA_SESSION_OBJECT = "hospital_object";
    public static final String EXTRA_HISTORY_OBJECT = "history_object";
    public static final String EXTRA_APPOINTMENT_NO = "appointment_no";
    public static final String EXTRA_APPOINTMENT_REFERENCE = "appointment_reference";
    public static final String EXTRA_PAYMENT_OBJECT = "payment_object";
    public static final String EXTRA_PAYMENT_STATUS = "payment_status";
    public static final String EXTRA_PAYMENT_NO = "payment_no";
    public static final String EXTRA_HELAPAY = "is_helapay_payment";

    /**
     * Matched in onRequestPermissionsResult to recognise the reply to the calendar permission
     * request made by the add button.
     */
    public static final int REQUEST_PERMISSION_CODE = 101;

    /**
     * Text for the header labels and the month name goes through its getSettString before being
     * shown.
     */
    private SettRenderingEngine renderingEngine;

    private EChannelingSession session;
    private EChannelingHistory history;
    private EChannelingUser patient;
    /**
     * Defaults to an empty string so it is not null when the extra is absent.
     */
    private String appointmentReference = "";
    private String paymentStatus;
    private String paymentNo;
    private EChannelingPaymentFee paymentFee;
    /**
     * Stays 0 when the extra is absent; initView pads it to two digits with %1$02d, so 0 shows as
     * "00" and 7 as "07".
     */
    private int appointmentNo;
    private String hospitalName = "";
    /**
     * isFromHistory hides the subtitle and done icon and suppresses both popups; isFromOldHistory
     * hides the add-to-calendar button; isHelapayPayment picks which popup a fresh booking gets.
     */
    private boolean isFromHistory = false;
    private boolean isFromOldHistory = false;
    private boolean isHelapayPayment = false;
    /**
     * Set in initView from the history record and read again by addCalendarEvent; time holds the
     * hour and minute parts of the appointment time split on ':'.
     */
    private Date date;
    private String[] time;

    private TextView patientNameTxt;
    private TextView patientPhoneNumTxt;
    private TextView helapayPaymentNoTxt;
    private TextView paidDateTxt;
    private TextView echReferenceTxt;

    private PaymentServiceHelapayDialog helapayDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echanneling_confirmation);
        // Created before readData runs, because readData may call showHelaPayResult on it.
        helapayDialog = new PaymentServiceHelapayDialog(this, false);
        helapayDialog.setActionButtonListener(this);

        // Must exist before initView, which formats several labels with it.
        renderingEngine = new SettRenderingEngine(this);

        // Extract Data
        readData(getIntent());

        // Init Views
        initView();
    }

    /**
     * Each value is copied only when its key is present, so a missing extra leaves the field at
     * its default.
     */
    private void readData(Intent intent) {
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();

            if (bundle.containsKey(EXTRA_SESSION_OBJECT))
                session = (EChannelingSession) bundle.getSerializable(EXTRA_SESSION_OBJECT);

            if (bundle.containsKey(EXTRA_HISTORY_OBJECT)) {
                history = (EChannelingHistory) bundle.getSerializable(EXTRA_HISTORY_OBJECT);


                // The record is written to the local database every time the screen opens with a
                // history object, not only on a fresh booking.
                updateHistory(history);
            }

            if (bundle.containsKey(EXTRA_APPOINTMENT_REFERENCE))
                appointmentReference = bundle.getString(EXTRA_APPOINTMENT_REFERENCE);

            if (bundle.containsKey(EXTRA_APPOINTMENT_NO))
                appointmentNo = bundle.getInt(EXTRA_APPOINTMENT_NO);

            if (bundle.containsKey(EXTRA_PAYMENT_OBJECT))
                paymentFee = (EChannelingPaymentFee) bundle.getSerializable(EXTRA_PAYMENT_OBJECT);

            // These keys are tested with intent.hasExtra instead of bundle.containsKey; both check
            // the same extras.
            if (intent.hasExtra(EXTRA_PAYMENT_STATUS))
                paymentStatus = intent.getExtras().getString(EXTRA_PAYMENT_STATUS);

            if (intent.hasExtra(EXTRA_PAYMENT_NO))
                paymentNo = intent.getExtras().getString(EXTRA_PAYMENT_NO);

            if (intent.hasExtra(EXTRA_HISTORY)) {
                // Since the key is known to exist, the default true applies only if the stored
                // value is not a boolean.
                isFromHistory = intent.getBooleanExtra(EXTRA_HISTORY, true);
            }

            if (intent.hasExtra(EXTRA_FROM_OLD_HISTORY))
                isFromOldHistory = intent.getBooleanExtra(EXTRA_FROM_OLD_HISTORY, true);

            if (intent.hasExtra(EXTRA_HELAPAY))
                isHelapayPayment = intent.getBooleanExtra(EXTRA_HELAPAY, false);


            // On a fresh booking exactly one popup appears: the generic success dialog for
            // non-HelaPay payments, the HelaPay result dialog otherwise. Both show history's
            // reference, so a fresh booking needs the history extra as well.
            if (!isFromHistory && !isHelapayPayment)
                showSuccessAlert();

            if (!isFromHistory && isHelapayPayment)
                helapayDialog.showHelaPayResult(ContextCompat.getDrawable(this, R.drawable.echanneling_round_coner_background), "Channelling Done!", "\u0dc0\u0ddb\u0daf\u0dca\u200d\u0dba \u0dc4\u0db8\u0dd4\u0dc0 \u0dc0\u0dd9\u0db1\u0dca\u0d9a\u0dbb\u0dc0\u0dcf \u0d9c\u0dd0\u0db1\u0dd3\u0db8 \u0dc3\u0dcf\u0dbb\u0dca\u0dae\u0d9a\u0dba\u0dd2", history.getRefference());
        }
    }

    /*
     * Insert history object to local database
     **/
    private void updateHistory(EChannelingHistory history) {
        // A new single-thread executor is created per call, keeping the database write off the UI
        // thread.
        Executors.newSingleThreadExecutor().execute(() -> {
            EChannelingDatabase.getInstance(this).getHistoryDAO().insert(history);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow takes the same finish path as back, so the caller also receives
        // RESULT_OK here.
        if (item.getItemId() == android.R.id.home)
            finishActivity();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requires history to be set: apart from the appointment number, every value shown comes from
     * the history record.
     */
    private void initView() {
        // Init toolbar
        Toolbar toolbar = findViewById(R.id.toolbar_echanneling_confirmation);
        setToolbar(toolbar, getString(R.string.doctor_cannel_label), ContextCompat.getColor(this, R.color.echannel_base_color));

        TextViewPlus detailText = findViewById(R.id.txt_channeling_confirmation_detail);
        TextViewPlus subTitleText = findViewById(R.id.txt_channeling_confirmation_sub_title);
        TextViewPlus titleText = findViewById(R.id.txt_channeling_confirmation_title);
        TextViewPlus buttonText = findViewById(R.id.txt_echanneling_button_text);

        detailText.setText(renderingEngine.getSettString(getString(R.string.appointment_details)));
        subTitleText.setText(renderingEngine.getSettString(getString(R.string.confirmed_appointment)));

        TextView doctorTxt = findViewById(R.id.txt_channeling_doctor);
        TextView specialtyTxt = findViewById(R.id.txt_channeling_specialty);
        TextView userNoTxt = findViewById(R.id.txt_channeling_user_no);
        TextView userDateTxt = findViewById(R.id.txt_channeling_user_date);
        TextView userDayTxt = findViewById(R.id.txt_channeling_user_day);
        TextView userTimeTxt = findViewById(R.id.txt_channeling_user_time);
        TextView userLocationTxt = findViewById(R.id.txt_channeling_user_location);
        TextView confirmationRefTxt = findViewById(R.id.txt_channeling_confirmation_ref_value);
        TextView userPriceTxt = findViewById(R.id.txt_channeling_user_price);
        TextView referenceTitleTxt = findViewById(R.id.txt_channeling_confirmation_reference_title);
        TextView paymentValueTxt = findViewById(R.id.txt_channeling_confirmation_payment_value);

        ImageView doneImage = findViewById(R.id.img_channeling_confirmation_done);

        ConstraintLayout channeling_background_container = findViewById(R.id.img_history_profile);
        channeling_background_container.setBackground(ContextCompat.getDrawable(this, R.drawable.calender_place_holder));

        patientNameTxt = findViewById(R.id.patient_name_txt);
        patientPhoneNumTxt = findViewById(R.id.patient_teliphone_txt);
        echReferenceTxt = findViewById(R.id.reference_txt);
        helapayPaymentNoTxt = findViewById(R.id.ref_no_txt);
        paidDateTxt = findViewById(R.id.paid_date_txt);

        // First letter upper-cased, the rest lower-cased, then the NIC appended: a name "aBC" with
        // NIC "X1" shows as "Abc - X1".
        String patientName = history.getPatientName().substring(0,1).toUpperCase() + history.getPatientName().substring(1).toLowerCase() + " - "+history.getNicNumber();


        patientNameTxt.setText(patientName);
        patientPhoneNumTxt.setText(history.getPhoneNumber());
        echReferenceTxt.setText(history.getEch_reference());
        paidDateTxt.setText(history.getTransaction_date());
        helapayPaymentNoTxt.setText(history.getHelapay_payment_no());

        // Hide set to calendar button if this is refering from old history
        if (isFromOldHistory)
            findViewById(R.id.btn_channeling_confirmation_add).setVisibility(View.GONE);

        if (isFromHistory){
            subTitleText.setVisibility(View.GONE);
            doneImage.setVisibility(View.GONE);
        }

        // Bind data for views
        userNoTxt.setText(String.format(Locale.getDefault(), "%1$02d", appointmentNo));
        confirmationRefTxt.setText(history.getEch_reference());


        // The value shown is getRefference, but whether it is shown depends on getEch_reference;
        // INVISIBLE keeps the view's space in the layout.
        if (history.getEch_reference() != null) {
            paymentValueTxt.setText(history.getRefference());
        } else {
            paymentValueTxt.setVisibility(View.INVISIBLE);
        }

        doctorTxt.setText(Utils.setTitleCase(history.getDocName()));
        specialtyTxt.setText(Utils.setTitleCase(history.getDoctor_specialization()));
        userLocationTxt.setText(history.getHospitol_name());
        hospitalName = (history.getHospitol_name());

        // The date is parsed from yyyy-MM-dd text; the time is split on ':' so time[0] is the
        // hour, read below as a 24-hour value, and time[1] the minutes.
        date = TimeFormatter.getFormattedDate(Locale.ENGLISH, "yyyy-MM-dd", history.getAppo_date());
        time = history.getAppo_time().split(":");

        // The month name follows the device locale and goes through the rendering engine, while
        // the day number is always formatted in English.
        userDateTxt.setText(renderingEngine.getSettString(TimeFormatter.getFormattedDate(Locale.getDefault(), "MMMM", date)));
        userDayTxt.setText(TimeFormatter.getFormattedDate(Locale.ENGLISH, "dd", date));

        int hour = Integer.parseInt(time[0]);
        // The language check uses the app's selected language, not the device locale.
        boolean isSinhala = Utils.getSelectedLanguage(this).equals("si");

        String figure = "";
        // Converts the 24-hour hour to 12-hour form: "13:05" gives 1 p.m, "00:30" gives 0 then 12
        // a.m, and "12:15" gives 0 then 12 p.m.
        if (hour >= 12) {
            hour = hour - 12;
            figure = isSinhala ? "\u0db4.\u0dc0." : "p.m";
        }
        else
            figure = isSinhala ? "\u0db4\u0dd9.\u0dc0." : "a.m";

        // On a 12-hour clock midnight and noon read as 12
        if (hour == 0)
            hour = 12;

        // Sinhala puts the marker before the time, other languages after it, e.g. "1:05 p.m"; the
        // minutes keep their original text from time[1].
        if (isSinhala)
            userTimeTxt.setText(String.format(Locale.getDefault(), "%s %d:%s", figure, hour, time[1]));
        else
            userTimeTxt.setText(String.format(Locale.getDefault(), "%2$d:%3$s %1$s", figure, hour, time[1]));

        // Multiplying by 1.0 makes the argument a double, which %f needs whatever numeric type the
        // getter returns; 2500 shows as "Rs. 2,500.00/-" in an English locale.
        userPriceTxt.setText(String.format(Locale.getDefault(), "Rs. %,.2f/-", history.getTotalAmout() * 1.0));

        setAmountBreakdownView();

        // With WRITE_CALENDAR already granted the event is added at once; otherwise the permission
        // is requested and onRequestPermissionsResult finishes the job.
        findViewById(R.id.btn_channeling_confirmation_add).setOnClickListener(v -> {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED)
                addCalendarEvent();
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, REQUEST_PERMISSION_CODE);
        });

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked because one permission is requested; an empty result
        // array, as on a cancelled request, adds nothing.
        if (requestCode == REQUEST_PERMISSION_CODE)
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                addCalendarEvent();

    }

    /**
     * Relies on date and time set in initView. It opens the calendar app's insert screen
     * pre-filled with the event, and the user saves it there.
     */
    private void addCalendarEvent() {
        Calendar startTime = Calendar.getInstance();
        startTime.setTime(date);
        // HOUR_OF_DAY takes a 24-hour value, so the raw hour from time[0] is used, not the 12-hour
        // figure shown on screen.
        startTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
        startTime.set(Calendar.MINUTE, Integer.parseInt(time[1]));

        Calendar endTime = Calendar.getInstance();
        endTime.setTime(date);
        // The event lasts one hour: 09:30 ends at 10:30. For hour 23 the value 24 rolls over, on
        // the default lenient Calendar, to 00:30 the next day.
        endTime.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]) + 1);
        endTime.set(Calendar.MINUTE, Integer.parseInt(time[1]));

        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, String.format(Locale.getDefault(), "%s's Appointment", Utils.setTitleCase(history.getDocName())));
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, hospitalName);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, String.format(Locale.getDefault(), "Your E-Channeling appointment for %s", history.getDocName()));
        intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, false);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTimeInMillis());
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis());
        intent.putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
        intent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);


        startActivity(intent);
    }

    /**
     * Only the doctor, hospital and total amounts come from the record; the booking fee is
     * whatever remains, e.g. total 3000 minus doctor 2000 minus hospital 600 gives 400.
     */
    private void setAmountBreakdownView() {
        TextView doctorValueTxt = findViewById(R.id.txt_channeling_fee_doctor_value);
        TextView hospitalValueTxt = findViewById(R.id.txt_channeling_fee_hospital_value);
        TextView bookingValueTxt = findViewById(R.id.txt_channeling_fee_booking_value);
        TextView totalValueTxt = findViewById(R.id.txt_channeling_fee_total_value);

        doctorValueTxt.setText(String.format(Locale.getDefault(), "Rs. %,.2f", history.getDocAmount() * 1.0));
        hospitalValueTxt.setText(String.format(Locale.getDefault(), "Rs. %,.2f", history.getHosAmount() * 1.0));
        double bookingFee = history.getTotalAmout() - history.getDocAmount() - history.getHosAmount();
        bookingValueTxt.setText(String.format(Locale.getDefault(), "Rs. %,.2f", bookingFee * 1.0));
        totalValueTxt.setText(String.format(Locale.getDefault(), "Rs. %,.2f", history.getTotalAmout() * 1.0));
    }

    /**
     * Skipped once the activity is destroyed; otherwise the dialog is posted to the UI thread.
     */
    private void showSuccessAlert() {
        if (!isDestroyed()) {
            runOnUiThread(() -> {
                CustomDialogView customDialog = CustomDialogView.getInstance(this);
                customDialog.showDialog(this, "Channelling Done!", "\u0da0\u0dd0\u0db1\u0dbd\u0dca \u0d9a\u0dd2\u0dbb\u0dd2\u0db8 \u0dc3\u0dcf\u0dbb\u0dca\u0dae\u0d9a\u0dba\u0dd2.", "Ref.No: " + history.getRefference(), "Ok", R.drawable.result_done_icon);
            });
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Both exit paths report RESULT_OK regardless of what happened on this screen.
     */
    private void finishActivity() {
        setResult(RESULT_OK);
        onFinish();
    }

    /**
     * Gets the user token first; the request is built only inside onSuccess, since it needs the
     * token.
     */
    private void getStatus() {
        ((HelakuruApplication) getApplication()).loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {

                // The history reference and user token are the two request fields;
                // AppUtil.getAPIEncryptionKey turns this map into the encryption key, public
                // encrypted key and encrypted data passed as separate call arguments.
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("reference_id", history.getRefference());
                hashMap.put("user_token", userToken);

                APIEncryptionData encryptionData = AppUtil.getAPIEncryptionKey(hashMap);

                ChannellingClient client = ServiceGenerator.createService(EChannelingConfirmationActivity.this, ChannellingClient.class, true);
                client.getConfimationStatus("https://app.example/modules/echannel/api/2.0/Appointment/appointmentinfo", encryptionData.getEncryptionKey(), encryptionData.getPublicEncryptedKey(), encryptionData.getEncryptedData()).enqueue(new Callback<ConfirmAppointmentResponse>() {
                    @Override
                    public void onResponse(Call<ConfirmAppointmentResponse> call, Response<ConfirmAppointmentResponse> response) {
                        response.code();
                    }

                    @Override
                    public void onFailure(Call<ConfirmAppointmentResponse> call, Throwable t) {
                        t.getMessage();
                    }
                });
            }

            @Override
            public void onFailed(String error) {

            }
        }, true);
    }

    /**
     * Required by PaymentServiceHelapayDialog.OnClickActionButton, which this activity registers
     * with helapayDialog in onCreate.
     */
    @Override
    public void onClickDoneButton() {

    }

    @Override
    public void onClickSaveButton() {

    }

    private void shoeHelapayDialog(){

    }
}
