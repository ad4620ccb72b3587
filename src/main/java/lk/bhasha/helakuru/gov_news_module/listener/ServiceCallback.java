/*
 * Callback contract for a service call: an untyped list of results on success, or a message on
 * failure.
 */
package lk.bhasha.helakuru.gov_news_module.listener;

import java.util.ArrayList;

public interface ServiceCallback {

    void onResponse(ArrayList response);

    void onFailure(String msg);
}
