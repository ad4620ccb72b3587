/*
 * Callback interface that delivers an android.os.Message when processing finishes.
 */
package lk.bhasha.helakuru.util;

import android.os.Message;

public interface IAsyncResponce {
    public void onProcessFinished(Message msg);
}
