/*
 * Builds the shared payment repository from the local database, the API client and the preference
 * store, and exposes only saving one payment into local storage.
 */
package lk.bhasha.helakuru.helapay.view_model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.helapay.api.HelaPayApiClient;
import lk.bhasha.helakuru.helapay.db.HelaPayRoomDb;
import lk.bhasha.helakuru.helapay.db.RecentPaymentDao;
import lk.bhasha.helakuru.helapay.db.SubscriptionDao;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.repository.PaymentRepository;
import lk.bhasha.helakuru.util.Utils;

public class PaymentViewModel extends AndroidViewModel {
    private PaymentRepository paymentRepository;

    public PaymentViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }
    private void init(@NonNull Application application){
        //Get database instances
        HelaPayRoomDb helaPayRoomDb = HelaPayRoomDb.getInstance(application);
        RecentPaymentDao recentPaymentDao =helaPayRoomDb.recentPaymentDao();
        SubscriptionDao subscriptionDao = helaPayRoomDb.subscriptionDao();

        //Get the API Client
        HelaPayApiClient api = ServiceGenerator.createService(application, HelaPayApiClient.class, true);

        // The API client is built here even though this view model only writes payments locally.
        paymentRepository= PaymentRepository.getInstance(recentPaymentDao, subscriptionDao,api, Utils.getSharedPreference(application, "72d016bc-e62a-11eb-ba80-0242ac130004"));
    }

    /**
     * Hands the payment to the repository's addPayment; nothing is returned or observed here.
     */
    public void savePaymentInDb(RecentPayment recentPayment){
        paymentRepository.addPayment(recentPayment);
    }
}
