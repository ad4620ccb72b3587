/*
 * Streams one radio channel at a time through a MediaPlayer as a started and bound Android
 * service, keeping itself in the foreground with a custom notification and reacting to audio focus
 * changes. Callers bind, take the instance from RadioServiceBinder, and must call setRadio (and
 * setServiceCommunicator for UI messages) before driving playback with playStream; the
 * notification's play/pause and stop buttons come back through onStartCommand. AUDIO_STATUS holds
 * the playback state and isAudioQueued keeps prepares from overlapping. Progress and toast
 * requests reach the UI as Bundles through the communicator, and listening time is reported when
 * the channel changes or playback stops.
 */
package lk.bhasha.helakuru.radio_module.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;

import lk.bhasha.helakuru.R;
import lk.bhasha.helakuru.activity.DashboardActivity;
import lk.bhasha.helakuru.radio_module.model.RadioList;
import lk.bhasha.helakuru.util.HelakuruAppData;
import lk.bhasha.helakuru.util.IServiceCommunicator;
import lk.bhasha.helakuru.util.Utils;
import lk.bhasha.sdk.SettRenderingEngine;

public class RadioService extends Service implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnCompletionListener {

    private final IBinder mBinder = new RadioServiceBinder();
    /**
     * Set when a transient focus loss paused or quieted playback, so the next AUDIOFOCUS_GAIN
     * knows whether to resume.
     */
    private boolean isDucking;
    /**
     * Set after a permanent focus loss abandoned focus; the next resume from pause must ask for
     * focus again before starting.
     */
    private boolean allowResetAudioMgr;
    private MediaPlayer mediaPlayer;
    /**
     * Playback state read by playStream: 0 idle, 1 playing, 2 paused, 3 finished; 3 is handled
     * like 0, so the stream is prepared again.
     */
    private int AUDIO_STATUS = 0;
    private IServiceCommunicator serviceCommunicator;
    /**
     * True from the moment playAudio starts preparing until onPrepared, onError or an IOException
     * clears it; while true, another play request only shows the wait message.
     */
    private boolean isAudioQueued = false;
    private RadioService radioService;
    /**
     * Channel icon for the notification; it is recycled whenever a new stream starts preparing, so
     * the next notification loads the current channel's icon.
     */
    private Bitmap mBitmap;
    /**
     * Wall-clock start of the current listening session; 0 means there is nothing to report.
     */
    private long startTime = 0;
    private RadioList.Radio radio;

    private static final String MSG_CHANNEL_OFFLINE = "Channel is offline";
    private static final String MSG_WAIT = "Please wait...";

    AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // Reference to the active audio player
            MediaPlayer audioPlayer = mediaPlayer;
            // If there isn't an audio player, there's nothing to do
            if (audioPlayer == null) return;

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // We've (re)gained audio focus
                    // Set the current volume and start playing
                    audioPlayer.setVolume(1.0f, 1.0f);
                    // Only a stream paused by a transient loss is restarted; in state 2
                    // playStream(false) resumes it and sets state 1. A ducked stream is still
                    // playing, so only its volume is restored.
                    if (!audioPlayer.isPlaying() && isDucking) {
                        isDucking = false;
                        playStream(false);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    // Pause the stream until focus comes back
                    if (audioPlayer.isPlaying()) {
                        isDucking = true;
                        // While playing, playStream(false) pauses and moves to state 2, and
                        // isDucking lets the later gain resume it.
                        playStream(false);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    // Lowering volume
                    if (audioPlayer.isPlaying()) {
                        isDucking = true;
                        audioPlayer.setVolume(0.2f, 0.2f);
                    }
                    break;

                case AudioManager.AUDIOFOCUS_LOSS:
                    // Pause the stream and give up audio focus
                    isDucking = false;
                    if (audioPlayer.isPlaying()) {
                        playStream(false);
                    }
                    audioManager.abandonAudioFocus(audioFocusListener);
                    // Focus was given up here, so this flag makes the next user resume in
                    // playStream request it again.
                    allowResetAudioMgr = true;
                    break;
            }
        }

    };

    public RadioService() {
    }

    /**
     * The actions arrive from the notification's stop and play/pause buttons; START_STICKY asks
     * the system to recreate the service if it is killed.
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
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // The player is released and the state reset to idle, so the next playStream builds a
        // fresh MediaPlayer and prepares from scratch; the UI is told to hide its progress bar.
        showToastMessage(MSG_CHANNEL_OFFLINE);
        sendMessageToHandleProgressbar(false);
        releaseMediaPlayer();
        AUDIO_STATUS = 0;
        isAudioQueued = false;
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A finished stream is treated like idle by playStream, so pressing play prepares the
        // stream again.
        AUDIO_STATUS = 3;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Without focus the prepared stream is never started, and isAudioQueued is cleared so a
        // later playStream call can prepare it again.
        if (requestAudioFocus()) {
            startTime = System.currentTimeMillis();
            isAudioQueued = false;
            AUDIO_STATUS = 1;
            sendMessageToHandleProgressbar(false);
            mediaPlayer.start();
            // Posted after start so the notification shows the pause icon for a playing stream.
            showNotification();
        } else {
            isAudioQueued = false;
            sendMessageToHandleProgressbar(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeAudioFocus();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
        recycleBitmap();
    }

    /**
     * This method is to recycle the notification bitmap
     */
    private void recycleBitmap() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * This method is used to send the listening time to Google Analytics
     */
    private void sendActionToGoogleAnalytic() {
        // Reports whole seconds listened, then resets startTime so a session is counted once; for
        // example a start at 10,000 ms and an end at 75,500 ms give 65 seconds, while under one
        // second nothing is sent. Nothing happens without a channel or a started session.
        if (startTime != 0 && null != radio) {
            long endTime = System.currentTimeMillis();
            if (endTime > startTime) {
                long totalSeconds = (endTime - startTime) / 1000;
                if (totalSeconds > 0) {
                    Utils.sendActionToAnalytics(this, "radio_service", "radio_listen_time", radio.getName_en(), totalSeconds);
                }
            }
            startTime = 0;
        }
    }


    /**
     * Drives playback from AUDIO_STATUS; isChangeItem means a different channel was chosen. Idle
     * or finished starts preparing, playing pauses and paused resumes; with isChangeItem, playing
     * or paused stops the player, drops to state 0 and recurses once into the idle branch to
     * prepare the new channel.
     */
    public void playStream(boolean isChangeItem) {
        if (mediaPlayer == null)
            createMediaPlayer();
        switch (AUDIO_STATUS) {
            case 0:
            case 3:
                if (!isAudioQueued) {
                    isAudioQueued = true;
                    playAudio();
                } else {
                    sendMessageToHandleProgressbar(false);
                    // A prepare is already pending, so this request is dropped with a wait message
                    // instead of starting a second prepare.
                    showToastMessage(MSG_WAIT);
                }
                break;
            case 1:
                if (isChangeItem) {
                    AUDIO_STATUS = 0;
                    mediaPlayer.stop();
                    playStream(true);
                } else {
                    pauseAudio();
                    showNotification();
                    AUDIO_STATUS = 2;
                }
                break;
            case 2:
                if (isChangeItem) {
                    AUDIO_STATUS = 0;
                    mediaPlayer.stop();
                    playStream(true);
                } else if (allowResetAudioMgr) {
                    allowResetAudioMgr = false;
                    // After a permanent focus loss the stream resumes only if focus is granted
                    // again; if refused it stays paused in state 2 with the flag already cleared.
                    if (requestAudioFocus()) {
                        resumeAudio();
                        showNotification();
                        AUDIO_STATUS = 1;
                    }
                } else {
                    resumeAudio();
                    showNotification();
                    AUDIO_STATUS = 1;
                }
                break;
            default:
                break;
        }
    }

    private void playAudio() {
        try {
            // Needs a channel from setRadio; the stream URL comes from link, not link_default.
            if (radio != null) {
                if (mediaPlayer == null) {
                    createMediaPlayer();
                }
                // reset returns the player to its idle state, which setDataSource requires even
                // after another channel played; prepareAsync then ends in onPrepared or onError.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(RadioService.this, Uri.parse(radio.getLink()));
                mediaPlayer.prepareAsync();
                recycleBitmap();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed setDataSource clears the pending flag so a later play request can retry,
            // and the UI is told the channel is offline.
            isAudioQueued = false;
            sendMessageToHandleProgressbar(false);
            showToastMessage(MSG_CHANNEL_OFFLINE);
        }
    }

    private void pauseAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    private void resumeAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    private void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void stopAction() {
        // Clears the app-wide reference to this service, releases the player and removes the
        // foreground notification before the service stops itself; listening time is reported
        // last, while radio and startTime are still set.
        HelakuruAppData.getInstance(getApplicationContext()).setMediaPlayerService(null);
        releaseMediaPlayer();
        stopForeground(true);
        stopSelf();
        AUDIO_STATUS = 0;
        isAudioQueued = false;
        recycleBitmap();
        sendActionToGoogleAnalytic();
    }

    private void createMediaPlayer() {
        if (mediaPlayer == null) {
            // The player is set up for media playback and this service receives its prepared,
            // error and completion callbacks.
            mediaPlayer = new MediaPlayer();
            final AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
    }

    private void sendMessageToHandleProgressbar(boolean progressbarStatus) {
        if (serviceCommunicator != null) {
            Bundle data = new Bundle();
            // The receiver tells message kinds apart by the msg key: 100 carries a progress-bar
            // flag, and 101 in showToastMessage a toast text. Nothing is sent while no
            // communicator is set.
            data.putInt("msg", 100);
            data.putBoolean("progressbar_status", progressbarStatus);
            serviceCommunicator.communicator(data);
        }
    }

    private void showToastMessage(String message) {
        if (serviceCommunicator != null) {
            Bundle data = new Bundle();
            data.putInt("msg", 101);
            data.putString("toast_msg", message);
            serviceCommunicator.communicator(data);
        }
    }

    private boolean requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Requests transient focus that allows ducking on the music stream; any result other than
        // AUDIOFOCUS_REQUEST_GRANTED returns false.
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    private void removeAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * This method is to show the notification
     */
    private void showNotification() {

        // Both the collapsed and expanded layouts are rebuilt from scratch on every call, and
        // radio must already be set because its icon and name are read below.
        RemoteViews mRemoteView = new RemoteViews(getPackageName(), R.layout.status_bar);
        final RemoteViews mBigRemoteView = new RemoteViews(getPackageName(), R.layout.status_bar_expanded);

        // Without a cached icon the image is loaded asynchronously and the notification is posted
        // now without it; when loading succeeds mBitmap is stored and this method runs again to
        // repost with the icon. A failed load leaves the notification without the icon.
        if (mBitmap == null) {
            ImageLoader imageLoader = ImageLoader.getInstance();

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .showImageOnLoading(R.drawable.ic_launcher)
                    .showImageForEmptyUri(R.drawable.ic_launcher)
                    .showImageOnFail(R.drawable.ic_launcher)
                    .build();

            imageLoader.loadImage(radio.getIcon(), options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        mBitmap = loadedImage;
                        showNotification();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            mBigRemoteView.setImageViewBitmap(R.id.status_bar_album_art, mBitmap);
            mRemoteView.setImageViewBitmap(R.id.status_bar_album_art, mBitmap);
        }

        Intent notificationIntent = new Intent(this, DashboardActivity.class);
        notificationIntent.setAction("lk.bhasha.jdoe.action.main");
        int flag = 0;
        // FLAG_IMMUTABLE exists from API 23, so older versions pass no flags.
        if (Build.VERSION_CODES.M <= Build.VERSION.SDK_INT) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, flag);

        //Play pause
        Intent playPause = new Intent(this, RadioService.class);
        playPause.setAction("play_pause_radio");
        // Both service intents use request code 0 but differ by action, so they remain two
        // separate PendingIntents.
        PendingIntent playPending = PendingIntent.getService(this, 0, playPause, flag);

        //Stop
        Intent stopIntent = new Intent(this, RadioService.class);
        stopIntent.setAction("stop_radio");
        PendingIntent stopPending = PendingIntent.getService(this, 0, stopIntent, flag);

        //Set listener
        mRemoteView.setOnClickPendingIntent(R.id.status_bar_close, stopPending);
        mBigRemoteView.setOnClickPendingIntent(R.id.status_bar_close, stopPending);
        mRemoteView.setImageViewResource(R.id.status_bar_close, R.drawable.player_stop_icon);
        mBigRemoteView.setImageViewResource(R.id.status_bar_close, R.drawable.player_stop_icon);

        //Play button
        mRemoteView.setOnClickPendingIntent(R.id.status_bar_play, playPending);
        mBigRemoteView.setOnClickPendingIntent(R.id.status_bar_play, playPending);

        // The button icon mirrors the player's current state, which is why callers post the
        // notification after starting or pausing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mRemoteView.setImageViewResource(R.id.status_bar_play, R.drawable.pause);
            mBigRemoteView.setImageViewResource(R.id.status_bar_play, R.drawable.pause);
        } else {
            mRemoteView.setImageViewResource(R.id.status_bar_play, R.drawable.play);
            mBigRemoteView.setImageViewResource(R.id.status_bar_play, R.drawable.play);
        }
        String title = Utils.getString(this, getResources().getString(R.string.helakuruPlusTitle));
        String name = Utils.getString(this, radio.getName_si());

        // RemoteViews cannot apply a custom Typeface, so both text lines are rendered into bitmaps
        // with the font from getCustomFont; the name line is drawn with isTitle true and so uses
        // the channel text size.
        mRemoteView.setImageViewBitmap(R.id.status_bar_track_name, drawText(getApplicationContext(), title, false, false));
        mBigRemoteView.setImageViewBitmap(R.id.status_bar_track_name, drawText(getApplicationContext(), title, true, false));

        mRemoteView.setImageViewBitmap(R.id.status_bar_artist_name, drawText(getApplicationContext(), name, false, true));
        mBigRemoteView.setImageViewBitmap(R.id.status_bar_artist_name, drawText(getApplicationContext(), name, true, true));

        Notification mNotification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            String NOTIFICATION_CHANNEL_ID = "lk.bhasha.helakuru";
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The channel is created on every call; with an existing ID the system keeps the
            // channel and only updates its name and description, and the name here follows the
            // current radio.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance);
            notificationChannel.setDescription("To play radio channels");

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            mNotification = mBuilder.build();

        } else {
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
            mNotification = mBuilder.build();
        }

        // The custom views are assigned to the built Notification's fields directly instead of
        // through the builder.
        mNotification.contentView = mRemoteView;
        mNotification.bigContentView = mBigRemoteView;
        mNotification.flags = Notification.FLAG_ONGOING_EVENT;

        mNotification.icon = R.drawable.small_icon;
        mNotification.contentIntent = pendingIntent;

        // Reusing ID 101 replaces the same notification on each call while keeping the service in
        // the foreground.
        startForeground(101, mNotification);
    }

    /**
     * This method is to draw the text to image
     */
    public Bitmap drawText(Context context, String text, boolean isBigView, boolean isTitle) {
        // The bitmap width is the screen width capped at 1024 pixels, minus 74, and its height is
        // 1.5 times the channel text size. For example a 1080-pixel screen gives 950 pixels, and
        // 16 sp at density 3 is 48 pixels, giving height 72 with the baseline at 48.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        if (width > 1024)
            width = 1024;

        float channelTitleTextSize = 0, heldurutitleTextSize = 0;

        if (!isBigView) {
            channelTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.channel_text_size_small_view), context.getResources().getDisplayMetrics());
            heldurutitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.helakuru_text_size_small_view), context.getResources().getDisplayMetrics());
        } else {
            channelTitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.channel_text_size_big_view), context.getResources().getDisplayMetrics());
            heldurutitleTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getInteger(R.integer.helakuru_text_size_big_view), context.getResources().getDisplayMetrics());
        }


        width = width - 74;
        int height = (int) Math.round(channelTitleTextSize * 1.5);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        TextView dummy = (TextView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dummy_textview, null);

        // The text color of an inflated text view is preferred so the text matches the
        // notification style; the resource color is only a fallback.
        int textColor = context.getResources().getColor(
                lk.bhasha.sdk.R.color.NotificationTitle);

        if (dummy != null) {
            textColor = dummy.getTextColors().getDefaultColor();
        }

        Typeface font = getCustomFont(context);

        // Clears the bitmap to transparent so only the text shows on the notification background.
        canvas.drawColor(0);

        TextPaint paint = new TextPaint();
        paint.setTypeface(font);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(1);
        paint.setColor(textColor);
        if (isTitle) {
            paint.setTextSize(channelTitleTextSize);
        } else {
            paint.setTextSize(heldurutitleTextSize);
        }
        paint.setAntiAlias(true);

        // The baseline is always the channel text size, whichever size the paint uses, and text
        // wider than the bitmap is cut off.
        canvas.drawText(text, 0, channelTitleTextSize, paint);

        return image;
    }

    /**
     * This method is used to load the font from the language assets
     *
     * @return Typeface
     */
    public Typeface getCustomFont(Context context) {
        Typeface typeface = null;
        String currentFont;
        // The font asset path comes from the rendering engine's current setting; on failure null
        // is returned and the paint falls back to the default typeface.
        currentFont = SettRenderingEngine.getFontName(context);
        try {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    currentFont);
        } catch (Exception e) {
            Log.e("Notification", "Could not get typeface: ", e);
        }
        return typeface;
    }

    public void setServiceCommunicator(IServiceCommunicator serviceCommunicator) {
        this.serviceCommunicator = serviceCommunicator;
    }

    public void setRadio(RadioList.Radio radio) {
        // The previous channel's listening time is reported before the field changes, because the
        // report is labelled with the current radio's name.
        sendActionToGoogleAnalytic();
        this.radio = radio;
    }

    public boolean isAudioQueued() {
        return isAudioQueued;
    }

    public void setAudioQueued(boolean audioQueued) {
        isAudioQueued = audioQueued;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public class RadioServiceBinder extends Binder {
        /**
         * Always returns this service instance, letting bound clients call its public methods
         * directly.
         */
        public RadioService getService() {
            if (radioService == null) {
                radioService = RadioService.this;
            }
            return radioService;
        }

    }
}
