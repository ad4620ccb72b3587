/*
 * Callback handing a News item and a fragment number to a listener.
 */
package lk.bhasha.helakuru.news_module.listener;

import lk.bhasha.helakuru.model.News;

public interface FragmentCallBack {

    public void onCommunicate(int fragmentNumber, News item );
}
