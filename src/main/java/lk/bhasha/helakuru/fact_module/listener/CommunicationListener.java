/*
 * Callback that hands over an item of type T and its position.
 */
package lk.bhasha.helakuru.fact_module.listener;

public interface CommunicationListener<T> {
    void onCommiunicate(T item, int position);
}
