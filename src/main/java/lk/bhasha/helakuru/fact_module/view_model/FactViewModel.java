/*
 * Holds the fact categories and a status code as LiveData for the fact screens, and passes work on
 * to the fact, auth and comment repositories and to the app-wide login support. getCategory fills
 * the categories LiveData from the fact repository's callback. authenticateFactUser does nothing
 * when a fact user is already stored; on a "200" result it pulls the user's comments from the API.
 * notify is protected so that subclasses can post the NOTIFY_* codes that getNotify exposes.
 */
package lk.bhasha.helakuru.fact_module.view_model;

import android.app.Application;
import android.os.Handler;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import lk.bhasha.helakuru.fact_module.model.CategoryResponse;
import lk.bhasha.helakuru.fact_module.repository.AuthRepository;
import lk.bhasha.helakuru.fact_module.repository.CommentRepository;
import lk.bhasha.helakuru.fact_module.repository.FactRepository;
import lk.bhasha.helakuru.fact_module.utils.Utils;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.OnUserTokenListener;

public class FactViewModel extends AndroidViewModel {
    private static final String TAG = "FactViewModel";

    /**
     * Codes posted through notify; SharedViewModel sets NOTIFY_NO_INTERNET before skipping a
     * network call.
     */
    public static final int NOTIFY_ERROR = -1;
    public static final int NOTIFY_PROGRESS = 0;
    public static final int NOTIFY_FROM_DB = 1;
    public static final int NOTIFY_FROM_API = 2;
    public static final int NOTIFY_COMPLETE = 3;
    public static final int NOTIFY_EMPTY = 4;
    public static final int NOTIFY_NO_INTERNET = 7;

    protected MutableLiveData<Integer> notify;

    private MutableLiveData<List<CategoryResponse.Category>> categories;
    /**
     * Kept so that repositories can be fetched and so that it can be cast to HelakuruApplication
     * to reach loginSupport.
     */
    private final Application application;

    public LiveData<List<CategoryResponse.Category>> getCategoryData() {
        return categories;
    }


    public FactViewModel(Application application) {
        super(application);
        notify = new MutableLiveData<>();
        this.application = application;
        init();
    }

    /**
     * Private, so SharedViewModel's own private init does not override it, and both run: this one
     * from the super constructor, then the subclass one.
     */
    private void init() {
        categories = new MutableLiveData<>();
    }

    public LiveData<Integer> getNotify() {
        return notify;
    }

    public void getCategory() {
        // The lambda parameter shadows the field, so this.categories names the LiveData. new
        // Handler() binds to the Looper of the thread running the callback, and the value is set
        // on that thread's next loop turn.
        FactRepository.getInstance(application).getFactCategory(categories -> {
            Handler handler = new Handler();
            handler.post(() -> this.categories.setValue(categories));
        });
    }

    public void authenticateFactUser() {
        // A stored fact user short-circuits, so authentication only runs while none is saved.
        if (Utils.getFactUser(application) != null) return;
        AuthRepository.getInstance(application).authenticateUser(false).addObserver(result -> {
            // Any code other than "200" ends quietly, without loading comments.
            if (!result.getCode().equals("200")) return;
            getMyCommentsFromApi();
        });
    }

    /**
     * When no user is logged in, the listener is never called, so callers get no callback in that
     * case.
     */
    public void getUserToken(OnUserTokenListener listener) {
        if (((HelakuruApplication) application).loginSupport.checkIfUserLogged()) {
            ((HelakuruApplication) application).loginSupport.getUserToken(listener);
        }
    }

    public void deleteAllData() {
        Utils.isSameUser(application);
        LoginSupport loginSupport = (((HelakuruApplication) application).loginSupport);
        HelakuruUser user = lk.bhasha.helakuru.util.Utils.getHelakuruUser(application);
        // loginUserId is null when no Helakuru user is stored, and that null is passed on to the
        // repository as is.
        String loginUserId = user == null ? null : user.getProfileId();
        CommentRepository.getInstance(application).deleteAllData(loginUserId);
    }

    public void getMyCommentsFromApi() {
        CommentRepository.getInstance(application).getMyCommentFromApi(application);
    }
    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
