/*
 * Single-method completion callback that receives one result of type T.
 */
package lk.bhasha.helakuru.fact_module.listener;

public interface DatabaseListener<T> {
    void onComplete(T t);
}
