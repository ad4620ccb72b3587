/*
 * Callback that reports either a raw ArrayList with an isFromCache flag, or an error string.
 */
package lk.bhasha.helakuru.sithulu_module.listener;

import java.util.ArrayList;

public interface ServiceCallback {
    void onResponse(ArrayList responseBody, boolean isFromCache);
    void onFailure(String errorMsg);
}
