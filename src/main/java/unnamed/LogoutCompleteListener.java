/*
 * Runs after the sign-out task finishes, whatever its outcome. It clears the app's and the
 * classified module's stored sign-in data, then resets the account screen to its signed-out look.
 * The views it touches belong to the fragment, so they must still exist when the task completes.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;

import lk.bhasha.helakuru.classified_module.R;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.GlideApp;

/**
 * Signed out: the app forgets the user (and their classified registration), and my account shows
 * the signed-out state: no name, no ads, "login".
 */
public class LogoutCompleteListener implements OnCompleteListener<Void> {
    public final ClassifiedMyAccountFragment fragment;

    public LogoutCompleteListener(ClassifiedMyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // task is not checked, so success and failure both lead to the cleared state.
        AppUtil.clearDataAfterSigningOut(fragment.activity);
        // The fully qualified Utils is the classified module's own, separate from the Utils used
        // elsewhere, and it clears that module's preferences.
        lk.bhasha.helakuru.classified_module.util.Utils.clearSharedPrefAfterLogout(fragment.activity);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.userNameText.setText("");
        // The label goes back to text_login, drawn through the fragment's SETT rendering engine.
        ErrorLogger.setSettText(fragment.activity.getResources(), R.string.text_login, fragment.renderingEngine, fragment.logoutText);
        GlideApp.with(fragment.activity).load(R.drawable.user_place_holder_white)
                .apply(RequestOptions.circleCropTransform()).into(fragment.profilePic);
        // An empty list followed by notifyDataSetChanged empties the user's ad list on screen at
        // once.
        fragment.adapter.setItemList(new ArrayList<>());
        fragment.adapter.notifyDataSetChanged();
    }
}
