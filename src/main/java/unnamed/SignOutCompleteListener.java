/*
 * Finishes the given activity when the sign-out task completes. onComplete runs on both success
 * and failure, and the task's result is not checked.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Signed out after a sign-in that gave no app user: the chat screen closes.
 */
public class SignOutCompleteListener implements OnCompleteListener<Void> {
    public final Activity activity;

    public SignOutCompleteListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        activity.finish();
    }
}
