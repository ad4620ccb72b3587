/*
 * Reply shape nested three levels deep: data.reqSata holds url and paymentData, and paymentData
 * holds txnId. Any level can be null if the reply leaves it out, so reaching the transaction id
 * needs a null check at each step.
 */
package lk.bhasha.helakuru.echannelling_module.model;

/**
 * The reply to payNow: the gateway page (a path on the service's site) and the transaction id.
 */
public class PaymentDetailsResponse extends EChannelingServerResponse {
    private PaymentDetailsData data;

    public PaymentDetailsData getData() {
        return data;
    }

    public static class PaymentDetailsData {
        /**
         * The field name has to match the JSON key reqSata exactly as spelled.
         */
        private RequestData reqSata;

        public RequestData getReqSata() {
            return reqSata;
        }
    }

    public static class RequestData {
        private String url;
        private PaymentData paymentData;

        public String getUrl() {
            return url;
        }

        public PaymentData getPaymentData() {
            return paymentData;
        }
    }

    public static class PaymentData {
        private String txnId;

        public String getTxnId() {
            return txnId;
        }
    }
}
