/*
 * Runs a bindable, sticky Android service that owns a single MediaPlayer for streaming audio and
 * tracks a four-value playback state. Bound callers get the instance through the binder and drive
 * playback with playStream, which toggles between playing and paused or restarts on rebuffering.
 * Start intents with the actions "stop_radio" and "play_pause_radio" reach the same stopAction and
 * playStream paths. MediaPlayer callbacks and the audio-focus listener update the shared flags
 * playbackState, audioQueued, pausedByFocusLoss and resumeRequested. Progress and toast messages
 * go back to a registered IServiceCommunicator as Bundles, and drawText renders a line of text
 * into a Bitmap using the font chosen by SettRenderingEngine.
 */
package lk.bhasha.helakuru.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import lk.bhasha.helakuru.R;
import lk.bhasha.sdk.SettRenderingEngine;

public class MediaPlayerService extends Service implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    private MediaPlayer mediaPlayer;
    private final IBinder binder = new MediaPlayerServiceBinder();
    /**
     * Holds one of the PLAYBACK_* values; in playStream, NONE and STOPPED both lead to
     * playAndShowNotification, while PLAYING and PAUSED toggle into each other.
     */
    private int playbackState = PLAYBACK_NONE;
    private static final int PLAYBACK_NONE = 0;
    private static final int PLAYBACK_PLAYING = 1;
    private static final int PLAYBACK_PAUSED = 2;
    private static final int PLAYBACK_STOPPED = 3;
    private Bitmap albumArt;
    /**
     * Set when a transient focus loss paused or ducked playback; an AUDIOFOCUS_GAIN auto-resumes
     * only when this is set and the player is not playing.
     */
    private boolean pausedByFocusLoss;
    /**
     * Set after a permanent focus loss gave focus up, so the next resume from PAUSED in playStream
     * must request focus again before starting.
     */
    private boolean resumeRequested;

    /**
     * True from the first playAndShowNotification call until onPrepared, onError or stopAction
     * clears it; a second start request while it is true shows "Please wait..." instead.
     */
    private boolean audioQueued = false;
    private IServiceCommunicator serviceCommunicator;
    private MediaPlayerService service;
    private long playStartTime = 0;

    /**
     * Handed out by onBind; getService caches the outer instance in the service field on first use
     * and returns that same object every time.
     */
    public class MediaPlayerServiceBinder extends Binder {
        public MediaPlayerService getService() {
            if (service == null) {
                service = MediaPlayerService.this;
            }
            return service;
        }
    }

    /**
     * A null intent or a null action does nothing; START_STICKY asks the system to recreate the
     * service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("stop_radio")) {
                stopAction();
            } else if (intent.getAction().equals("play_pause_radio")) {
                playStream(false);
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    /**
     * Treats any player error as the channel being offline: the UI gets a toast and loses its
     * progress bar, and the player is released. The state is reset to NONE with nothing queued, so
     * the next playStream builds a new player and starts over.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        showToast("Channel is offline");
        hideProgressBar();
        releasePlayer();
        playbackState = PLAYBACK_NONE;
        audioQueued = false;
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // After the stream ends, the next playStream call goes through playAndShowNotification,
        // the same as from PLAYBACK_NONE.
        playbackState = PLAYBACK_STOPPED;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        // Playback begins only if the transient, duck-permitting focus request is granted;
        // otherwise the player stays prepared and playbackState and audioQueued are left
        // unchanged.
        boolean focusGranted = false;

        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request transient focus that lets other apps duck.
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusGranted = true;
        }

        if (focusGranted) {
            playStartTime = System.currentTimeMillis();
            audioQueued = false;
            playbackState = PLAYBACK_PLAYING;
            hideProgressBar();
            player.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Gives up audio focus and frees the player and album art so that none of them outlive the
        // service.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(focusChangeListener);

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        mediaPlayer = null;

        if (albumArt != null && !albumArt.isRecycled()) {
            albumArt.recycle();
            albumArt = null;
        }
    }

    /**
     * Maps focus changes onto playback and does nothing once the player is released. Pausing and
     * resuming both go through playStream(false), which toggles, so each branch checks isPlaying
     * first to make the toggle go the intended way.
     */
    AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (mediaPlayer == null) {
                return;
            }

            final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    mediaPlayer.setVolume(1.0f, 1.0f);
                    // Resumes only a pause caused by a transient loss, not one the user made; the
                    // flag is cleared before the toggle so it applies once.
                    if (!mediaPlayer.isPlaying() && pausedByFocusLoss) {
                        pausedByFocusLoss = false;
                        playStream(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // A permanent loss clears pausedByFocusLoss so that a later GAIN does not
                    // auto-resume, and focus is abandoned here rather than in onDestroy.
                    pausedByFocusLoss = false;
                    // Lost focus for an unbounded amount of time: pause playback and give up focus
                    if (mediaPlayer.isPlaying()) {
                        playStream(false);
                    }
                    am.abandonAudioFocus(focusChangeListener);
                    resumeRequested = true;
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Lost focus for a short time, but we have to stop playback. We don't release the media player because playback is likely to resume
                    if (mediaPlayer.isPlaying()) {
                        pausedByFocusLoss = true;
                        playStream(false);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lost focus for a short time, but it's ok to keep playing at an attenuated level
                    if (mediaPlayer.isPlaying()) {
                        // Ducking also sets pausedByFocusLoss even though playback continues; on
                        // GAIN the volume returns to 1.0, and because the player is still playing
                        // no toggle follows.
                        pausedByFocusLoss = true;
                        mediaPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;
            }
        }
    };

    /**
     * Creates the player on first use with this service as its prepared, error and completion
     * listener, then acts on playbackState. With reBuffering true, a PLAYING or PAUSED player is
     * stopped, the state is set to NONE, and the method calls itself once, which lands in the NONE
     * branch. Example: PLAYING with reBuffering true goes to stop, then NONE, then
     * playAndShowNotification; PLAYING with false goes to pause, then PAUSED.
     */
    public void playStream(boolean reBuffering) {
        if (mediaPlayer == null || mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }

        if (playbackState == PLAYBACK_NONE) {
            playAndShowNotification();
        } else if (playbackState == PLAYBACK_PLAYING) {
            if (reBuffering) {
                playbackState = PLAYBACK_NONE;
                mediaPlayer.stop();
                playStream(true);
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
                playbackState = PLAYBACK_PAUSED;
            }
        } else if (playbackState == PLAYBACK_PAUSED) {
            if (reBuffering) {
                playbackState = PLAYBACK_NONE;
                mediaPlayer.stop();
                playStream(true);
            } else if (resumeRequested) {
                resumeRequested = false;
                AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int result = am.requestAudioFocus(focusChangeListener,
                        // Use the music stream.
                        AudioManager.STREAM_MUSIC,
                        // Request transient focus that lets other apps duck.
                        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);

                if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    playbackState = PLAYBACK_PLAYING;
                }
            } else {
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                playbackState = PLAYBACK_PLAYING;
            }
        } else if (playbackState == PLAYBACK_STOPPED) {
            playAndShowNotification();
        }
    }

    private void playAndShowNotification() {
        // The first call only marks a start as queued; a repeated call while that start is still
        // pending hides the progress bar and asks the user to wait.
        if (!audioQueued) {
            audioQueued = true;
        } else {
            hideProgressBar();
            showToast("Please wait...");
        }
    }

    /**
     * Stops only a playing player before releasing it, then nulls the field so that playStream
     * builds a fresh one next time.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopAction() {

        // Unregisters from HelakuruAppData first, then releases the player, leaves the foreground
        // and stops the service. The state is reset so that a later playStream on this instance
        // starts from PLAYBACK_NONE.
        HelakuruAppData.getInstance(getApplicationContext())
                .setMediaPlayerService(null);

        releasePlayer();

        stopForeground(true);
        stopSelf();
        playbackState = PLAYBACK_NONE;
        audioQueued = false;

        if (albumArt != null && !albumArt.isRecycled()) {
            albumArt.recycle();
            albumArt = null;
        }
    }

    private void hideProgressBar() {
        // Sends message code 100 with progressbar_status false; without a communicator nothing
        // happens.
        if (serviceCommunicator != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("msg", 100);
            bundle.putBoolean("progressbar_status", false);
            serviceCommunicator.communicator(bundle);
        }
    }

    private void showToast(String msg) {
        // Sends message code 101 carrying the text under toast_msg; without a communicator the
        // message is dropped.
        if (serviceCommunicator != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("msg", 101);
            bundle.putString("toast_msg", msg);
            serviceCommunicator.communicator(bundle);
        }
    }

    public Bitmap drawText(Context context, String text, boolean displaySmall, boolean isFirstLine) {

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        // The width is the screen width capped at 1024 and then reduced by 74, and the height is
        // 1.5 times the channel text size. Example: a 1080-pixel screen gives 1024 - 74 = 950
        // pixels, and a 20 px channel size gives a bitmap 30 pixels high.
        int width = metrics.widthPixels;
        if (width > 1024) {
            width = 1024;
        }

        float channelTextSize;
        float helakuruTextSize;

        // displaySmall false selects the *_small_view sizes and true selects the *_big_view sizes;
        // both values are integers in sp converted to pixels.
        if (!displaySmall) {
            channelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    getResources().getInteger(R.integer.channel_text_size_small_view), context.getResources().getDisplayMetrics());
            helakuruTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    getResources().getInteger(R.integer.helakuru_text_size_small_view), context.getResources().getDisplayMetrics());
        } else {
            channelTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    getResources().getInteger(R.integer.channel_text_size_big_view), context.getResources().getDisplayMetrics());
            helakuruTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    getResources().getInteger(R.integer.helakuru_text_size_big_view), context.getResources().getDisplayMetrics());
        }

        width = ((width - 74));
        Bitmap bitmap = Bitmap.createBitmap(width, (int) Math.round(channelTextSize * 1.5), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflating dummy_textview picks up the theme's default text color; the SDK
        // NotificationTitle color is used only if inflation yields null.
        TextView dummyTextView = (TextView) mInflater.inflate(R.layout.dummy_textview, null);
        int defaultColor = context.getResources().getColor(lk.bhasha.sdk.R.color.NotificationTitle);
        int textColor = dummyTextView != null ? dummyTextView.getTextColors().getDefaultColor() : defaultColor;

        Typeface customFont = getCustomFont(context);

        canvas.drawColor(Color.TRANSPARENT);
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(customFont);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1);
        textPaint.setColor(textColor);

        if (isFirstLine) {
            textPaint.setTextSize(channelTextSize);
        } else {
            textPaint.setTextSize(helakuruTextSize);
        }

        textPaint.setAntiAlias(true);
        // The baseline is always channelTextSize, so the second-line size is drawn at the same
        // vertical offset inside the bitmap.
        canvas.drawText(text, 0, channelTextSize, textPaint);

        return bitmap;
    }

    /**
     * Loads the asset font named by SettRenderingEngine and returns null if loading throws;
     * TextPaint.setTypeface(null) then falls back to the default typeface.
     */
    public Typeface getCustomFont(Context context) {
        Typeface tf = null;
        String fontAssetPath = SettRenderingEngine.getFontName(context);
        try {
            tf = Typeface.createFromAsset(context.getAssets(), fontAssetPath);
        } catch (Exception e) {
            Log.e("Notification", "Could not get typeface: ", e);
        }

        return tf;
    }


    /**
     * Receives the hideProgressBar and showToast bundles; passing null silences both.
     */
    public void setServiceCommunicator(IServiceCommunicator serviceCommunicator) {
        this.serviceCommunicator = serviceCommunicator;
    }

    public boolean isAudioQueued() {
        return audioQueued;
    }

    /**
     * Lets callers set or clear the flag that playAndShowNotification checks for a pending start.
     */
    public void setAudioQueued(boolean audioQueued) {
        this.audioQueued = audioQueued;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
