/*
 * Callback receiving the list item that was tapped or long-pressed, typed as T.
 */
package lk.bhasha.helakuru.bill_payment.listeners;

public interface ListItemClickListener<T> {
    void onClickListItem(T item);

    void onItemLongClick(T item);
}
