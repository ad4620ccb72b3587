/*
 * Holds a response made of an ApiStatus and a Data record with a reload reference, card number,
 * method and reload status, all as strings. Unlike most sibling models it does not implement
 * Serializable, so neither it nor its Data can be passed where a Serializable is required.
 */
package lk.bhasha.helakuru.bill_payment.model;

public class SaveCardPaymentResponse {

    private ApiStatus status;
    private Data data;

    public ApiStatus getStatus() {
        return status;
    }

    public void setStatus(ApiStatus status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String reload_reference;
        /**
         * card_no is a String, so any masking or formatting in the reply is kept exactly as
         * received.
         */
        private String card_no;
        private String method;

        private String reload_status;

        public String getReload_status() {
            return reload_status;
        }

        public void setReload_status(String reload_status) {
            this.reload_status = reload_status;
        }

        public String getReload_reference() {
            return reload_reference;
        }

        public void setReload_reference(String reload_reference) {
            this.reload_reference = reload_reference;
        }

        public String getCard_no() {
            return card_no;
        }

        public void setCard_no(String card_no) {
            this.card_no = card_no;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}
