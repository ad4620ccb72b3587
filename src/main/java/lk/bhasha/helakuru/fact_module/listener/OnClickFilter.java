/*
 * Click callback that reports only the position of the clicked entry.
 */
package lk.bhasha.helakuru.fact_module.listener;

public interface OnClickFilter {
    void onClick(int position);
}
