package lk.bhasha.helakuru.listener;

import lk.bhasha.helakuru.model.PayDetails;

/**
 * Told when the pay module has completed a payment.
 */
public interface PayModuleListener {

    void onSuccess(PayDetails payDetails);
}
