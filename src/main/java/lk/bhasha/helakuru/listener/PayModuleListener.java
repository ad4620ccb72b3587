/*
 * A single success callback carrying the completed payment's PayDetails. It has no failure method.
 */
package lk.bhasha.helakuru.listener;

import lk.bhasha.helakuru.model.PayDetails;

/**
 * Told when a payment through the pay module succeeds.
 */
public interface PayModuleListener {
    void onSuccess(PayDetails payDetails);
}
