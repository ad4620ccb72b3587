/*
 * Callback pair that hands back a ServerResponse when a payment step succeeds or fails.
 */
package lk.bhasha.helakuru.pay_module.service;

import lk.bhasha.helakuru.model.ServerResponse;

public interface PayProcessListener {
    public void onSuccess(ServerResponse response);

    public void onFailed(ServerResponse response);

}
