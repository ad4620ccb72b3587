/*
 * Exchanges the logged-in user's login token for a module auth key and reports the outcome to a
 * single registered observer. authenticateUser moves the work to a background thread and asks the
 * application's login support for the user token. authenticate then calls the network service and
 * stores the returned key; for an account whose data is not active, it saves the user through
 * saveFactUser before reporting. Outcomes reach the observer through setObserveResult as an
 * ObserverResult carrying a status code, a message and optional data.
 */
package lk.bhasha.helakuru.fact_module.repository;

import android.app.Application;

import java.util.concurrent.Executors;

import lk.bhasha.helakuru.fact_module.listener.NetworkListener;
import lk.bhasha.helakuru.fact_module.listener.RepositoryObserver;
import lk.bhasha.helakuru.fact_module.model.AuthenticateUserResponse;
import lk.bhasha.helakuru.fact_module.model.BaseModel;
import lk.bhasha.helakuru.fact_module.model.ObserverResult;
import lk.bhasha.helakuru.fact_module.model.UserSaveModel;
import lk.bhasha.helakuru.fact_module.service.NetworkService;
import lk.bhasha.helakuru.fact_module.utils.Utils;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.OnUserTokenListener;

public class AuthRepository {

    private static AuthRepository isntance;
    private final NetworkService networkService;

    /**
     * Only one observer is kept. addObserver replaces it, and each result goes to whichever
     * observer is set when the callback fires.
     */
    private RepositoryObserver observer;
    private final Application application;

    private AuthRepository(Application application) {
        this.application = application;
        networkService = NetworkService.getInstance(application);
    }

    public static synchronized AuthRepository getInstance(Application application) {
        if (isntance == null) {
            isntance = new AuthRepository(application);
        }

        return isntance;
    }

    public AuthRepository addObserver(RepositoryObserver observer) {
        this.observer = observer;
        return this;
    }

    /**
     * Returns at once and runs on a new single-thread executor. With no logged-in user nothing is
     * reported. A failure to fetch the token is reported as code 650 with the token service's
     * message.
     */
    public AuthRepository authenticateUser(boolean force) {

        Runnable runnable = () -> {

            if (((HelakuruApplication) application).loginSupport.checkIfUserLogged()) {

                    ((HelakuruApplication) application).loginSupport.getUserToken(new OnUserTokenListener() {
                        @Override
                        public void onSuccess(String token) {
                            authenticate(token, force);
                        }

                        @Override
                        public void onFailed(String s) {
                            setObserveResult("650", s, null);
                        }
                    }, true);
            }

        };
        Executors.newSingleThreadExecutor().execute(runnable);

        return this;

    }

    private void authenticate(String token, boolean force) {

        // A stored key ends the call with no result unless force is true, which is why the retries
        // after a 401 in CommentRepository pass true.
        if (Utils.getAuthToken(application) != null && !force) {
            return;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                networkService.authenticateUser(token, new NetworkListener<AuthenticateUserResponse>() {
                    @Override
                    public void onResponse(AuthenticateUserResponse response) {

                        // A null response or null data ends here without notifying the observer.
                        if (response != null && response.getData() != null) {
                            AuthenticateUserResponse.Data data = response.getData();
                            Utils.saveAuthKey(application, data.getToken());

                            // Inactive accounts are first saved through saveFactUser, which
                            // reports 200 only after that save succeeds.
                            if (!data.isActive()) {
                                saveFactUser(data, token);
                            } else {
                                setObserveResult("200", "Success", data);
                            }

                        }

                    }

                    @Override
                    public void onResponseFailed(String s, AuthenticateUserResponse response) {
                        // Clearing the key makes the next non-forced call authenticate again, and
                        // the service's failure code becomes the result code.
                        Utils.saveAuthKey(application, null);
                        setObserveResult(s, "User authenticate failed", null);
                    }
                });
            }
        };
        Executors.newSingleThreadExecutor().execute(runnable);
    }

    private void saveFactUser(AuthenticateUserResponse.Data userData, String userToken) {

        networkService.saveFactUser(userToken, new NetworkListener<UserSaveModel>() {
            @Override
            public void onResponse(UserSaveModel response) {
                if (response != null && response.getData() != null) {
                    Utils.saveFactUser(application, response.getData());
                    setObserveResult("200", "success", userData);
                }
            }

            @Override
            public void onResponseFailed(String s, UserSaveModel response) {
                // A failed save also clears the key, so the whole authenticate-then-save sequence
                // repeats on the next call.
                Utils.saveAuthKey(application, null);
                setObserveResult(s, "User save failed", null);
            }
        });

    }

    private void setObserveResult(String code, String message, BaseModel data) {
        if (observer != null) {
            ObserverResult observerResult  = new ObserverResult<>(code, message, data);
            observer.onChangeData(observerResult);
        }
    }

}
