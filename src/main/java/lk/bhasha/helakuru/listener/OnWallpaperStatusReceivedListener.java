/*
 * Callback pair reporting either a received status string or a failure message.
 */
package lk.bhasha.helakuru.listener;

public interface OnWallpaperStatusReceivedListener {

    void onStatusReceived(String status);
    void onStatusReceivedFailed(String msg);
}
