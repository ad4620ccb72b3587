/*
 * A single no-argument callback signalling that the remote config refresh has finished.
 */
package lk.bhasha.helakuru.listener;

/** Told when a remote config refresh (FirebaseRemoteConfigUtil) has finished. */
public interface OnFirebaseConfigUpdateListener {

    void onConfigUpdated();
}
