/*
 * Callback delivering a raw list result or a failure message string.
 */
package lk.bhasha.helakuru.news_module.listener;

import java.util.ArrayList;

public interface ServiceCallback {

    public void onResponse(ArrayList data);
    public void onFailure(String msg);

}
