// Stand-in for lk.payhere.androidsdk.model.InitRequest (PayHere Android SDK, not served here): a
// one-time payment.
package lk.payhere.androidsdk.model;

public class InitRequest extends InitBaseRequest {
}
