/*
 * Callback reporting success or failure of an auth token request.
 */
package lk.bhasha.helakuru.news_module.listener;

public interface AuthTokenListner {

    public void onSuccess();
    public void onFailed();
}
