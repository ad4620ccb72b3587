/*
 * Single-method callback signalling that comments finished loading successfully.
 */
package lk.bhasha.helakuru.news_module.listener;

public interface CommentLoadListner {

    public void onSuccess();
}
