/*
 * Callback interface that passes an android.os.Bundle to its implementer.
 */
package lk.bhasha.helakuru.util;

import android.os.Bundle;

public interface IServiceCommunicator {
    public void communicator(Bundle bundle);
}
