/*
 * Single-method callback that receives an ObserverResult.
 */
package lk.bhasha.helakuru.fact_module.listener;

import lk.bhasha.helakuru.fact_module.model.ObserverResult;

public interface RepositoryObserver {
    void onChangeData(ObserverResult result);
}
