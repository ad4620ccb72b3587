/*
 * Callback for async results: success delivers T, failure delivers message and code.
 */
package lk.bhasha.helakuru.bill_payment.listeners;

public interface ApiResponseListener<T> {

    void onSuccessResponse(T response);

    void onResponseError(String message, int code);
}
