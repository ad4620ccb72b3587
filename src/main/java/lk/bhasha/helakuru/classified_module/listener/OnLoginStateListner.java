/*
 * Callback pair telling a caller whether a login attempt succeeded or failed.
 */
package lk.bhasha.helakuru.classified_module.listener;

public interface OnLoginStateListner {
    void loginSuccess();
    void loginFailed();
}
