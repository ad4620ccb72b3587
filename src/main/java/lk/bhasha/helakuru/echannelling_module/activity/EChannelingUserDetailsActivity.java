package lk.bhasha.helakuru.echannelling_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import lk.bhasha.helakuru.activity.BulletinPopupDialog;
import lk.bhasha.helakuru.activity.ModuleBaseActivity;
import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.contract.HelaPayPaymentContract;
import lk.bhasha.helakuru.echannelling_module.R;
import lk.bhasha.helakuru.echannelling_module.adapter.EChannelingCardAdapter;
import lk.bhasha.helakuru.echannelling_module.api.ChannellingClient;
import lk.bhasha.helakuru.echannelling_module.config.Constants;
import lk.bhasha.helakuru.echannelling_module.db.EChannelingDatabase;
import lk.bhasha.helakuru.echannelling_module.model.ConfirmAppointmentResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingHistory;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentFee;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingPaymentMode;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingServerResponse;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingSession;
import lk.bhasha.helakuru.echannelling_module.model.EChannelingUser;
import lk.bhasha.helakuru.echannelling_module.model.PaymentModeResponse;
import lk.bhasha.helakuru.echannelling_module.model.PlaceAppointmentResponse;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The patient's details for a chosen session (extra "hospital_object"): checks them, places a
 * temporary appointment, has it paid through HelaPay or the channelling gateway, confirms it and
 * opens the confirmation; the caller gets RESULT_OK once the booking is confirmed.
 */
public class EChannelingUserDetailsActivity extends ModuleBaseActivity {

    private static final int REQUEST_CODE_GATEWAY = 102;
    private static final int REQUEST_CODE_GATEWAY_PAGE = 103;

    private EChannelingSession session;
    private EChannelingUser user;
    private PlaceAppointmentResponse.Data placed;
    private String transactionId;

    private EditText edtName, edtPhone, edtNic, edtEmail;
    private Spinner spnTitle;
    private CheckBox chkForeign;
    private ProgressBar progressBar;

    private ActivityResultLauncher<HashMap<String, String>> helaPayLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_echanneling_user_details);
        session = (EChannelingSession) getIntent().getSerializableExtra(EChannelingConfirmationActivity.EXTRA_SESSION_OBJECT);
        helaPayLauncher = registerForActivityResult(new HelaPayPaymentContract(), this::onHelaPayResult);
        if (savedInstanceState != null) {
            // A screen recreated while the payment is open still confirms what was placed and paid.
            placed = (PlaceAppointmentResponse.Data) savedInstanceState.getSerializable("placed");
            user = (EChannelingUser) savedInstanceState.getSerializable("user");
            transactionId = savedInstanceState.getString("transaction_id");
        }

        setToolbar(findViewById(R.id.toolbar_echanneling_user_details), getString(R.string.doctor_cannel_label),
                ContextCompat.getColor(this, R.color.echannel_base_color));
        ((TextView) findViewById(R.id.txt_channeling_doctor)).setText(Utils.setTitleCase(session.getDocname()));
        ((TextView) findViewById(R.id.txt_channeling_user_location)).setText(session.getHosname());
        ((TextView) findViewById(R.id.txt_channeling_user_date)).setText(String.format("%s %s", session.getShowDate(), session.getTtime()));
        ((TextView) findViewById(R.id.txt_channeling_user_no)).setText(session.getHosSequenceNumber());
        ((TextView) findViewById(R.id.txt_channeling_user_price)).setText(String.format(Locale.getDefault(), "Rs. %,.2f", session.getAmount()));

        spnTitle = findViewById(R.id.spn_channeling_user_title);
        edtName = findViewById(R.id.edt_channeling_user_name);
        edtPhone = findViewById(R.id.edt_channeling_user_phone);
        edtNic = findViewById(R.id.edt_channeling_user_nic);
        edtEmail = findViewById(R.id.edt_channeling_user_email);
        chkForeign = findViewById(R.id.chk_channeling_user_foreign);
        progressBar = findViewById(R.id.progress_channeling_user);

        findViewById(R.id.btn_channeling_user_helapay).setOnClickListener(v -> book(true));
        findViewById(R.id.btn_channeling_user_gateway).setOnClickListener(v -> book(false));
    }

    /**
     * The patient as entered, or null after marking the first wrong field: a name, a local mobile
     * number (07XXXXXXXX), an NIC of the old (9 digits and V/X) or new (12 digits) form, or a
     * passport number for a foreign patient, and an e-mail address only when one is given.
     */
    private EChannelingUser readUser() {
        String name = edtName.getText().toString().trim();
        String phone = edtPhone.getText().toString().trim();
        String nic = edtNic.getText().toString().trim().toUpperCase(Locale.ROOT);
        String email = edtEmail.getText().toString().trim();
        boolean foreign = chkForeign.isChecked();
        if (name.length() < 2) return refuse(edtName, "Please enter the patient's name");
        if (!phone.matches("07\\d{8}")) return refuse(edtPhone, "Please enter a valid mobile number");
        if (foreign ? !nic.matches("[A-Z0-9]{5,15}") : !nic.matches("\\d{9}[VX]|\\d{12}"))
            return refuse(edtNic, foreign ? "Please enter a valid passport number" : "Please enter a valid NIC number");
        if (!email.isEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches())
            return refuse(edtEmail, "Please enter a valid e-mail address");
        EChannelingUser user = new EChannelingUser();
        user.setTitle(String.valueOf(spnTitle.getSelectedItem()));
        user.setName(name);
        user.setPhone(phone);
        user.setNic(nic);
        user.setEmail(email);
        user.setTerritory(foreign ? 2 : 1);
        return user;
    }

    private EChannelingUser refuse(EditText field, String message) {
        field.setError(message);
        field.requestFocus();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        return null;
    }

    private static boolean sameUser(EChannelingUser a, EChannelingUser b) {
        return a != null && TextUtils.equals(a.getTitle(), b.getTitle()) && TextUtils.equals(a.getName(), b.getName())
                && TextUtils.equals(a.getPhone(), b.getPhone()) && TextUtils.equals(a.getNic(), b.getNic())
                && TextUtils.equals(a.getEmail(), b.getEmail()) && a.getTerritory() == b.getTerritory();
    }

    private void book(boolean helaPay) {
        EChannelingUser entered = readUser();
        if (entered == null) return;
        if (placed != null && !sameUser(user, entered)) placed = null;
        user = entered;
        if (placed != null) {
            pay(helaPay);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("doctor_id", session.getDocno());
        map.put("hospital_id", session.getHosid());
        map.put("specialization_id", session.getSpecID());
        map.put("session_date", session.getShowDate());
        map.put("session_time", session.getTtime());
        map.put("title", user.getTitle());
        map.put("patient_name", user.getName());
        map.put("patient_phone", user.getPhone());
        map.put("patient_nic", user.getNic());
        map.put("patient_email", user.getEmail());
        map.put("foreign", String.valueOf(user.getTerritory() == 2));
        call(map, Constants.PLACE_APPOINTMENT, true, response -> {
            PlaceAppointmentResponse body = (PlaceAppointmentResponse) response;
            placed = body.getData();
            pay(helaPay);
        });
    }

    private void pay(boolean helaPay) {
        if (helaPay) {
            // The pay link names the merchant, the order, the payee and the amount in cents.
            HashMap<String, String> link = new HashMap<>();
            link.put("pay_link", String.format(Locale.ROOT, "https://pay.helakuru.example/ECHANNEL/%s/eChannelling/%d/%s",
                    placed.getRef_id(), Math.round(Double.parseDouble(placed.getAmount()) * 100), placed.getEc_ref_id()));
            helaPayLauncher.launch(link);
        } else {
            loadPaymentModes();
        }
    }

    /**
     * Stores the gateway's payment modes ("param~name", the id being the position), which the
     * payment screen looks its gateway up in, then opens that screen.
     */
    private void loadPaymentModes() {
        progressBar.setVisibility(View.VISIBLE);
        ChannellingClient client = ServiceGenerator.createService(this, ChannellingClient.class, EChannelingCardAdapter.token);
        client.getEChannelingPaymentModes(Constants.GET_ECHANNELING_PAYMENT_MODE, RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), "{\"type\":\"private\"}")).enqueue(new Callback<PaymentModeResponse>() {
            @Override
            public void onResponse(Call<PaymentModeResponse> call, Response<PaymentModeResponse> response) {
                lk.bhasha.helakuru.echannelling_module.util.Utils.getEChannelingRequests(EChannelingUserDetailsActivity.this, response,
                        new lk.bhasha.helakuru.echannelling_module.util.Utils.OnChannelingServerRequest() {
                            @Override
                            public void onSuccessResponse(EChannelingServerResponse serverResponse) {
                                List<EChannelingPaymentMode> modes = new ArrayList<>();
                                for (String mode : ((PaymentModeResponse) serverResponse).getData().getPaymentModes()) {
                                    EChannelingPaymentMode paymentMode = new EChannelingPaymentMode();
                                    paymentMode.setId(String.valueOf(modes.size()));
                                    paymentMode.setParamName(mode.split("~")[0]);
                                    paymentMode.setName(mode.split("~")[1]);
                                    modes.add(paymentMode);
                                }
                                new Thread(() -> {
                                    EChannelingDatabase.getInstance(EChannelingUserDetailsActivity.this).getPaymentModeDAO().insertAll(modes);
                                    runOnUiThread(() -> {
                                        progressBar.setVisibility(View.GONE);
                                        Intent intent = new Intent(EChannelingUserDetailsActivity.this, EChannelingPaymentActivity.class);
                                        intent.putExtra(EChannelingPaymentActivity.EXTRA_USER_OBJECT, user);
                                        intent.putExtra(EChannelingPaymentActivity.EXTRA_SESSION_OBJECT, session);
                                        startActivityForResult(intent, REQUEST_CODE_GATEWAY);
                                    });
                                }).start();
                            }

                            @Override
                            public void onErrorResponse(EChannelingServerResponse serverResponse, String message) {
                                onFailure(call, new IllegalStateException(getString(lk.bhasha.helakuru.R.string.msg_error)));
                            }

                            @Override
                            public void onAccessTokenRefreshed(String newAccessToken) {
                                loadPaymentModes();
                            }

                            @Override
                            public void onAccessTokenFailed() {
                                onErrorResponse(null, null);
                            }
                        });
            }

            @Override
            public void onFailure(Call<PaymentModeResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(EChannelingUserDetailsActivity.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private void onHelaPayResult(HashMap<String, String> result) {
        if (result != null && result.get(HelaPayPaymentContract.EXTRA_PAYMENT_ID) != null) {
            confirm(result.get(HelaPayPaymentContract.EXTRA_PAYMENT_ID), true);
        } else {
            Toast.makeText(this, result != null && result.get(HelaPayPaymentContract.EXTRA_ERROR_RESULT) != null ?
                    result.get(HelaPayPaymentContract.EXTRA_ERROR_RESULT) : "Payment was not completed", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_GATEWAY && resultCode == RESULT_OK && data != null) {
            // The card is paid on the gateway's page at the returned link, shown in the app's web
            // popup; the booking is confirmed when the user comes back from it.
            transactionId = data.getStringExtra(EChannelingPaymentActivity.EXTRA_TRANSACTION_ID);
            startActivityForResult(new Intent(this, BulletinPopupDialog.class).putExtra("click_type", "popup_url")
                    .putExtra("url", data.getStringExtra(EChannelingPaymentActivity.EXTRA_PAYMENT_LINK)), REQUEST_CODE_GATEWAY_PAGE);
        } else if (requestCode == REQUEST_CODE_GATEWAY_PAGE) {
            confirm(transactionId, false);
        }
    }

    /** Confirms the paid appointment and opens its confirmation. */
    private void confirm(String paymentId, boolean helaPay) {
        progressBar.setVisibility(View.VISIBLE);
        HashMap<String, String> map = new HashMap<>();
        map.put("reference_id", placed.getRef_id());
        map.put("payment_id", paymentId);
        map.put("payment_method", helaPay ? "helapay" : "gateway");
        call(map, Constants.CONFIRM_APPOINTMENT, false, response -> {
            ConfirmAppointmentResponse.Data data = ((ConfirmAppointmentResponse) response).getData();
            EChannelingHistory history = new EChannelingHistory();
            history.setDoctorId(session.getDocno());
            history.setDocName(session.getDocname());
            history.setSpecialtyId(session.getSpecID());
            history.setDoctor_specialization(session.getSpec());
            history.setHospitalId(session.getHosid());
            history.setHospitol_name(session.getHosname());
            history.setPatientName(user.getName());
            history.setNicNumber(user.getNic());
            history.setPhoneNumber(user.getPhone());
            history.setRefference(data.getRef_no());
            history.setEch_reference(data.getEc_ref_no());
            history.setHelapay_payment_no(data.getHelapay_ref());
            history.setTransaction_date(data.getTransaction_date());
            history.setAppo_date(data.getAppo_date());
            history.setAppo_time(data.getAppo_time());
            history.setAppo_status(data.getAppo_status());
            history.setAppointmentId(data.getPatient_appointment_no());
            EChannelingPaymentFee fee = data.getPrice();
            history.setDocAmount(fee.getDocCharge());
            history.setHosAmount(fee.getHosCharge());
            history.setAmount(fee.getTotalAmount());
            history.setTotalAmout(fee.getTotalAmount());
            history.setBookedDate(bookedDate(data.getAppo_date(), data.getAppo_time()));

            Intent intent = new Intent(this, EChannelingConfirmationActivity.class);
            intent.putExtra(EChannelingConfirmationActivity.EXTRA_HISTORY_OBJECT, history);
            intent.putExtra(EChannelingConfirmationActivity.EXTRA_APPOINTMENT_NO, data.getPatient_appointment_no());
            intent.putExtra(EChannelingConfirmationActivity.EXTRA_PAYMENT_OBJECT, fee);
            intent.putExtra(EChannelingConfirmationActivity.EXTRA_APPOINTMENT_REFERENCE, data.getRef_no());
            intent.putExtra(EChannelingConfirmationActivity.EXTRA_PAYMENT_NO, paymentId);
            intent.putExtra(EChannelingConfirmationActivity.EXTRA_HELAPAY, helaPay);
            startActivity(intent);
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("placed", placed);
        outState.putSerializable("user", user);
        outState.putString("transaction_id", transactionId);
    }

    private static Date bookedDate(String date, String time) {
        try {
            return new SimpleDateFormat(Constants.DATE_FORMAT_TEXT, Locale.ENGLISH).parse(date + " " + time);
        } catch (ParseException e) {
            return Calendar.getInstance().getTime();
        }
    }

    private interface OnBooked {
        void onBooked(Object response);
    }

    /** Sends the encrypted request with the user's token; a status other than 200 is shown and stops. */
    private void call(HashMap<String, String> map, String url, boolean place, OnBooked next) {
        ((HelakuruApplication) getApplication()).loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String userToken) {
                map.put("user_token", userToken);
                APIEncryptionData data = AppUtil.getAPIEncryptionKey(map);
                ChannellingClient client = ServiceGenerator.createService(EChannelingUserDetailsActivity.this, ChannellingClient.class, true);
                if (place) {
                    client.placeAppointment(url, data.getEncryptionKey(), data.getPublicEncryptedKey(), data.getEncryptedData())
                            .enqueue(new Reply<>(next));
                } else {
                    client.confirmAppointment(url, data.getEncryptionKey(), data.getPublicEncryptedKey(), data.getEncryptedData())
                            .enqueue(new Reply<>(next));
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(EChannelingUserDetailsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
            }
        }, true);
    }

    private class Reply<T> implements Callback<T> {
        private final OnBooked next;

        Reply(OnBooked next) {
            this.next = next;
        }

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            progressBar.setVisibility(View.GONE);
            T body = response.body();
            lk.bhasha.helakuru.echannelling_module.model.EChannelingStatus status = body instanceof PlaceAppointmentResponse ?
                    ((PlaceAppointmentResponse) body).getStatus() : body instanceof ConfirmAppointmentResponse ? ((ConfirmAppointmentResponse) body).getStatus() : null;
            if (status != null && status.getCode() == 200) {
                next.onBooked(body);
            } else {
                Toast.makeText(EChannelingUserDetailsActivity.this, status != null ? status.getMessage() :
                        getString(lk.bhasha.helakuru.R.string.msg_error), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(EChannelingUserDetailsActivity.this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) onFinish();
        return super.onOptionsItemSelected(item);
    }
}
