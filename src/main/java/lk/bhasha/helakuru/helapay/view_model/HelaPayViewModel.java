/*
 * Merges the locally stored recent payments and subscriptions with results the repository
 * produces, and exposes them as two MediatorLiveData streams. When the stored payment list is
 * empty, it either starts a server fetch (if one is due) or publishes an empty success result.
 * When the list is not empty, it asks the repository to filter it into remotePaymentData and may
 * also fetch. The repository writes into the remote MutableLiveData fields, and those values are
 * forwarded to the mediators. The filter state is shared between the database callback and the
 * public filter methods.
 */
package lk.bhasha.helakuru.helapay.view_model;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import lk.bhasha.helakuru.api.ServiceGenerator;
import lk.bhasha.helakuru.helapay.api.HelaPayApiClient;
import lk.bhasha.helakuru.helapay.db.HelaPayRoomDb;
import lk.bhasha.helakuru.helapay.db.RecentPaymentDao;
import lk.bhasha.helakuru.helapay.db.SubscriptionDao;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.model.Resource;
import lk.bhasha.helakuru.helapay.model.Subscription;
import lk.bhasha.helakuru.helapay.repository.PaymentRepository;
import lk.bhasha.helakuru.util.Utils;

public class HelaPayViewModel extends AndroidViewModel {

    private PaymentRepository paymentRepository;
    private MediatorLiveData<Resource<ArrayList<RecentPayment>>> recentPayments;
    private MutableLiveData<Resource<ArrayList<RecentPayment>>> remotePaymentData;
    private MediatorLiveData<Resource<ArrayList<Subscription>>> recentSubscriptions ;
    private MutableLiveData<Resource<ArrayList<Subscription>>> remoteSubscriptionData;
    private MutableLiveData<Boolean> accounts;
    /**
     * Starts at 2, which is also what getStatusId returns for position 2; timePeriodIndexId starts
     * at 0.
     */
    private int currentPaymentStatus = 2;
    private MutableLiveData<Integer> currentStatus;
    private  int timePeriodIndexId;
    /**
     * Set through setOpenDetailView before opening a detail screen, so the next stored-list
     * emission reloads with the current filters instead of running the normal path.
     */
    private boolean isOpenDetailView = false;


    public HelaPayViewModel(@NonNull Application application) {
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
        // All four view models build the repository through this same call with the same DAOs, API
        // client type and preference key.
        paymentRepository = PaymentRepository.getInstance(recentPaymentDao, subscriptionDao,api, Utils.getSharedPreference(application, "72d016bc-e62a-11eb-ba80-0242ac130004"));
        recentPayments= new MediatorLiveData<>();
        remotePaymentData= new MutableLiveData<>();

        recentSubscriptions =new MediatorLiveData<>();
        remoteSubscriptionData = new MutableLiveData<>();
        accounts=new MutableLiveData<>();

        // The page size and page value are read once here, when the source is registered, not on
        // each emission.
        recentPayments.addSource(recentPaymentDao.getRecentPaymentLiveData(paymentRepository.getSIZE(), paymentRepository.getPagePayment()), recentPayments -> {
            //Do not load from local db when viewing pay details
            if(!isOpenDetailView) {
                if (recentPayments.isEmpty()) {
                    //Stored payment list is empty
                    //Fetch data from server only if a fetch is due
                    if (paymentRepository.shouldFetch()) {
                        // An empty stored list plus a due fetch publishes nothing directly;
                        // observers wait for the repository to fill remotePaymentData.
                        paymentRepository.fetchLatestPaymentsFromServer(remotePaymentData, remoteSubscriptionData, accounts, application);
                    } else {
                        // Publishes straight to the mediator, because a resource whose message is
                        // "success" would be dropped by the remotePaymentData source below.
                        this.recentPayments.setValue(Resource.success(new ArrayList<>(recentPayments), "success"));
                    }
                } else {
                    //Stored recent payment list is not empty, so fetch the below data
                    paymentRepository.filterPaymentsByStatusAndTimePeriod(remotePaymentData, currentPaymentStatus, timePeriodIndexId);
                    if (paymentRepository.shouldFetch()) {
                        paymentRepository.fetchLatestPaymentsFromServer(remotePaymentData, remoteSubscriptionData, accounts, application);
                    }
                }
            }else
            {
                //Coming back from the detail view, reload with the current filters
                isOpenDetailView = false;
                paymentRepository.loadFullDataWithStatusPageAndTimePeriod(remotePaymentData,currentPaymentStatus,timePeriodIndexId);

            }
        });

        recentPayments.addSource(remotePaymentData, recentPayments -> {
            // Any resource whose message is exactly "success" is ignored, so only repository
            // results with other messages reach observers.
            if(recentPayments.getMessage()!=null && recentPayments.getMessage().equals("success")){
                return;
            }
            this.recentPayments.setValue(recentPayments);

        });


        addSourceToSubscription(subscriptionDao,application);

    }


    private void addSourceToSubscription(SubscriptionDao subscriptionDao, Application application){
        // Mirrors the payment source, but never fetches from the server and always filters with
        // status 1 when stored subscriptions exist.
        recentSubscriptions.addSource(subscriptionDao.getSubscriptionLiveData(paymentRepository.getSIZE(),paymentRepository.getPageSubscription()),recentSubscriptions ->{
            if(recentSubscriptions.isEmpty()){
                this.recentSubscriptions.setValue(Resource.success(new ArrayList<>(recentSubscriptions),"success"));
            }
            else {
                // The filtered result comes back through remoteSubscriptionData and is forwarded
                // by the second source.
                paymentRepository.filterSubscriptionsByStatus(remoteSubscriptionData, 1);

            }
        });

        // Uses the same "success" message filter as the payment stream.
        recentSubscriptions.addSource(remoteSubscriptionData, recentSubscriptions -> {
            if(recentSubscriptions.getMessage()!=null && recentSubscriptions.getMessage().equals("success")){
                return;
            }
            this.recentSubscriptions.setValue(recentSubscriptions);

        });
    }

    public MediatorLiveData<Resource<ArrayList<RecentPayment>>> getRecentPayments(){
        return recentPayments;
    }

    public MediatorLiveData<Resource<ArrayList<Subscription>>> getRecentSubscriptions(){
        return recentSubscriptions;
    }

    public void setCurrentPaymentStatus(int currentPaymentStatus) {
        this.currentPaymentStatus = currentPaymentStatus;
    }

    public void filterSubscriptionByStatus(int status){
        paymentRepository.filterSubscriptionsByStatus(remoteSubscriptionData,status);
    }

    /**
     * The status argument is a position that getStatusId maps to a status id before it is stored.
     * For example, position 4 becomes 3, and positions 0 or 3 become 4. Both values are kept so
     * later database emissions reuse them.
     */
    public void filterPaymentsByStatusAndTimePeriod(int status, int datePos) {
        currentPaymentStatus = getStatusId(status);
        timePeriodIndexId = datePos;
        paymentRepository.filterPaymentsByStatusAndTimePeriod(remotePaymentData, currentPaymentStatus, datePos);
    }

    /**
     * Type 0 pages payments; any other value pages subscriptions, so only the matching status
     * arguments are used.
     */
    public void loadNextPage(int type, int paymentStatus,int paymentDatePos,int subscriptionStatus){
        if(type==0){
            paymentRepository.loadPaymentNextPage(remotePaymentData,paymentStatus,paymentDatePos);
        }else {
            paymentRepository.loadSubscriptionNextPage(remoteSubscriptionData,subscriptionStatus);
        }
    }

    /**
     * Respects the repository's fetch schedule; nothing happens when shouldFetch is false.
     */
    public void fetchDataFromServer(Context context){
        if(paymentRepository.shouldFetch()) {
            paymentRepository.fetchLatestPaymentsFromServer(remotePaymentData, remoteSubscriptionData, accounts,context);
        }
    }

    public void deleteRecentPayments(){
        paymentRepository.deleteRecentPayments();
    }

    public LiveData<Boolean> getAccounts() {
        return accounts;
    }

    public void setOpenDetailView(boolean openDetailView) {
        isOpenDetailView = openDetailView;
    }

    /**
     * Returns 0 until the mediator has received its first value.
     */
    public int getRecentPayListSize() {
        if (recentPayments == null || recentPayments.getValue() == null) {
            return 0;
        }
        return recentPayments.getValue().getData().size();
    }

    /**
     * Only positions 1, 2 and 4 map to distinct ids; every other position, including 0 and 3,
     * falls through to 4.
     */
    private int getStatusId(int pos) {
        if (pos == 2) {
            return 2;
        }
        if (pos == 4) {
            return 3;
        }
        if (pos == 1) {
            return 1;
        }
        return 4;
    }
}
