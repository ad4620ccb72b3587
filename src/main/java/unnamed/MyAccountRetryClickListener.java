/*
 * Retry click on the account screen. It calls downloadMyAccountAds on the fragment again, and that
 * method decides what is shown while it loads.
 */
package unnamed;

import android.view.View;

import lk.bhasha.helakuru.classified_module.fragment.ClassifiedMyAccountFragment;

/**
 * Try again on my account's message: loads my ads again.
 */
public class MyAccountRetryClickListener implements View.OnClickListener {
    public final ClassifiedMyAccountFragment fragment;

    public MyAccountRetryClickListener(ClassifiedMyAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.downloadMyAccountAds();
    }
}
