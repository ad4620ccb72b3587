package stubstart;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * A media player that keeps its playback parameters (speed, pitch) and hands them back, as a
 * device's does: Robolectric's own player answers null. Robolectric, the host here, applies it to
 * every run (src/test/resources/robolectric.properties).
 */
@Implements(MediaPlayer.class)
public class ShadowMediaPlayerParams extends ShadowMediaPlayer {
    private PlaybackParams params = new PlaybackParams().setSpeed(1f).setPitch(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        // Stored only; a released player doesn't throw IllegalStateException here as MediaPlayer
        // does.
        this.params = params;
    }
}
