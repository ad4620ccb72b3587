package lk.bhasha.helakuru.bill_payment.model;

/**
 * Reply type of PayBillsClient.sendPayBillRequest, which nothing calls; no field is read.
 */
public class PayRequestResponse {
}
