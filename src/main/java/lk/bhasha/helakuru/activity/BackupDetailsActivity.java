package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.util.AppUtil;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.helakuru.util.backups.BackupsDetails;
import lk.bhasha.helakuru.util.backups.PredictionSyncer;

/**
 * The learned words' backup in Google Drive: when it was last made and how big it is, back up now,
 * restore, and the backup settings (BackUpSyncActivity). Backup and restore are for Pro users; a
 * Basic user is shown the upgrade.
 */
public class BackupDetailsActivity extends HelakuruBaseActivity implements Utils.OnBackUpListener {

    public static final int REQUEST_CODE_ACTIVATE_PRO = 105;

    private TextView lastBackupView;
    private View progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(Utils.getDarkModeStatus(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_details);
        Utils.sendViewToAnalytics(this, "BackupDetailsActivity");
        Toolbar toolbar = findViewById(R.id.toolbar_backup_details);
        toolbar.setTitle(R.string.title_activity_backup_details);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        lastBackupView = findViewById(R.id.tv_last_backup_details);
        progress = findViewById(R.id.prg_backup_details);
        showLastBackup();

        findViewById(R.id.btn_backup_details).setOnClickListener(v -> {
            if (!isPro()) return;
            progress.setVisibility(View.VISIBLE);
            PredictionSyncer.getInstance(this).setListener(new PredictionSyncer.PredictionSync() {
                @Override
                public void onSuccess(int httpCode, String message) {
                    runOnUiThread(() -> done(httpCode == 200 ? getString(R.string.backup_done)
                            : getString(R.string.backup_failed, String.valueOf(httpCode))));
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(() -> done(getString(R.string.backup_failed, message)));
                }
            }).uploadPredictionFile();
        });
        findViewById(R.id.btn_restore_backup_details).setOnClickListener(v -> {
            if (!isPro()) return;
            progress.setVisibility(View.VISIBLE);
            Utils.setOnBackUpListener(this);
            PredictionSyncer.getInstance(this).setListener(new PredictionSyncer.PredictionSync() {
                @Override
                public void onSuccess(int httpCode, String message) {
                }

                @Override
                public void onError(String message) {
                    runOnUiThread(() -> done(getString(R.string.backup_failed, message)));
                }
            }).restorePredictions();
        });
        findViewById(R.id.btn_settings_backup_details).setOnClickListener(v ->
                startActivity(new Intent(this, BackUpSyncActivity.class)));
    }

    /** Pro users go on; a Basic user is shown the upgrade screen instead. */
    private boolean isPro() {
        if (Utils.getActivationStatusFromPreference(this).equals("ACTIVE")) return true;
        Utils.sendViewToAnalytics(this, "backup_activate_welcome");
        AppUtil.showProActivationScreen(this, REQUEST_CODE_ACTIVATE_PRO,
                AppUtil.getProParamsBundle(1, 4, -1, getString(R.string.first_words_for_word_predictions)));
        return false;
    }

    /** The last backup PredictionSyncer recorded: when, and its size. */
    private void showLastBackup() {
        String stored = Utils.getSharedPreference(this, Utils.STORE).getString(PredictionSyncer.predictionFileName, null);
        BackupsDetails details = stored == null ? null : new Gson().fromJson(stored, BackupsDetails.class);
        lastBackupView.setText(details == null ? getString(R.string.backup_never)
                : getString(R.string.backup_last, DateUtils.getRelativeTimeSpanString(details.getTime()) + ", "
                + Formatter.formatShortFileSize(this, details.getSize())));
    }

    private void done(String message) {
        progress.setVisibility(View.GONE);
        showLastBackup();
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onStartBackup() {
    }

    @Override
    public void onUpdate(String message) {
    }

    @Override
    public void onComplete() {
        runOnUiThread(() -> done(getString(R.string.backup_restored)));
    }

    @Override
    public void onError(String description, String error) {
        runOnUiThread(() -> done(getString(R.string.backup_failed, description)));
    }

    @Override
    protected void onDestroy() {
        if (Utils.backUpListener == this) Utils.setOnBackUpListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
