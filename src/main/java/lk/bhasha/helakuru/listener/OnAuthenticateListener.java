/*
 * Reports the refreshed user on success, or an integer error code when the refresh fails.
 */
package lk.bhasha.helakuru.listener;

import lk.bhasha.helakuru.model.HelakuruUser;

/** Result of refreshing the push token used to authenticate with a module's server (ApiUtil). */
public interface OnAuthenticateListener {

    void onAuthenticated(HelakuruUser user);

    void onAuthenticationFailed(int errorCode);
}
