/*
 * Callback for starting a payment: success hands back the PayDetails with a mobile number, and
 * failure hands back a message.
 */
package lk.bhasha.helakuru.pay_module.util;

import lk.bhasha.helakuru.model.PayDetails;

public interface OnPayInitListener {
    public void onSuccess(PayDetails payDetails, String mobile_no);

    public void onFailed(String msg);
}
