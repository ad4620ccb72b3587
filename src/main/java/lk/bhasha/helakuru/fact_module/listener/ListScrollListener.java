/*
 * Three no-argument callbacks: one for scrolling, one for reaching the top, one for reaching the
 * bottom.
 */
package lk.bhasha.helakuru.fact_module.listener;

public interface ListScrollListener {

    void onScroll();

    void  onReachTop();

    void  onReachBottom();
}
