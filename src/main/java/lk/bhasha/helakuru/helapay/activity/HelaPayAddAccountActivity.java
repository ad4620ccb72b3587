/*
 * Screen with one button for connecting a bank account through the pay flow. If the user is logged
 * in, pressing it launches the pay contract directly. Otherwise it launches the login contract,
 * whose return re-checks login and then continues to the same pay request. The toolbar colour
 * comes from an intent extra or, failing that, from module 58 in the Room database, read on a
 * background thread. A successful pay result shows a confirmation and closes the screen, while an
 * error result shows its text and keeps the screen open.
 */
package lk.bhasha.helakuru.helapay.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import lk.bhasha.helakuru.contract.LoginContract;
import lk.bhasha.helakuru.db.room.database.RoomDb;
import lk.bhasha.helakuru.helapay.R;
import lk.bhasha.helakuru.model.PayDetails;
import lk.bhasha.helakuru.pay_module.util.PayContract;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LanguageUtil;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;

public class HelaPayAddAccountActivity extends AppCompatActivity {

    private String moduleColor;
    private ActivityResultLauncher<PayDetails> payLauncher;
    private ActivityResultLauncher<String> loginLauncher;
    private LoginSupport loginSupport;

    public static final String LOGIN = "100";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The locale is applied before super.onCreate so that resources loaded during creation use
        // it; any language other than si falls back to English.
        String language = Utils.getSelectedLanguage(this);
        Utils.setLocale(this, language.equals("si") ? LanguageUtil.Language.si : LanguageUtil.Language.en);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hela_pay_add_account);

        // The extra must be read before initializeViews picks the toolbar colour. init sets
        // loginSupport, which the button uses, and registers the launchers during onCreate.
        getExtras();
        init();
        initializeViews();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes with the reverse animation, and the call still falls through to super
            // afterwards.
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
        return super.onOptionsItemSelected(item);
    }

    private void getExtras() {
        Intent i = getIntent();
        moduleColor = i.getStringExtra("module_color");
    }

    @SuppressLint("ResourceType")
    private void initializeViews() {

        Toolbar tb = findViewById(R.id.toolbar_hela_pay_add_account_activity);
        // TextUtils.isEmpty already covers null, so this is simply a missing or empty extra.
        if (moduleColor == null || TextUtils.isEmpty(moduleColor)) {
            new Thread() {
                public void run() {
                    // The database read runs on a worker thread, and only the toolbar update is
                    // posted back to the UI thread.
                    moduleColor = RoomDb.getInstance(HelaPayAddAccountActivity.this).moduleDao().getModuleById(58).getColor();
                    // A colour without a leading # gets one, so ff5722 becomes #ff5722. parseColor
                    // throws on text that is still not a colour.
                    runOnUiThread(() -> tb.setBackgroundColor(Color.parseColor(!moduleColor.startsWith("#") ? "#" + moduleColor : moduleColor)));
                }
            }.start();
        } else {
            tb.setBackgroundColor(Color.parseColor(!moduleColor.startsWith("#") ? "#" + moduleColor : moduleColor));
        }

        setSupportActionBar(tb);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // An empty title leaves only the up arrow on the coloured bar.
            getSupportActionBar().setTitle("");
        }

        View add_button = findViewById(R.id.btn_hela_pay_add_account);
        add_button.setOnClickListener(view -> {
            if (loginSupport.checkIfUserLogged()) {
                addNewBankAccount();
            } else {
                loginLauncher.launch(LOGIN);
            }
        });

        TextView tvAddAccount = add_button.findViewById(R.id.tv_btn_label_custom_button);
        tvAddAccount.setTextSize(15);
        tvAddAccount.setTypeface(ResourcesCompat.getFont(this, R.font.bindumathi));
        tvAddAccount.setText(getString(R.string.label_connect_bank));

        ImageView ivAddAccount = add_button.findViewById(R.id.iv_finger_print_custom_button);
        ivAddAccount.setVisibility(View.VISIBLE);
        ivAddAccount.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.add_account));
        ivAddAccount.setPadding(10, 10, 10, 10);

        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) add_button.getLayoutParams();
        int width = Utils.getScreenWidth(this);
        ConstraintLayout.LayoutParams tvAddAccountParams = (ConstraintLayout.LayoutParams) tvAddAccount.getLayoutParams();
        tvAddAccountParams.setMarginStart(20);
        // The button width is 70% of screen width, for example 756 px on a 1080 px screen. It is
        // set during onCreate, before the first layout, so it takes effect when the view is first
        // measured.
        params.width = (int) (width * 0.7);
    }

    private void init() {
        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;

        // A null result is ignored.
        payLauncher = registerForActivityResult(new PayContract(), result -> {
            if (result != null) {
                if (result.getErrorResult() != null) {
                    Toast.makeText(this, result.getErrorResult().toString(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.label_bank_account_connected), Toast.LENGTH_SHORT).show();
                    finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
            }
        });

        // The login code is not used; only whether the user is now logged in matters. On success,
        // OK is set first, so this activity reports OK even if the pay flow that follows is
        // abandoned.
        loginLauncher = registerForActivityResult(new LoginContract(), loginCode -> {
            if (loginSupport.checkIfUserLogged()) {
                setResult(RESULT_OK);
                addNewBankAccount();
            }
        });
    }

    /**
     * Builds a pay request in add-bank mode with method 1 and a fixed order id, then starts the
     * pay flow, whose result is handled by payLauncher in init.
     */
    private void addNewBankAccount() {

        PayDetails payDetails = new PayDetails();
        payDetails.setPayMethod(1);

        payDetails.setAddBank(true);
        payDetails.setOrderId("id");

        payLauncher.launch(payDetails);
    }
}
