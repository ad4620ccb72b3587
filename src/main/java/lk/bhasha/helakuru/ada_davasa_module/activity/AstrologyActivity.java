/*
 * Shows whether the astrology subscription is active, with a play button. A subscriber's first tap
 * binds AudioService. The connection callback then sets this activity as the service's listener,
 * gives it the daily audio URL, stores it in the shared app data and starts playback. Later taps
 * call handleMediaPlayer(false) on the bound service again. The service reports back through the
 * AudioServiceCommunicator callbacks, which change the button label and progress bar. On destroy
 * the listener is cleared and the service unbound.
 */
package lk.bhasha.helakuru.ada_davasa_module.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.MainModuleBaseActivity;
import lk.bhasha.helakuru.ada_davasa_module.config.Constants;
import lk.bhasha.helakuru.ada_davasa_module.listener.AudioServiceCommunicator;
import lk.bhasha.helakuru.ada_davasa_module.util.AudioService;
import lk.bhasha.helakuru.ada_davasa_module.util.Utils;
import lk.bhasha.helakuru.util.HelakuruAppData;

/**
 * The astrology module's home (tile 10, deep link "adadawasa"): today's astrology audio, played
 * through {@link AudioService} only while the astrology subscription is active; without it the user
 * is told so and nothing plays.
 */
public class AstrologyActivity extends MainModuleBaseActivity implements AudioServiceCommunicator {

    private TextView tvStatus;
    private ProgressBar progressBar;
    private Button btnPlay;
    private AudioService audioService;
    /**
     * True only after bindService succeeds. It stops a second bind and decides whether onDestroy
     * unbinds.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder is cast to the service's own binder type, which only a service in this
            // process returns.
            audioService = ((AudioService.MediaPlayerServiceBinder) binder).getService();
            // The listener is set before playback starts, so the first onStart reaches this
            // screen.
            audioService.setServiceCommunicator(AstrologyActivity.this);
            audioService.setAudioUrl(Constants.URL_DAILY_AUDIO);
            // Stored in the shared app data, so the service stays reachable after this screen is
            // gone.
            HelakuruAppData.getInstance(getApplicationContext()).setMediaPlayerService(audioService);
            audioService.handleMediaPlayer(false);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // After a disconnect the next tap finds no service.
            audioService = null;
        }
    };

    @Override
    protected String getInterstitialAdId() {
        // No interstitial ad for this screen.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astrology);
        toolbar = findViewById(R.id.toolbar_activity_astrology);
        setToolbar(toolbar, getString(R.string.astro_title), lk.bhasha.helakuru.util.Utils.getColor(this, R.color.astro_color_primary));
        tvStatus = findViewById(R.id.tv_status_activity_astrology);
        progressBar = findViewById(R.id.progress_activity_astrology);
        btnPlay = findViewById(R.id.btn_play_activity_astrology);
        btnPlay.setOnClickListener(v -> play());
        showStatus();
    }

    private void showStatus() {
        if (Utils.isActivated(this)) {
            // A subscriber sees the number the subscription is registered to.
            tvStatus.setText(getString(R.string.astro_msg_subscribed, Utils.getAstroMsisdn(this)));
        } else {
            tvStatus.setText(R.string.astro_msg_not_subscribed);
        }
    }

    /** Plays or pauses today's audio, for a subscriber only. */
    private void play() {
        // Checked again on every tap, so a lapsed subscription blocks play even while the service
        // is bound.
        if (!Utils.isActivated(this)) {
            showStatus();
            lk.bhasha.helakuru.util.Utils.showToast(this, R.string.astro_msg_not_subscribed, null);
            return;
        }
        if (audioService != null) {
            audioService.handleMediaPlayer(false);
        } else if (!bound) {
            // Playback starts only once onServiceConnected runs. If bindService returns false,
            // bound stays false and the next tap tries again.
            bound = bindService(new Intent(this, AudioService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStart(int progress) {
        btnPlay.setText(R.string.astro_btn_pause);
        // The service passes the current progress with the start event.
        progressBar.setProgress(progress);
    }

    @Override
    public void onStop(int progress) {
        btnPlay.setText(R.string.astro_btn_play);
        progressBar.setProgress(progress);
    }

    @Override
    public void onProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void communicator(int event, Object data) {
        // Other events are ignored; on completion the bar is set to 100 and the button goes back
        // to play.
        if (event == AudioService.AUDIO_COMPLETED) {
            btnPlay.setText(R.string.astro_btn_play);
            progressBar.setProgress(100);
        }
    }

    @Override
    protected void onDestroy() {
        // The service outlives this activity through the app data, so the listener is cleared to
        // stop callbacks into a destroyed screen.
        if (audioService != null) audioService.setServiceCommunicator(null);
        // Only a successful bind is undone.
        if (bound) unbindService(connection);
        super.onDestroy();
    }
}
