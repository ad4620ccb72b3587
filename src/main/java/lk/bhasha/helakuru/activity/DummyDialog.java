package lk.bhasha.helakuru.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * The invisible screen the keyboard starts when it needs an activity: with the extra
 * "extra_check_permission" it tells the keyboard (local broadcast "permission_check", extra
 * "message" = that token) that the app may open screens from the keyboard, so the keyboard goes on
 * with the action the token stands for; without it, it asks for the microphone permission voice
 * typing needs. It closes itself either way.
 */
public class DummyDialog extends Activity {

    public static final String EXTRA_CHECK_PERMISSION = "extra_check_permission";
    private static final int REQUEST_RECORD_AUDIO = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int token = getIntent().getIntExtra(EXTRA_CHECK_PERMISSION, 0);
        if (token != 0) {
            Intent reply = new Intent("permission_check");
            reply.putExtra("message", token);
            LocalBroadcastManager.getInstance(this).sendBroadcast(reply);
            finish();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        finish();
    }
}
