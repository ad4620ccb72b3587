/*
 * Backs a single payment or subscription detail screen. The repository reports results as Resource
 * objects into two private MutableLiveData fields. The mediators unwrap only those whose status is
 * 1 and drop the others, so observers keep the last value they got. Status checks and
 * cancellations feed these streams, while the subscription lookup by id answers through its
 * listener instead.
 */
package lk.bhasha.helakuru.helapay.view_model;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.helapay.api.HelaPayApiClient;
import lk.bhasha.helakuru.helapay.db.HelaPayRoomDb;
import lk.bhasha.helakuru.helapay.db.RecentPaymentDao;
import lk.bhasha.helakuru.helapay.db.SubscriptionDao;
import lk.bhasha.helakuru.helapay.listener.CancelingListener;
import lk.bhasha.helakuru.helapay.listener.GetSubscriptionListener;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.model.Resource;
import lk.bhasha.helakuru.helapay.model.Subscription;
import lk.bhasha.helakuru.helapay.repository.PaymentRepository;
import lk.bhasha.helakuru.util.Utils;

public class PaymentDetailViewModel extends AndroidViewModel {

    private PaymentRepository paymentRepository;
    private MediatorLiveData<RecentPayment> paymentData;
    private MediatorLiveData<Subscription> subscriptionData;
    private MutableLiveData<Resource<RecentPayment>> remotePaymentData;
    private MutableLiveData<Resource<Subscription>> remoteSubscriptionData;


    public PaymentDetailViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    private void init(Application application){
        //Get database instances
        HelaPayRoomDb helaPayRoomDb = HelaPayRoomDb.getInstance(application);
        RecentPaymentDao recentPaymentDao = helaPayRoomDb.recentPaymentDao();
        SubscriptionDao subscriptionDao = helaPayRoomDb.subscriptionDao() ;
        //Get the API Client
        HelaPayApiClient api = ServiceGenerator.createService(application, HelaPayApiClient.class, true);

        paymentRepository = PaymentRepository.getInstance(recentPaymentDao, subscriptionDao,api, Utils.getSharedPreference(application, "72d016bc-e62a-11eb-ba80-0242ac130004"));

        paymentData =new MediatorLiveData<>();
        remotePaymentData=new MutableLiveData<>();

        subscriptionData =  new MediatorLiveData<>();
        remoteSubscriptionData= new MutableLiveData<>();

        // A status other than 1 is ignored, so a failed check never clears a payment already
        // shown.
        paymentData.addSource(remotePaymentData,recentPaymentResource ->{
            if(recentPaymentResource.getStatus() == 1) {
                paymentData.setValue(recentPaymentResource.getData());
            }
        });

        subscriptionData.addSource(remoteSubscriptionData, subscriptionResource -> {
            if(subscriptionResource.getStatus()==1){
                subscriptionData.setValue(subscriptionResource.getData());
            }
        });
    }

    /**
     * Returns the same instance on every call, so an observer attached before checkPaymentStatus
     * still receives the result.
     */
    public MediatorLiveData<RecentPayment> getPaymentData() {
        if(paymentData==null){
            paymentData=new MediatorLiveData<>();
        }
        return paymentData;
    }

    public MediatorLiveData<Subscription> getSubscriptionData() {
        if(subscriptionData==null){
            subscriptionData=new MediatorLiveData<>();
        }
        return subscriptionData;
    }
    public void checkPaymentStatus(Context context , String refNumber){
        // The result arrives asynchronously through remotePaymentData and then paymentData.
        paymentRepository.checkPaymentStatus(remotePaymentData,context,refNumber);
    }

    public void cancelSubscription(Context context, Subscription subscription, CancelingListener cancelingListener){
        // Reports both through remoteSubscriptionData, which updates subscriptionData on status 1,
        // and through the given listener.
        paymentRepository.cancelSubscription(remoteSubscriptionData,context,subscription,cancelingListener);
    }

    public void getSubscriptionDetailsFromSubscriptionId( String subscriptionId , GetSubscriptionListener getSubscriptionListener) {
        // Does not touch subscriptionData; the caller gets the result only through the listener.
        paymentRepository.getSubscriptionDataFromId(subscriptionId,getSubscriptionListener);
    }
}
