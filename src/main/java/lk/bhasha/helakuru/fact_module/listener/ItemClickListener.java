/*
 * Click callback that passes the clicked item of type T and its position.
 */
package lk.bhasha.helakuru.fact_module.listener;

public interface ItemClickListener<T> {
    void onItemClick(T item, int position);
}
