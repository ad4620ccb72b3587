/*
 * Plays one audio URL through a single MediaPlayer held in a static field, so every instance of
 * this service shares it, and exposes the service to clients through a binder. Callers set
 * audioUrl and then call handleMediaPlayer again and again, and status acts as a state machine:
 * idle or finished starts an asynchronous prepare, playing pauses, and paused resumes. onPrepared,
 * onCompletion and onError change status and flags as the player reports back. The focus listener
 * pauses, ducks or resumes through the same handleMediaPlayer path. While playing, a main-thread
 * Handler reposts progressRunnable to push percentage progress to the registered communicator.
 */
package lk.bhasha.helakuru.ada_davasa_module.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import androidx.annotation.Nullable;

import java.io.IOException;

import lk.bhasha.helakuru.ada_davasa_module.listener.AudioServiceCommunicator;
import lk.bhasha.helakuru.util.HelakuruAppData;

public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {

    public static final int AUDIO_COMPLETED = 1;
    public String audioUrl;
    /**
     * True between prepareAsync and onPrepared or onError; while it is set, an idle or finished
     * call to handleMediaPlayer starts no second prepare.
     */
    public boolean preparing;
    /**
     * Set when a permanent focus loss gave focus up, so the next resume from the paused state asks
     * for focus again first.
     */
    public boolean focusAbandoned;
    /**
     * Read by onPrepared, not by the handleMediaPlayer parameter of the same name; when set, a
     * finished prepare is not started and status becomes 3.
     */
    public boolean forceStop;
    // 0 = idle, 1 = playing, 2 = paused, 3 = finished / needs restart
    public int status;
    /**
     * Set when a short focus loss or ducking interrupted playback, so that a later focus gain can
     * resume it.
     */
    public boolean resumeOnFocusGain;

    public AudioServiceCommunicator iMediaPlayerServiceCommunicator;
    public static MediaPlayer mMediaPlayer;

    public AudioService cachedService;
    // Binder given to clients
    public final IBinder iBinder = new MediaPlayerServiceBinder();

    public Handler handler;

    public class MediaPlayerServiceBinder extends Binder {
        /**
         * Returns the enclosing service, which is cached on the first call.
         */
        public AudioService getService() {
            if (cachedService == null) {
                cachedService = AudioService.this;
            }
            return cachedService;
        }
    }

    public AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The player may not exist yet, or onError or onDestroy may already have released it.
            if (mMediaPlayer == null) return;
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (focusChange) {
                // Short loss: with status 1, handleMediaPlayer pauses, and resumeOnFocusGain marks
                // playback for resuming.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mMediaPlayer.isPlaying()) {
                        resumeOnFocusGain = true;
                        handleMediaPlayer(false);
                    }
                    break;
                // Permanent loss: playback pauses without a later resume, focus is given up, and
                // focusAbandoned makes the paused branch ask for focus again before playing.
                case AudioManager.AUDIOFOCUS_LOSS:
                    resumeOnFocusGain = false;
                    if (mMediaPlayer.isPlaying()) {
                        handleMediaPlayer(false);
                    }
                    audioManager.abandonAudioFocus(focusListener);
                    focusAbandoned = true;
                    break;
                // Volume is restored in case it was ducked. A resume happens only when playback is
                // stopped and was interrupted, and handleMediaPlayer with status 2 starts it
                // again.
                case AudioManager.AUDIOFOCUS_GAIN:
                    mMediaPlayer.setVolume(1.0f, 1.0f);
                    if (!mMediaPlayer.isPlaying()) {
                        if (resumeOnFocusGain) {
                            resumeOnFocusGain = false;
                            handleMediaPlayer(false);
                        }
                    }
                    break;
                // While ducked, playback continues at 20% volume until AUDIOFOCUS_GAIN restores
                // full volume.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mMediaPlayer.isPlaying()) {
                        resumeOnFocusGain = true;
                        mMediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
            }
        }
    };

    public AudioService() {
        super();
        preparing = false;
        forceStop = false;
        status = 0;
    }

    /**
     * position is a percentage of the duration: 25 with a 200000 ms track seeks to 50000 ms, and
     * integer division truncates the result.
     */
    public void onSeekPlayer(int position) {
        if (mMediaPlayer != null) {
            int progress = position * mMediaPlayer.getDuration() / 100;
            mMediaPlayer.seekTo(progress);
        }
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void setForceStop(boolean forceStop) {
        this.forceStop = forceStop;
    }

    public int getStatus() {
        return status;
    }

    public void setAUDIO_STATUS(int status) {
        this.status = status;
    }

    public void setServiceCommunicator(AudioServiceCommunicator iMediaPlayerServiceCommunicator) {
        this.iMediaPlayerServiceCommunicator = iMediaPlayerServiceCommunicator;
    }

    /**
     * Current position as a whole percentage of the duration, truncated by the int cast: 45000 ms
     * into 180000 ms gives 25. Returns 0 when there is no player.
     */
    public final int getProgress() {
        int progress = 0;
        if (mMediaPlayer != null) {
            progress = (int) (((float) mMediaPlayer.getCurrentPosition() * 1.0f / (float) mMediaPlayer.getDuration()) * 100);
        }
        return progress;
    }

    /**
     * Asks for transient, duckable focus on the music stream, and returns true only when it is
     * granted at once.
     */
    public final boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Resumes a player that is already prepared; progress is passed to the communicator as given,
     * and progress reports begin one second later.
     */
    public final void startPlayback(int progress) {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
            if (iMediaPlayerServiceCommunicator != null) {
                iMediaPlayerServiceCommunicator.onStart(progress);
            }
            handler = new Handler(getMainLooper());
            handler.postDelayed(progressRunnable, 1000);
        }
    }

    /**
     * After its first run it reports getProgress every 500 ms, and it stops rescheduling itself
     * once the communicator or the player is null.
     */
    public final Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (iMediaPlayerServiceCommunicator != null && mMediaPlayer != null) {
                iMediaPlayerServiceCommunicator.onProgress(getProgress());
                handler.postDelayed(this, 500);
            }
        }
    };

    /**
     * Removes pending runs only from the Handler now in the field, which startPlayback and
     * onPrepared replace each time they run.
     */
    public final void stopProgressUpdates() {
        if (handler != null) {
            handler.removeCallbacks(progressRunnable);
        }
    }

    /**
     * The parameter shadows the forceStop field. Status 0 or 3 prepares audioUrl from the start, 1
     * pauses and moves to 2, and 2 resumes and moves to 1. With the parameter true, a playing or
     * paused player is set back to 0, and the recursive call prepares it again.
     */
    public void handleMediaPlayer(boolean forceStop) {
        switch (status) {
            case 0:
            case 3:
                if (!preparing) {
                    preparing = true;
                    try {
                        // The player is created once and kept across reset calls; onError and
                        // onDestroy set it to null, so the next prepare builds it again here.
                        if (mMediaPlayer == null) {
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mMediaPlayer.setOnPreparedListener(this);
                            mMediaPlayer.setOnErrorListener(this);
                            mMediaPlayer.setOnCompletionListener(this);
                        }
                        stopProgressUpdates();
                        // reset returns the player to the idle state that setDataSource needs,
                        // whatever state it was in before.
                        mMediaPlayer.reset();
                        mMediaPlayer.setDataSource(audioUrl);
                        mMediaPlayer.prepareAsync();
                    } catch (IOException ex) {
                        preparing = false;
                        ex.printStackTrace();
                    }
                }
                break;
            case 1:
                if (forceStop) {
                    status = 0;
                    handleMediaPlayer(true);
                    break;
                }
                // Progress is read before the pause so the communicator gets the position where
                // playback stopped.
                int progress = getProgress();
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                    if (iMediaPlayerServiceCommunicator != null) {
                        iMediaPlayerServiceCommunicator.onStop(progress);
                    }
                    stopProgressUpdates();
                }
                status = 2;
                break;
            case 2:
                if (forceStop) {
                    status = 0;
                    mMediaPlayer.stop();
                    handleMediaPlayer(true);
                    break;
                }
                // After a permanent focus loss, focus must be granted before resuming; a refusal
                // leaves status at 2 with focusAbandoned already cleared.
                if (focusAbandoned) {
                    focusAbandoned = false;
                    boolean focusGranted = requestAudioFocus();
                    if (!focusGranted) {
                        return;
                    }
                    startPlayback(getProgress());
                    status = 1;
                    break;
                }
                startPlayback(getProgress());
                status = 1;
                break;
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Status 3 makes the next handleMediaPlayer call prepare the track again from the start.
        status = 3;
        stopProgressUpdates();
        iMediaPlayerServiceCommunicator.communicator(AUDIO_COMPLETED, null);
    }

    /**
     * Gives up focus, clears the service reference held in HelakuruAppData and releases the shared
     * player; the static field is set to null so a later instance creates a new player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusListener);
        HelakuruAppData.getInstance(getApplicationContext()).setMediaPlayerService(null);
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
    }

    /**
     * Releases and drops the player so the next prepare builds a fresh one; returning false lets
     * MediaPlayer call onCompletion as well, which sets status to 3.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        preparing = false;
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        return false;
    }

    /**
     * If forceStop was set during the prepare, playback is skipped, the flag is used up and status
     * becomes 3, so the next call prepares again. Otherwise playback starts only when focus is
     * granted, with progress reports from one second on and onStart(0) sent to the communicator.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (forceStop) {
            preparing = false;
            forceStop = false;
            status = 3;
        } else {
            boolean focusGranted = requestAudioFocus();
            // preparing is cleared whether or not focus is given, so after a refusal a later
            // case 0 or 3 call prepares again.
            preparing = false;
            if (!focusGranted) {
                return;
            }
            status = 1;
            mediaPlayer.start();
            handler = new Handler(getMainLooper());
            handler.postDelayed(progressRunnable, 1000);
            if (iMediaPlayerServiceCommunicator != null) {
                iMediaPlayerServiceCommunicator.onStart(0);
            }
        }
    }
}
