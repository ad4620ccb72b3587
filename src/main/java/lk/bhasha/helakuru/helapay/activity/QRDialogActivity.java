/*
 * A bare activity that hosts UserQRFragment in a container built in code. The fragment reports its
 * button press through communicate, and the activity always finishes in reply. It returns
 * RESULT_OK with "google_login" only when nobody is signed in; otherwise the caller gets the
 * default RESULT_CANCELED.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.helapay.fragment.UserQRFragment;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.util.HelakuruApplication;

/**
 * The user's own QR code as a dialog over the scanner. Its button asks the scanner to sign the user
 * in first (result extra "google_login") when nobody is signed in, else closes the dialog.
 */
public class QRDialogActivity extends AppCompatActivity implements FragmentCommunicator {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container gets the same id that HelaPayMainActivity uses for its QR overlay, which
        // is where the fragment is placed.
        container.setId(R.id.container_user_qr);
        setContentView(container);
        // The fragment is added only on first creation; after recreation the FragmentManager
        // restores it, so adding it again would create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_user_qr, UserQRFragment.newInstance()).commit();
        }
    }

    @Override
    public void communicate(int requestCode) {
        if (requestCode == 1 && !((HelakuruApplication) getApplication()).loginSupport.checkIfUserLogged()) {
            setResult(RESULT_OK, new Intent().putExtra("google_login", true));
        }
        finish();
    }

    @Override
    public void communicate(int requestCode, Bundle bundle) {
        communicate(requestCode);
    }
}
