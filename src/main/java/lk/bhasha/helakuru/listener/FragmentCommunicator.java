/*
 * Lets fragments send a request code to their host activity, with an optional Bundle through the
 * second overload.
 */
package lk.bhasha.helakuru.listener;

import android.os.Bundle;

/**
 * Implemented by a host activity so its fragments and bottom sheets can hand it a request code
 * (and its data) without knowing the activity's type.
 */
public interface FragmentCommunicator {

    void communicate(int requestCode);

    void communicate(int requestCode, Bundle bundle);
}
