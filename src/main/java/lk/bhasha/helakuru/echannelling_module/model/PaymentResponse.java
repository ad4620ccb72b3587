/*
 * Two reply shapes share the common code and message: the outer class carries an
 * EChannelingPaymentFee as data, and the nested NoteResponse carries plain text.
 */
package lk.bhasha.helakuru.echannelling_module.model;

/**
 * The reply to the fee request, and (NoteResponse) to a doctor's notes.
 */
public class PaymentResponse extends EChannelingServerResponse {
    private EChannelingPaymentFee data;

    public EChannelingPaymentFee getData() {
        return data;
    }

    public static class NoteResponse extends EChannelingServerResponse {
        private String data;

        public String getData() {
            return data;
        }
    }
}
