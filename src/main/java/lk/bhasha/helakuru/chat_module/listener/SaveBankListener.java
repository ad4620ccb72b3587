/*
 * Callback through which a chosen PaymentOption is handed to the implementing class.
 */
package lk.bhasha.helakuru.chat_module.listener;

import lk.bhasha.helakuru.model.PaymentOption;

public interface SaveBankListener {
    void onBankSelected(PaymentOption paymentOption);
}
