package lk.bhasha.helakuru.bill_payment.model;

/**
 * Reply type of PayBillsClient.removeSaveTokenRequest, which nothing calls; no field is read.
 */
public class PaybillsRemoveResponse {
}
