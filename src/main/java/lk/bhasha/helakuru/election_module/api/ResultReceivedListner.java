/*
 * Callback that hands fetched election results to its implementer.
 */
package lk.bhasha.helakuru.election_module.api;

import java.util.List;

import lk.bhasha.helakuru.model.ElectionResult;

public interface ResultReceivedListner {

    void onResultReceived(List<ElectionResult> result);
}
