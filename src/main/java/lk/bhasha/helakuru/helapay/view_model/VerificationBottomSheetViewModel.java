/*
 * Starts an OTP request as soon as it is constructed and reports the outcome through the messenger
 * stream. A successful request stores the server reference; both error callbacks clear it.
 * getAccounts then sends the entered OTP together with that reference, and the repository reports
 * its result into the same messenger. Calling getAccounts before a successful request, or after
 * resetValues, passes a null reference.
 */
package lk.bhasha.helakuru.helapay.view_model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.helapay.api.HelaPayApiClient;
import lk.bhasha.helakuru.helapay.db.HelaPayRoomDb;
import lk.bhasha.helakuru.helapay.db.RecentPaymentDao;
import lk.bhasha.helakuru.helapay.db.SubscriptionDao;
import lk.bhasha.helakuru.helapay.listener.OtpRequestListener;
import lk.bhasha.helakuru.helapay.model.Resource;
import lk.bhasha.helakuru.helapay.repository.PaymentRepository;
import lk.bhasha.helakuru.util.Utils;

//Holds the OTP verification state, communicates with paymentRepo
public class VerificationBottomSheetViewModel extends AndroidViewModel {

    private PaymentRepository paymentRepository;
    private String serverRef;
    private MediatorLiveData<Resource<String>> messenger;

    /**
     * Kept because requestOtp and getAccounts both need it after construction.
     */
    private final Application application;

    public VerificationBottomSheetViewModel(@NonNull Application application) {
        super(application);
        this.application = application;
        init();
    }

    private void init(){
        //Get the local Db
        HelaPayRoomDb helaPayRoomDb = HelaPayRoomDb.getInstance(application);
        RecentPaymentDao recentPaymentDao = helaPayRoomDb.recentPaymentDao();
        SubscriptionDao subscriptionDao = helaPayRoomDb.subscriptionDao();
        messenger = new MediatorLiveData<>();

        //Get the API Client
        HelaPayApiClient api = ServiceGenerator.createService(application,HelaPayApiClient.class,true);
        paymentRepository = PaymentRepository.getInstance(recentPaymentDao,subscriptionDao,api,Utils.getSharedPreference(application, "72d016bc-e62a-11eb-ba80-0242ac130004"));

        // Runs after the repository is assigned; the request depends on it.
        requestOtp();

    }

    public MutableLiveData<Resource<String>> getMessenger() {
        return messenger;
    }

    public void requestOtp() {
        // Each of the three outcomes passes a different first argument to its Resource factory, so
        // observers can tell success, a general error and a missing phone number apart.
        paymentRepository.requestOtp(application, new OtpRequestListener() {
            @Override
            public void onSuccess(String serverRef) {
                VerificationBottomSheetViewModel.this.serverRef = serverRef;
                messenger.setValue(Resource.success("otp_revcived", "Otp received success"));
            }

            @Override
            public void onError(String message) {
                VerificationBottomSheetViewModel.this.serverRef = null;
                messenger.setValue(Resource.error("error", message));
            }

            @Override
            public void onNoPhoneNumber(String message) {
                VerificationBottomSheetViewModel.this.serverRef = null;
                messenger.setValue(Resource.error("no_phone_number", message));
            }
        });
    }

    /**
     * Clears only the reference; the messenger keeps its last value.
     */
    public void resetValues() {
        serverRef = null;
    }

    public void getAccounts(String otp) {
        // The messenger is passed on so the account result reaches the same observers as the OTP
        // outcome.
        paymentRepository.getAccounts(application, otp, serverRef, messenger);
    }
}
