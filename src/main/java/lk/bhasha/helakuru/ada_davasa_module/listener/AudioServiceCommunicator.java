/*
 * Declares only callbacks, so it keeps no state. The screen that implements it learns of every
 * playback change from the audio service through these four methods.
 */
package lk.bhasha.helakuru.ada_davasa_module.listener;

/**
 * What {@link lk.bhasha.helakuru.ada_davasa_module.util.AudioService} tells the screen playing its
 * audio: playback started or stopped at a progress (percent of the track), progress ticks while
 * playing, and events such as {@code AudioService.AUDIO_COMPLETED}.
 */
public interface AudioServiceCommunicator {

    void onStart(int progress);

    void onStop(int progress);

    void onProgress(int progress);

    void communicator(int event, Object data);
}
