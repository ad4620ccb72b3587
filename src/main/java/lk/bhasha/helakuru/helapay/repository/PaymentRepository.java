/*
 * Serves HelaPay history to the view models from a Room cache and refreshes that cache from the
 * wallet. Cache reads and writes run one at a time on a single-thread executor. Their results are
 * posted into LiveData the caller passes in, tagged "filter" to replace a list or "next" to append
 * a page. pagePayment and pageSubscription remember how far paging has gone. Each wallet call
 * first gets the user's token through withUser, seals its parameters, then enqueues a Retrofit
 * call. Its callbacks set LiveData, update the cache and change the preference flags that
 * shouldFetch reads.
 */
package lk.bhasha.helakuru.helapay.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import lk.bhasha.helakuru.helapay.api.HelaPayApiClient;
import lk.bhasha.helakuru.helapay.db.RecentPaymentDao;
import lk.bhasha.helakuru.helapay.db.SubscriptionDao;
import lk.bhasha.helakuru.helapay.listener.CancelingListener;
import lk.bhasha.helakuru.helapay.listener.GetSubscriptionListener;
import lk.bhasha.helakuru.helapay.listener.OtpRequestListener;
import lk.bhasha.helakuru.helapay.model.AccountResponse;
import lk.bhasha.helakuru.helapay.model.CancelSubscriptionResponse;
import lk.bhasha.helakuru.helapay.model.CheckStatusResponse;
import lk.bhasha.helakuru.helapay.model.OtpResponse;
import lk.bhasha.helakuru.helapay.model.RecentPayment;
import lk.bhasha.helakuru.helapay.model.RecentPaymentResponse;
import lk.bhasha.helakuru.helapay.model.Resource;
import lk.bhasha.helakuru.helapay.model.Subscription;
import lk.bhasha.helakuru.helapay.util.AppHandler;
import lk.bhasha.helakuru.model.APIEncryptionData;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.model.PaymentOption;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.CallbackWithUserToken;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.OnUserTokenListener;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * HelaPay's payment and subscription history: the wallet's records cached in Room, filtered and paged
 * from the cache, and the wallet calls (history, payment status, cancel a subscription, OTP and the
 * linked accounts). Payloads are sealed with AppUtil.getAPIEncryptionKey like the pay module's.
 * Results go to the LiveData holders the view models pass in.
 */
public class PaymentRepository {
    /**
     * This page size is shared by both lists. loadFullDataWithStatusPageAndTimePeriod multiplies
     * it by the number of pages loaded so far.
     */
    private static final int SIZE = 10;
    /** Set after a payment, a push or a subscription change: the wallet's history is newer than the cache. */
    private static final String KEY_PAYMENT_DONE = "is_do_some_payment";
    /**
     * Never set in this class. It is only read by shouldFetch and cleared together with
     * KEY_PAYMENT_DONE after a successful history fetch.
     */
    private static final String KEY_NOTIFY = "helapay_notify";
    /**
     * One day in milliseconds, used to step back from today's midnight.
     */
    private static final long DAY = 24L * 3600 * 1000;
    /**
     * The shared instance. getInstance replaces it, and with it the page counters, when it is
     * handed a different DAO or preferences object.
     */
    private static PaymentRepository instance;

    private final RecentPaymentDao recentPaymentDao;
    private final SubscriptionDao subscriptionDao;
    private final HelaPayApiClient api;
    private final SharedPreferences preferences;
    /**
     * A single thread, so DAO writes and queries run in the order they were submitted. It also
     * means the page counters are written by one thread at a time.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Used to run listener callbacks on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the last payment page shown, reset to 0 by a filter. It is volatile because the
     * calling thread reads it while the executor writes it.
     */
    private volatile int pagePayment = 0;
    /**
     * The same paging index for subscriptions, reset by filterSubscriptionsByStatus and advanced
     * only when a further page has rows.
     */
    private volatile int pageSubscription = 0;

    private PaymentRepository(RecentPaymentDao recentPaymentDao, SubscriptionDao subscriptionDao, HelaPayApiClient api, SharedPreferences preferences) {
        this.recentPaymentDao = recentPaymentDao;
        this.subscriptionDao = subscriptionDao;
        this.api = api;
        this.preferences = preferences;
    }

    /** One repository for the app's database and preferences. */
    public static synchronized PaymentRepository getInstance(RecentPaymentDao recentPaymentDao, SubscriptionDao subscriptionDao,
                                                             HelaPayApiClient api, SharedPreferences preferences) {
        // Instances are compared by identity. A different api or subscriptionDao alone keeps the
        // old instance and its page counters.
        if (instance == null || instance.recentPaymentDao != recentPaymentDao || instance.preferences != preferences) {
            instance = new PaymentRepository(recentPaymentDao, subscriptionDao, api, preferences);
        }
        return instance;
    }

    public int getSIZE() {
        return SIZE;
    }

    public int getPagePayment() {
        return pagePayment;
    }

    public int getPageSubscription() {
        return pageSubscription;
    }

    /** True when a payment was made (or the wallet says so) since the history was last fetched. */
    public boolean shouldFetch() {
        // The done flag defaults to true, so a device with nothing stored fetches. Either flag
        // being set forces a fetch.
        return preferences.getBoolean(KEY_PAYMENT_DONE, true) || preferences.getBoolean(KEY_NOTIFY, false);
    }

    // ---- the cache

    public void addPayment(RecentPayment recentPayment) {
        // The insert is queued on the executor, so any filter or page query submitted afterwards
        // sees the new row.
        executor.execute(() -> recentPaymentDao.addRecentPayments(recentPayment));
    }

    public void deleteRecentPayments() {
        executor.execute(recentPaymentDao::deleteRecentPayments);
    }

    /** Status 1 is every status; datePos indexes Recent, Today, Yesterday, 7 days, 30 days, 3 months. */
    public void filterPaymentsByStatusAndTimePeriod(MutableLiveData<Resource<ArrayList<RecentPayment>>> data, int status, int datePos) {
        // Resets paging and returns page 0. The "filter" tag tells observers to replace their list
        // rather than append.
        executor.execute(() -> {
            pagePayment = 0;
            data.postValue(Resource.success(queryPayments(status, datePos, SIZE, 0), "filter"));
        });
    }

    public void loadPaymentNextPage(MutableLiveData<Resource<ArrayList<RecentPayment>>> data, int status, int datePos) {
        executor.execute(() -> {
            // The counter advances only when the page has rows, so scrolling past the end keeps
            // asking for the same page and posts nothing. For example, with 23 cached rows pages
            // 0, 1 and 2 return 10, 10 and 3 rows. Page 3 returns none, and pagePayment stays at
            // 2.
            int next = pagePayment + 1;
            ArrayList<RecentPayment> page = queryPayments(status, datePos, SIZE, next);
            if (!page.isEmpty()) {
                pagePayment = next;
                data.postValue(Resource.success(page, "next"));
            }
        });
    }

    /** Every page loaded so far again, e.g. when coming back from a payment's details. */
    public void loadFullDataWithStatusPageAndTimePeriod(MutableLiveData<Resource<ArrayList<RecentPayment>>> data, int status, int datePos) {
        // The size is computed on the calling thread before the task runs. With pagePayment at 2
        // it asks for 30 rows from page 0 and posts them as "filter". The counter is left
        // unchanged, so later paging continues from page 3.
        int size = (pagePayment + 1) * SIZE;
        executor.execute(() -> data.postValue(Resource.success(queryPayments(status, datePos, size, 0), "filter")));
    }

    public void filterSubscriptionsByStatus(MutableLiveData<Resource<ArrayList<Subscription>>> data, int status) {
        // Works like the payment filter but for subscriptions, with no time period: it resets the
        // counter and replaces the list with page 0.
        executor.execute(() -> {
            pageSubscription = 0;
            data.postValue(Resource.success(
                    new ArrayList<>(subscriptionDao.getRecentSubscriptionsByStatus(SIZE, status, 0)), "filter"));
        });
    }

    public void loadSubscriptionNextPage(MutableLiveData<Resource<ArrayList<Subscription>>> data, int status) {
        executor.execute(() -> {
            int next = pageSubscription + 1;
            // Follows the same rule as payments: the counter moves only when the next page has
            // rows.
            List<Subscription> page = subscriptionDao.getRecentSubscriptionsByStatus(SIZE, status, next);
            if (!page.isEmpty()) {
                pageSubscription = next;
                data.postValue(Resource.success(new ArrayList<>(page), "next"));
            }
        });
    }

    public void getSubscriptionDataFromId(String subscriptionId, GetSubscriptionListener listener) {
        executor.execute(() -> {
            Subscription subscription = subscriptionDao.getSubscriptionFromId(subscriptionId);
            // Nothing is called when no row matches the ID, so in that case the listener never
            // hears back.
            if (subscription != null) mainHandler.post(() -> listener.OnSuccess(subscription));
        });
    }

    /** A page (numbered from 0) of {@code size} payments, newest first. */
    private ArrayList<RecentPayment> queryPayments(int status, int datePos, int size, int page) {
        // Recent (0) has no time bound. Status 1 selects the queries that take no status filter.
        if (datePos == 0) {
            return new ArrayList<>(status == 1 ? recentPaymentDao.getRecentPayments(size, page)
                    : recentPaymentDao.getRecentPaymentsByStatus(status, size, page));
        }
        // Midnight today, in the device's time zone, is the base for every time period.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long start = today.getTimeInMillis();
        // Periods count back from midnight. Today runs from midnight to now. 7 days starts 6 days
        // before midnight, so today counts as the seventh day. 30 days starts 29 days back, and
        // any datePos of 5 or more starts 90 days back. For example, at 15:00, 7 days covers from
        // midnight six days earlier up to 15:00.
        long from = datePos == 1 ? start : datePos == 2 ? start - DAY : datePos == 3 ? start - 6 * DAY
                : datePos == 4 ? start - 29 * DAY : start - 90 * DAY;
        // Yesterday ends one millisecond before today's midnight. Every other period ends at the
        // current time.
        long to = datePos == 2 ? start - 1 : System.currentTimeMillis();
        return new ArrayList<>(status == 1 ? recentPaymentDao.getRecentPaymentsByTimePeriod(size, page, from, to)
                : recentPaymentDao.getRecentPaymentsByStatusAndTimePeriod(status, size, page, from, to));
    }

    // ---- the wallet

    private interface WalletCall {
        void send(APIEncryptionData key);

        void failed(String message);
    }

    /** Seals {"at": the user's token, ...params} for the wallet and hands it to the call. */
    private static void withUser(Context context, HashMap<String, String> params, WalletCall call) {
        ((HelakuruApplication) context.getApplicationContext()).loginSupport.getUserToken(new OnUserTokenListener() {
            @Override
            public void onSuccess(String token) {
                params.put("at", token);
                call.send(AppUtil.getAPIEncryptionKey(params));
            }

            @Override
            public void onFailed(String error) {
                call.failed(error);
            }
        });
    }

    /** The wallet's history replaces the cached rows; the cache's observers then show it. */
    public void fetchLatestPaymentsFromServer(MutableLiveData<Resource<ArrayList<RecentPayment>>> remotePaymentData,
                                              MutableLiveData<Resource<ArrayList<Subscription>>> remoteSubscriptionData,
                                              MutableLiveData<Boolean> accounts, Context context) {
        // The history request carries only the token, sealed in an otherwise empty map.
        withUser(context, new HashMap<>(), new WalletCall() {
            @Override
            public void send(APIEncryptionData key) {
                api.getRecentPayments(key.getEncryptionKey(), key.getPublicEncryptedKey(), key.getEncryptedData())
                        .enqueue(new CallbackWithUserToken<RecentPaymentResponse>() {
                            @Override
                            public void onSuccess(Call<RecentPaymentResponse> call, Response<RecentPaymentResponse> response) {
                                RecentPaymentResponse history = response.body();
                                // Both flags are cleared as soon as a reply arrives, before the
                                // rows are written, so shouldFetch returns false from this point
                                // on.
                                preferences.edit().putBoolean(KEY_PAYMENT_DONE, false).putBoolean(KEY_NOTIFY, false).apply();
                                // Retrofit delivers enqueue callbacks on Android's main thread,
                                // which setValue needs.
                                accounts.setValue(history.getAccounts() > 0);
                                // A missing list becomes an empty one, so the DAO calls and the
                                // emptiness checks below always get a list.
                                ArrayList<RecentPayment> payments = history.getPayments() != null ? history.getPayments() : new ArrayList<>();
                                ArrayList<Subscription> subscriptions = history.getSubscriptions() != null ? history.getSubscriptions() : new ArrayList<>();
                                // The writes are queued behind any earlier cache task. Screens
                                // watching the cache then receive the new rows from there, not
                                // from this callback.
                                executor.execute(() -> {
                                    recentPaymentDao.addRecentPayment(payments);
                                    subscriptionDao.addSubscription(subscriptions);
                                    // nothing new in the cache: its observers stay quiet, so the empty lists are shown here
                                    if (payments.isEmpty()) remotePaymentData.postValue(Resource.success(payments, "remote"));
                                    if (subscriptions.isEmpty()) remoteSubscriptionData.postValue(Resource.success(subscriptions, "remote"));
                                });
                            }

                            @Override
                            public void onTokenExpired(Call<RecentPaymentResponse> call, Throwable throwable, int status) {
                                // An expired token and any other failure both end in failed, which
                                // posts an error to both lists.
                                failed(throwable.getMessage());
                            }

                            @Override
                            public void onFailed(Call<RecentPaymentResponse> call, Throwable throwable, int status, Response<RecentPaymentResponse> response) {
                                failed(throwable.getMessage());
                            }
                        });
            }

            @Override
            public void failed(String message) {
                // Both lists get an error holding an empty list, so each screen can stop loading
                // and show the message.
                remotePaymentData.postValue(Resource.error(new ArrayList<>(), message));
                remoteSubscriptionData.postValue(Resource.error(new ArrayList<>(), message));
            }
        });
    }

    /** The wallet's current record of the payment (e.g. refunded since), cached and shown. */
    public void checkPaymentStatus(MutableLiveData<Resource<RecentPayment>> data, Context context, String refNumber) {
        HashMap<String, String> params = new HashMap<>();
        // The reference is sent as "r" along with the token. The reply's data is the wallet's full
        // record for that payment.
        params.put("r", refNumber);
        withUser(context, params, new WalletCall() {
            @Override
            public void send(APIEncryptionData key) {
                api.checkStatus(key.getEncryptionKey(), key.getPublicEncryptedKey(), key.getEncryptedData())
                        .enqueue(new CallbackWithUserToken<CheckStatusResponse>() {
                            @Override
                            public void onSuccess(Call<CheckStatusResponse> call, Response<CheckStatusResponse> response) {
                                RecentPayment payment = response.body().getData();
                                // A refund in the reply is copied onto the payment before it is
                                // cached. Its text time becomes milliseconds, or 0 if the time is
                                // missing or unparseable.
                                if (response.body().getRefund() != null) {
                                    payment.setRefundReference(response.body().getRefund().getRefund_reference());
                                    payment.setRefundTimestamp(toMillis(response.body().getRefund().getTimestamp()));
                                }
                                // The screen gets the payment at once, while the cache update
                                // waits its turn on the executor.
                                executor.execute(() -> recentPaymentDao.addRecentPayment(Collections.singletonList(payment)));
                                data.setValue(Resource.success(payment, "status"));
                            }

                            @Override
                            public void onTokenExpired(Call<CheckStatusResponse> call, Throwable throwable, int status) {
                                failed(throwable.getMessage());
                            }

                            @Override
                            public void onFailed(Call<CheckStatusResponse> call, Throwable throwable, int status, Response<CheckStatusResponse> response) {
                                failed(throwable.getMessage());
                            }
                        });
            }

            @Override
            public void failed(String message) {
                // The error carries no data, so observers must handle a null payment.
                data.postValue(Resource.error(null, message));
            }
        });
    }

    public void cancelSubscription(MutableLiveData<Resource<Subscription>> data, Context context, Subscription subscription, CancelingListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The subscription is identified to the wallet only by its ID, sent as "s".
        params.put("s", subscription.getSubscriptionID());
        withUser(context, params, new WalletCall() {
            @Override
            public void send(APIEncryptionData key) {
                api.cancelSubscription(key.getEncryptionKey(), key.getPublicEncryptedKey(), key.getEncryptedData())
                        .enqueue(new CallbackWithUserToken<CancelSubscriptionResponse>() {
                            @Override
                            public void onSuccess(Call<CancelSubscriptionResponse> call, Response<CancelSubscriptionResponse> response) {
                                Subscription cancelled = response.body().getData();
                                // The wallet's returned record overwrites the cached one.
                                // KEY_PAYMENT_DONE is then set so the next shouldFetch refetches
                                // the history with the change.
                                executor.execute(() -> subscriptionDao.updateSubscription(cancelled));
                                preferences.edit().putBoolean(KEY_PAYMENT_DONE, true).apply();
                                data.setValue(Resource.success(cancelled, "cancelled"));
                                // The listener is told after the LiveData is set, both on
                                // Retrofit's callback thread.
                                listener.onSuccess();
                            }

                            @Override
                            public void onTokenExpired(Call<CancelSubscriptionResponse> call, Throwable throwable, int status) {
                                failed(throwable.getMessage());
                            }

                            @Override
                            public void onFailed(Call<CancelSubscriptionResponse> call, Throwable throwable, int status, Response<CancelSubscriptionResponse> response) {
                                failed(throwable.getMessage());
                            }
                        });
            }

            @Override
            public void failed(String message) {
                // Every failure, token errors included, reaches the listener as onFail with no
                // message. The LiveData is left untouched.
                mainHandler.post(listener::onFail);
            }
        });
    }

    /** Sends an OTP to the user's phone; its reference comes back to the listener. */
    public void requestOtp(Application application, OtpRequestListener listener) {
        // Without a phone number on the user's profile, no call is made: onNoPhoneNumber gets a
        // message to show and the method returns.
        HelakuruUser user = Utils.getHelakuruUser(application);
        String phone = user == null ? null : user.getPhone();
        if (phone == null || phone.isEmpty()) {
            listener.onNoPhoneNumber("Add your mobile number to your profile to sync your bank accounts");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The number is sent as "m" in AppHandler's format, not as stored on the profile.
        params.put("m", AppHandler.formatPhoneNumber(phone));
        withUser(application, params, new WalletCall() {
            @Override
            public void send(APIEncryptionData key) {
                api.requestOtp(key.getEncryptionKey(), key.getPublicEncryptedKey(), key.getEncryptedData())
                        .enqueue(new CallbackWithUserToken<OtpResponse>() {
                            @Override
                            public void onSuccess(Call<OtpResponse> call, Response<OtpResponse> response) {
                                // This reference is passed back later as serverRef to getAccounts,
                                // together with the code the user types.
                                listener.onSuccess(response.body().getReference());
                            }

                            @Override
                            public void onTokenExpired(Call<OtpResponse> call, Throwable throwable, int status) {
                                listener.onError(throwable.getMessage());
                            }

                            @Override
                            public void onFailed(Call<OtpResponse> call, Throwable throwable, int status, Response<OtpResponse> response) {
                                listener.onError(throwable.getMessage());
                            }
                        });
            }

            @Override
            public void failed(String message) {
                // Token failures are posted to the main thread, so the listener's onError always
                // runs there.
                mainHandler.post(() -> listener.onError(message));
            }
        });
    }

    /** With the OTP the user got, the wallet lists the user's linked accounts: they become the user's payment options. */
    public void getAccounts(Application application, String otp, String serverRef, MutableLiveData<Resource<String>> messenger) {
        HashMap<String, String> params = new HashMap<>();
        // The typed code and the reference from requestOtp are sent as "o" and "r".
        params.put("o", otp);
        params.put("r", serverRef);
        withUser(application, params, new WalletCall() {
            @Override
            public void send(APIEncryptionData key) {
                api.getAccounts(key.getEncryptionKey(), key.getPublicEncryptedKey(), key.getEncryptedData())
                        .enqueue(new CallbackWithUserToken<AccountResponse>() {
                            @Override
                            public void onSuccess(Call<AccountResponse> call, Response<AccountResponse> response) {
                                // Starts from the stored user, so existing payment options are
                                // kept and each returned account is added to them.
                                HelakuruUser.Builder builder = new HelakuruUser.Builder(application, Utils.getHelakuruUser(application));
                                for (PaymentOption account : response.body().getAccounts()) {
                                    builder.addPaymentOption(application, account);
                                    // The user is saved after each added account. After the loop,
                                    // the stored user holds every returned account.
                                    Utils.saveHelakuruObject(application, builder.build());
                                }
                                // The data "success" marks the outcome, and the message slot
                                // carries the wallet's own text.
                                messenger.setValue(Resource.success("success", response.body().getMessage()));
                            }

                            @Override
                            public void onTokenExpired(Call<AccountResponse> call, Throwable throwable, int status) {
                                // An expired token goes through failed, so it is reported as a
                                // plain "error".
                                failed(throwable.getMessage());
                            }

                            @Override
                            public void onFailed(Call<AccountResponse> call, Throwable throwable, int status, Response<AccountResponse> response) {
                                // Status 2210 is reported as "otp_invalid" and any other status as
                                // "error". The data names the kind of error, and the message
                                // carries the detail.
                                messenger.setValue(Resource.error(status == 2210 ? "otp_invalid" : "error", throwable.getMessage()));
                            }
                        });
            }

            @Override
            public void failed(String message) {
                // Posted to the main thread because setValue must run there.
                mainHandler.post(() -> messenger.setValue(Resource.error("error", message)));
            }
        });
    }

    /**
     * Parses the wallet's "yyyy-MM-dd HH:mm:ss" text in the device's default time zone. A null or
     * unparseable value gives 0 instead of throwing.
     */
    private static long toMillis(String timestamp) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
