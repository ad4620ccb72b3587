/*
 * Fills a full-screen confirmation layout with the phone number and reload amount taken from the
 * launching intent's extras. getExtras must run before initView, because initView copies the
 * fields that getExtras sets into the two text views. Missing extras leave those fields null, and
 * setText then shows empty text.
 */
package lk.bhasha.helakuru.reload_module.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import lk.bhasha.helakuru.activity.HelakuruBaseActivity;
import lk.bhasha.helakuru.reload_module.R;
import lk.bhasha.helakuru.util.Utils;

public class ReloadConfirmActivity extends HelakuruBaseActivity {
    private String phoneNo;
    private String amount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        // The window is made to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        getExtras(getIntent());
        initView();
    }

    private void getExtras(Intent intent) {
        if (intent != null) {
            // The extra keys are literal strings here, so callers must use exactly these names.
            phoneNo = intent.getStringExtra("extra_phone_number");
            amount = intent.getStringExtra("extra_reload_amount");
        }
    }

    private void initView() {
        TextView tvPhoneNumber = findViewById(R.id.tv_phone_confirmed);
        TextView tvPrice = findViewById(R.id.tv_price_confirm);

        tvPhoneNumber.setText(phoneNo);
        tvPrice.setText(amount);
    }
}
