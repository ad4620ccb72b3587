/*
 * Single callback that hands a result of type T back to the caller.
 */
package lk.bhasha.helakuru.bill_payment.listeners;

public interface LocalDataListener<T> {

    void onDbResponse(T response);

}
