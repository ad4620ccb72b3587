/*
 * Two callbacks, one for a response and one for a failure message; the body may be null in both.
 */
package lk.bhasha.helakuru.fact_module.listener;

import androidx.annotation.Nullable;

public interface NetworkListener<T> {
    void onResponse(@Nullable T body);
    void onResponseFailed(String msg, @Nullable T body);
}
