/*
 * Callbacks for a login result; a failure passes a loginMethod string.
 */
package lk.bhasha.helakuru.util;

public interface LoginListener {

    void onLoginSuccess();

    void onLoginFailed(String loginMethod);
}
