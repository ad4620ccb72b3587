/*
 * Callback invoked, with no data, once a result has been received.
 */
package lk.bhasha.helakuru.election_module.util;

public interface ResultReceivedListener {
    void onResultReceived();
}
