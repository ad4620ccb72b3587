/*
 * A single callback with an integer flag, called once an app-open ad attempt ends.
 */
package lk.bhasha.helakuru.listener;

/** Told when an app-open ad has been shown or could not be; flag 1 asks for another try. */
public interface OnShowAdCompleteListener {

    void onShowAdComplete(int flag);
}
