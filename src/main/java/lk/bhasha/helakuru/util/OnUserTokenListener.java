/*
 * Callback pair that delivers either a user token string or an error message.
 */
package lk.bhasha.helakuru.util;

public interface OnUserTokenListener {
    void onSuccess(String userToken);
    void onFailed(String errorMsg);
}
