/*
 * Single-method callback that receives changed data of type T.
 */
package lk.bhasha.helakuru.fact_module.listener;

public interface DataObserver<T> {
    void onDataChanged(T data);
}
