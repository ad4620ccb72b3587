/*
 * Interface with no methods; implementing it adds no obligations.
 */
package lk.bhasha.helakuru.fact_module.listener;

public interface CustomContextMenuListener {
}
