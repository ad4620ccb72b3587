/*
 * Toggles sign-in from the account screen. With no stored user it starts the main activity's login
 * check; otherwise it starts the fragment's logout.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.activity.ClassifiedMainActivity;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;

/**
 * My account's login / logout text: signs a signed-out user in, else signs the user out.
 */
public class LogoutClickListener implements View.OnClickListener {
    public final ClassifiedMyAccountFragment fragment;

    public LogoutClickListener(ClassifiedMyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A null stored user means signed out. In that branch fragment.activity must be a
        // ClassifiedMainActivity for the cast to hold.
        if (Utils.getHelakuruUser(fragment.activity) == null) {
            ((ClassifiedMainActivity) fragment.activity).checkUserLogin();
        } else {
            fragment.userLogout();
        }
    }
}
