/*
 * Receives the updated user on success, or a failure message as text.
 */
package lk.bhasha.helakuru.listener;

import lk.bhasha.helakuru.model.HelakuruUser;

/** Result of updating the user's status with the server (AppUtil.updateStatus). */
public interface OnStatusUpdateListener {

    void statusUpdated(HelakuruUser helakuruUser);

    void statusUpdateFailed(String message);
}
