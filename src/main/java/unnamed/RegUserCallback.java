/*
 * Retrofit callback for the classified registration call, shared by the chat and chat notification
 * screens. Each constructor keeps the context and a reference to that screen's checkUserLogin. A
 * reply with status code 200 marks the user as registered in shared preferences and runs the check
 * again. Any other reply, an empty body or a network failure shows a generic error toast.
 */
package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatActivity;
import lk.bhasha.helakuru.classified_module.activity.ClassifiedChatNotificationActivity;
import lk.bhasha.helakuru.classified_module.model.ClassifiedRegistration;
import lk.bhasha.helakuru.util.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The registration reply for a chat screen: a registered user is remembered as in
 * ClassifiedMainActivity, and the screen then checks its user again, now opening the chat.
 */
public class RegUserCallback implements Callback<ClassifiedRegistration> {
    public final Context context;
    /**
     * Holding a Runnable lets one callback serve both activity types without a shared base type.
     */
    public final Runnable checkUserLogin;

    public RegUserCallback(ClassifiedChatActivity activity) {
        this.context = activity;
        this.checkUserLogin = activity::checkUserLogin;
    }

    public RegUserCallback(ClassifiedChatNotificationActivity activity) {
        this.context = activity;
        this.checkUserLogin = activity::checkUserLogin;
    }

    @Override
    public void onResponse(@NonNull Call<ClassifiedRegistration> call, @NonNull Response<ClassifiedRegistration> response) {
        ClassifiedRegistration registration = response.body();
        // Body and status are each null-checked before the code is read, so a missing body or
        // status counts as failure instead of throwing.
        if (registration != null && registration.getStatus() != null && registration.getStatus().getCode() == 200) {
            // Both keys are written in one apply: classified_user as the text "200" and the
            // platform flag as true. apply updates the in-memory values at once, so checkUserLogin
            // sees them even before the disk write ends.
            Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").edit()
                    .putString("classified_user", String.valueOf(200))
                    .putBoolean("classified_platform_registration", true)
                    .apply();
            checkUserLogin.run();
        } else {
            Utils.showToast(context, R.string.text_error_something_wrong, null);
        }
    }

    @Override
    public void onFailure(@NonNull Call<ClassifiedRegistration> call, @NonNull Throwable t) {
        // Logs under this class's simple name before showing the user the error.
        ErrorLogger.logError(t, "Set User Reg Request Fail", RegUserCallback.class.getSimpleName());
        Utils.showToast(context, R.string.text_error_something_wrong, null);
    }
}
