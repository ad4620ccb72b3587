/*
 * Shows an upgrade prompt in a rounded, untitled window that is 80% of the screen width, with its
 * text filled from intent extras. Its OK button hands the activation type back to the caller as
 * the result, optionally wrapped in an intent aimed at WizardActivity, and then closes the screen.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import lk.bhasha.helakuru.R;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Activity class for showing the message for upgrading to pro
 */
public class UpgradeToProDialog extends HelakuruBaseActivity {

    private int activationType;
    private boolean redirectToWizard;
    private String firstWord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set dialog properties and layout
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Content is set only after the no-title request above, because Android throws if a window
        // feature is requested once content exists.
        setContentView(R.layout.activity_upgrade_to_pro_dialog);
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.rounded_corner_white));
        setTitle(null);
        // For example, if AppHandler.getWidth reports 1080, the cast truncates 864.0 to 864, and
        // the height then wraps the content.
        int width = (int) (AppHandler.getWidth(this) * 0.8);
        getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Get activation type and options from intent
        activationType = getIntent().getIntExtra("activation_type", 6);
        // When the extras are absent, the activation type above defaults to 6 and this flag
        // defaults to false.
        redirectToWizard = getIntent().getBooleanExtra("redirect_to_wizard",false);

        // firstWord stays null unless the extra is present, and that choice decides the bottom
        // text below.
        if(getIntent().hasExtra("first_word")){
            firstWord = getIntent().getStringExtra("first_word");
        }

        // Handle on click events of the ok button
        findViewById(R.id.btn_ok_upgrade_to_pro).setOnClickListener(view -> {
            Intent resultIntent;
            // On the wizard path the result intent names WizardActivity and carries
            // upgrade_to_pro, but it is only returned through setResult and is not started here.
            if (redirectToWizard) {
                resultIntent = new Intent(UpgradeToProDialog.this, WizardActivity.class);
                resultIntent.putExtra("upgrade_to_pro", true);
            }
            else {
                resultIntent = new Intent();
            }

            resultIntent.putExtra("activation_type", activationType);
            setResult(RESULT_OK, resultIntent);
            finish();

            // The custom transition is applied right after finish, and only on the wizard path;
            // otherwise the default animation plays.
            if (redirectToWizard) {
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            }
        });

        TextViewPlus bottomText = findViewById(R.id.tv_bottom_upgrade_to_pro);
        // Without a first word the generic remove-ads text is shown; otherwise firstWord fills the
        // format placeholder of text_upgrade_to_pro.
        if(firstWord == null){
            bottomText.setText(getString(R.string.upgrade_to_pro_remove_ads));
        }else{
            bottomText.setText(String.format(getString(R.string.text_upgrade_to_pro),firstWord));
        }
    }
}
