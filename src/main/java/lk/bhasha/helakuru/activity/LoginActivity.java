package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.Nullable;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginListener;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.PhoneContract;

/**
 * Sign-in screen for the screens that need a signed-in user. Signs in through the application's
 * LoginSupport (Google account, then the Firebase user and the server profile), then verifies a
 * phone number unless the caller passed "skip_phone_auth" or the account already has one. Finishes
 * with RESULT_OK and the caller's "return_url"; a failed or abandoned sign-in leaves RESULT_CANCELED.
 */
public class LoginActivity extends HelakuruBaseActivity implements LoginListener {

    private LoginSupport loginSupport;
    private View progressBar;
    private TextView errorText;
    private ActivityResultLauncher<Void> phoneLauncher;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        phoneLauncher = registerForActivityResult(new PhoneContract(), phone -> finishSignedIn());
        setContentView(R.layout.activity_login);

        loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
        loginSupport.setOnLoginListener(this);

        progressBar = findViewById(R.id.progress_bar_login);
        errorText = findViewById(R.id.tv_error_login);
        findViewById(R.id.iv_close_login).setOnClickListener(v -> finish());
        findViewById(R.id.btn_google_login).setOnClickListener(v -> {
            errorText.setVisibility(View.GONE);
            if (loginSupport.checkIfUserLogged(this, true))
                onLoginSuccess();
            else
                progressBar.setVisibility(View.VISIBLE);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LoginSupport.REQUEST_CODE_AUTH) {
            loginSupport.readAuthParams(this, data);
        }
    }

    @Override
    public void onLoginSuccess() {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            String phone = loginSupport.getPhoneNo(this);
            if (getIntent().getBooleanExtra("skip_phone_auth", false) || (phone != null && !phone.isEmpty()))
                finishSignedIn();
            else
                phoneLauncher.launch(null);
        });
    }

    @Override
    public void onLoginFailed(String loginMethod) {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        });
    }

    /** Signed in: the caller gets its return URL back (LoginContract reads it). */
    private void finishSignedIn() {
        Intent result = new Intent();
        result.putExtra("return_url", getIntent().getStringExtra("return_url"));
        setResult(RESULT_OK, result);
        finish();
    }
}
