/*
 * Settings screen for suggestion backup, with its flags kept in one private preferences file. One
 * helper binds three rows, filling a title, a subtitle and an optional switch for each. Turning
 * backup on needs a logged-in user, a saved phone number and an ACTIVE activation status. If any
 * of these fails, the pro activation screen opens, and its result returns through
 * onActivityResult. That handler either stores the flag or unchecks the switch, and unchecking
 * writes false through the switch listener. The backup preference key is read and written in
 * onCreate, in that listener and in the result handler.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.listener.OnPreferenceSyncedListener;
import lk.bhasha.helakuru.listener.OnProActivationListener;
import lk.bhasha.helakuru.model.StaticPreferneceData;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.HelakuruApplication;
import lk.bhasha.helakuru.util.LoginSupport;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.BhashaAlertDialog;
import lk.bhasha.sdk.views.TextViewPlus;

public class BackUpSyncActivity extends HelakuruBaseActivity implements
        OnPreferenceSyncedListener, OnProActivationListener {

    /**
     * Key for the Wi-Fi-only flag in the same preferences file; it is read with a default of
     * false.
     */
    public static final String PREFERENCE_WIFI_BACKUP = "wifi_backup_only";

    private SharedPreferences prefs;
    private boolean backupEnabled = false;
    private SettRenderingEngine renderingEngine;
    private View backupLayout;
    /**
     * bindSwitchRow overwrites this on every call, so after onCreate it holds the delete row, the
     * last one bound.
     */
    SwitchRow currentRow;
    private SwitchRow backupRow;
    private ImageView syncImage;
    private ProgressBar syncProgress;
    /**
     * Request code for the pro activation screen; onActivityResult matches on it to decide whether
     * to store the backup flag or uncheck the switch.
     */
    public static final int REQUEST_CODE_SHOW_ACTIVATION_DIALOG = 105;

  @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate so the layout inflates with the right day or night theme.
        int theme = Utils.getDarkModeStatus(this);
        AppCompatDelegate.setDefaultNightMode(theme);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back_up_sync);
        Utils.sendViewToAnalytics(this, "BackUpSyncActivity");
        // Every backup flag in this class is read from and written to this private preferences
        // file, so new code must use prefs and not the default preferences.
        prefs = getSharedPreferences("72d016bc-e62a-11eb-ba80-0242ac130004",MODE_PRIVATE);
        renderingEngine = new SettRenderingEngine(this);
        Toolbar toolbar = findViewById(R.id.toolbar_activity_main);
        TextViewPlus toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        Utils.setTypeface(this, toolbarTitle);
        toolbarTitle.setText(renderingEngine.getSettString(getString(R.string.title_activity_back_up_sync)));
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Posted so it runs after layout, when widths are known; it shifts the title so its centre
        // matches the toolbar centre. For example, a toolbar at x 0 and 1080 wide has its centre
        // at 540, and a title at x 200 and 300 wide has its centre at 350, so the title moves 190
        // to the right.
        toolbar.post(() -> {
            float toolbarCenterX = toolbar.getX() + toolbar.getWidth() / 2f;
            toolbarTitle.setTranslationX(toolbarCenterX - (toolbarTitle.getX() + toolbarTitle.getWidth() / 2f));
        });
        backupLayout = findViewById(R.id.layout_switch_backup);
        View wifiLayout = findViewById(R.id.layout_switch_wifi_backup);

        syncImage = findViewById(R.id.img_sync_activity_backup);
        syncProgress = findViewById(R.id.prg_sync_activity_backup);
        syncImage.setVisibility(View.VISIBLE);
        syncProgress.setVisibility(View.GONE);
      Drawable progressIcon = syncProgress.getIndeterminateDrawable();
      progressIcon.setColorFilter(R.color.white, PorterDuff.Mode.DST_OUT);
        // The shown time is the later of the two stored timestamps; if both are 0 the subtitle
        // reads Never, otherwise it shows a short relative time formatted in US locale.
        long lastSync = prefs.getLong("suggestions_sync_lastSync_v2",0L);
        long lastTempSync = prefs.getLong("suggestions_backup_temp_lastSync",0L);
        if(lastSync < lastTempSync) lastSync = lastTempSync;
        String subTitle = String.format(Locale.getDefault(),"Last sync : %s",lastSync == 0L ? "Never" :
                TimeFormatter.getRelativeShort(this, Locale.US,lastSync));
      String darkModeStatus = Utils.getActivationStatusFromPreference(this);
      // When the backup flag was never stored, it defaults to whether the activation status is
      // ACTIVE.
      boolean isBackedup = prefs.getBoolean(getString(R.string.preference_suggestion_backup),
              darkModeStatus.equals("ACTIVE"));
      LoginSupport loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
      // A logged-in user who is not ACTIVE has the stored flag forced to false; a logged-out user
      // sees the switch off, but the stored value is left as it was.
      if(loginSupport.checkIfUserLogged()){
        if(!darkModeStatus.equals("ACTIVE")) {
          isBackedup = false;
          prefs.edit().putBoolean(getString(R.string.preference_suggestion_backup), false).apply();
        }
      }else{
        isBackedup = false;
      }
      // When checked, the row stores true only if the user is logged in, has a saved phone number
      // and is ACTIVE. Any other case opens the activation screen, and the switch stays checked
      // until onActivityResult clears it. When unchecked, the row always stores false, so
      // onActivityResult unchecking the switch also resets the flag.
      backupRow = bindSwitchRow(backupLayout, "Backup & Sync", subTitle,
              isBackedup,
              (buttonView, isChecked) -> {
                Bundle bundle = new Bundle();
                bundle.putBoolean("value", isChecked);
                Utils.sendActionToAnalytics(this, "backup_settings_view", "backup_enable", String.valueOf(isChecked), 0);
                LoginSupport loginSupport1 = ((HelakuruApplication) getApplication()).loginSupport;
                if(isChecked){
                  String activationStatus = Utils.getActivationStatusFromPreference(this);
                  if(loginSupport1.checkIfUserLogged() && Utils.getSavedPhoneNo(this) != null){
                    if(activationStatus.equals("ACTIVE")){
                      prefs.edit().putBoolean(this.getString(R.string.preference_suggestion_backup),true).apply();
                    }else {
                      Utils.sendViewToAnalytics(this, "themes_activate_welcome");
                      AppUtil.showProActivationScreen(this, REQUEST_CODE_SHOW_ACTIVATION_DIALOG, AppUtil.getProParamsBundle(1, 4, -1, getString(R.string.first_words_for_word_predictions)));
                    }
                  }else{
                    if(!loginSupport1.checkIfUserLogged()){
                      loginSupport1.signOutUser();
                    }
                    Utils.sendViewToAnalytics(this, "themes_activate_welcome");
                    AppUtil.showProActivationScreen(this, REQUEST_CODE_SHOW_ACTIVATION_DIALOG, AppUtil.getProParamsBundle(1, 4, -1, getString(R.string.first_words_for_word_predictions)));
                  }
                }else {
                  prefs.edit().putBoolean(this.getString(R.string.preference_suggestion_backup),false).apply();
                  }
              });
      // The Wi-Fi row writes its switch state straight to PREFERENCE_WIFI_BACKUP each time it
      // changes.
      bindSwitchRow(wifiLayout, "Wi-Fi only", "Only sync when connected to Wi-Fi",
              prefs.getBoolean(PREFERENCE_WIFI_BACKUP,false),
              (buttonView, isChecked) -> {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("value", isChecked);
                    Utils.sendActionToAnalytics(this, "backup_settings_view", "wifi_disable", String.valueOf(isChecked), 0);
                    prefs.edit().putBoolean(PREFERENCE_WIFI_BACKUP,isChecked).apply();
      });
       View popupTrainerView = findViewById(R.id.layout_button_delete_backup);
      // A null listener hides the switch, so this row shows only its title and subtitle; taps are
      // handled on the whole layout instead.
      bindSwitchRow(popupTrainerView, "Delete all", "Delete Self-learned custom predictions",
             false,null);
          popupTrainerView.setOnClickListener(view->{
        BhashaAlertDialog.Builder builder = new BhashaAlertDialog.Builder(this);
        builder.setTitle("Delete Prediction").setMessage("Do you really want to delete Self-learned custom predictions?");
        builder.setPositiveButton("Yes", (dialog)->{
          dialog.dismiss();
        });
        builder.setNegativeButton("No", (dialog)->{
          dialog.dismiss();
        });
        builder.create().show();
      });
    }

    /**
     * Builds a SwitchRow from one included row layout by finding its switch and two text views.
     * setChecked runs before the listener is attached, so the initial state does not fire the
     * listener or write to preferences.
     */
    private SwitchRow bindSwitchRow(View layout, String txtTitle, String txtSubTitle,
                                    boolean isChecked, CompoundButton.OnCheckedChangeListener listener) {
        SwitchRow row = currentRow = new SwitchRow();
        row.toggle = layout.findViewById(R.id.switch_settings_row);
        row.titleView = layout.findViewById(R.id.txt_title_switch_settings_row);
        row.subtitleView = layout.findViewById(R.id.txt_sub_title_switch_settings_row);
      // Track tint mode needs API 23: ADD is used in night mode and MULTIPLY otherwise, while
      // older devices keep the default tint.
      int theme = Utils.getDarkModeStatus(getApplicationContext());
      if(theme == AppCompatDelegate.MODE_NIGHT_YES){
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          row.toggle.setTrackTintMode(PorterDuff.Mode.ADD);
        }
      }else{
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          row.toggle.setTrackTintMode(PorterDuff.Mode.MULTIPLY);
        }
      }
        row.titleView.setText(txtTitle);
        row.subtitleView.setText(txtSubTitle);
        if (listener != null) {
            row.toggle.setVisibility(View.VISIBLE);
            row.toggle.setChecked(isChecked);
            row.toggle.setOnCheckedChangeListener(listener);
        } else {
            row.toggle.setVisibility(View.GONE);
        }
        return row;
    }

    /**
     * The up arrow closes the screen, and the item is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the gated enable flow. For request 101, it stores true only if the user is logged
     * in, has a saved phone and is ACTIVE; if the user is not ACTIVE it opens activation, and in
     * any other case it unchecks the switch. For the activation request, RESULT_OK stores true
     * when the user is logged in with a phone and otherwise reopens activation, while any other
     * result unchecks the switch. Unchecking fires the backup listener, which stores false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
      LoginSupport loginSupport = ((HelakuruApplication) getApplication()).loginSupport;
      if(requestCode == 101){
        if(loginSupport.checkIfUserLogged() && Utils.getSavedPhoneNo(this) != null){
          String activationStatus = Utils.getActivationStatusFromPreference(this);
          if(activationStatus.equals("ACTIVE")){
            prefs.edit().putBoolean(this.getString(R.string.preference_suggestion_backup),true).apply();
          }else{
            Utils.sendViewToAnalytics(this, "themes_activate_welcome");
            AppUtil.showProActivationScreen(this, REQUEST_CODE_SHOW_ACTIVATION_DIALOG, AppUtil.getProParamsBundle(1, 4, -1, getString(R.string.first_words_for_word_predictions)));
          }
        }else{
          if(loginSupport.checkIfUserLogged()){
            loginSupport.signOutUser();
          }
          ((Switch) backupLayout.findViewById(R.id.switch_settings_row)).setChecked(false);
        }
      }else if(requestCode == REQUEST_CODE_SHOW_ACTIVATION_DIALOG){
        if(resultCode == RESULT_OK) {
          if (loginSupport.checkIfUserLogged() && Utils.getSavedPhoneNo(this) != null) {
            prefs.edit().putBoolean(this.getString(R.string.preference_suggestion_backup),true).apply();
          } else {
            if (loginSupport.checkIfUserLogged()) {
              loginSupport.signOutUser();
            }
            Utils.sendViewToAnalytics(this, "themes_activate_welcome");
            // Because activation is reopened here, the flow repeats until the user is logged in
            // with a saved phone or cancels the screen.
            AppUtil.showProActivationScreen(this, REQUEST_CODE_SHOW_ACTIVATION_DIALOG, AppUtil.getProParamsBundle(1, 4, -1, getString(R.string.first_words_for_word_predictions)));
          }
        }else{
          ((Switch) backupLayout.findViewById(R.id.switch_settings_row)).setChecked(false);
        }
      }
    }

  @Override
  public void otpReceived(int otpState) {

  }

  @Override
  public void otpValidated(String s) {

  }

  @Override
  public void otpValidationFailed(String s) {

  }

  @Override
  public void otpReceiveFailed(String s) {

  }

  @Override
  public void onPreferenceSyncSuccess(StaticPreferneceData staticPreferneceData) {

  }

  @Override
  public void onPreferenceSyncFailed() {

  }

  @Override
  public void onCardPaymentUpdated(int i, String s, Bundle bundle) {

  }

  @Override
  public void onDeactivated(int i, String s) {

  }

  @Override
  public void onUserPreferenceSynced(int status) {

  }

  /**
   * Holds the switch and two text views of one settings row; it is a non-static inner class, so
   * each instance keeps a reference to the activity.
   */
  final class SwitchRow {
        Switch toggle;
        TextView titleView;
        TextView subtitleView;
    }

}
