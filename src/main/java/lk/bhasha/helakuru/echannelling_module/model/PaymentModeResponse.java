/*
 * Reply shape whose data.paymentModes is a list of raw strings. They are not split here; each part
 * corresponds to a field of EChannelingPaymentMode.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.util.List;

/**
 * The payment modes, each as "param~name".
 */
public class PaymentModeResponse extends EChannelingServerResponse {
    private PaymentModeData data;

    public PaymentModeData getData() {
        return data;
    }

    public static class PaymentModeData {
        private List<String> paymentModes;

        public List<String> getPaymentModes() {
            return paymentModes;
        }
    }
}
