package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.fragment.PhoneNumberFragment;
import lk.bhasha.helakuru.fragment.ProfilePhoneAuthFragment;
import lk.bhasha.helakuru.listener.FragmentCommunicator;
import lk.bhasha.helakuru.model.HelakuruUser;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.PhoneContract;
import lk.bhasha.helakuru.util.Utils;

/**
 * Verifies the user's mobile number (PhoneContract): the number is typed in PhoneNumberFragment,
 * must be on one of the accepted Sri Lankan networks, and is confirmed with the code the server
 * sends (ProfilePhoneAuthFragment). Finishes with RESULT_OK and the number (94XXXXXXXXX) under
 * PhoneContract.EXTRA_PHONE_NO; closing it leaves RESULT_CANCELED.
 */
public class FirebasePhoneAuthActivity extends HelakuruBaseActivity implements FragmentCommunicator {

    /** The "payment_method" extra; 5 asks to update the number rather than to activate Pro. */
    public int paymentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firebase_phone_auth);
        paymentIndex = getIntent().getIntExtra("payment_method", 0);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_firebase_phone_auth, PhoneNumberFragment.getInstance(getIntent().getIntExtra("activation_type", 0)))
                    .commit();
        }
    }

    @Override
    public void communicate(int what) {
        if (what == 7) finish();
    }

    @Override
    public void communicate(int what, Bundle bundle) {
        if (what == 2) {
            // e.g. "+94771234567"; numbers of other countries are verified as they are
            String phone = bundle.getString("phone");
            if (bundle.getBoolean("is_local_number") && !AppUtil.isValidServiceProvider(phone)) {
                Toast.makeText(this, getString(R.string.tv_invalid_phone), Toast.LENGTH_LONG).show();
                return;
            }
            ProfilePhoneAuthFragment codeSheet = ProfilePhoneAuthFragment.newInstance(phone.substring(1));
            codeSheet.setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.ProBottomSheetStyle);
            codeSheet.show(getSupportFragmentManager(), "authenticate_phone_bottom_sheet");
        } else if (what == 215 && bundle.getInt("type") == 2) {
            String msisdn = bundle.getString("value");
            HelakuruUser user = Utils.getHelakuruUser(this);
            if (user != null)
                new HelakuruUser.Builder(this, user).setPhone(msisdn).build(this);
            Intent result = new Intent();
            result.putExtra(PhoneContract.EXTRA_PHONE_NO, msisdn);
            setResult(RESULT_OK, result);
            finish();
        }
    }
}
