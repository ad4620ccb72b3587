/*
 * Routes process lifecycle events to HelakuruApplication: only ON_START reaches
 * onMoveToForeground. Calls made for the any-event pass return at once.
 */
package lk.bhasha.helakuru.util;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class HelakuruApplication_LifecycleAdapter implements GeneratedAdapter {
    final HelakuruApplication mReceiver;

    HelakuruApplication_LifecycleAdapter(HelakuruApplication mReceiver) {
        this.mReceiver = mReceiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny,
                            MethodCallsLogger logger) {
        boolean hasLogger = logger != null;

        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            // When a logger is passed, the method runs only if the logger approves this name and
            // call type for the current dispatch.
            if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
                mReceiver.onMoveToForeground();
            }
        }
    }
}
