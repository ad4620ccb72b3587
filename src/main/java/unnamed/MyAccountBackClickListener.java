/*
 * Click handler that routes the account screen's back arrow to the host activity's onBackPressed,
 * so it behaves exactly like the system back.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;

/**
 * My account's back arrow: the same as back.
 */
public class MyAccountBackClickListener implements View.OnClickListener {
    public final ClassifiedMyAccountFragment fragment;

    public MyAccountBackClickListener(ClassifiedMyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
