// Stand-in for lk.payhere.androidsdk.model.InitPreapprovalRequest (PayHere Android SDK, not served
// here): a pre-approval of later payments.
package lk.payhere.androidsdk.model;

public class InitPreapprovalRequest extends InitBaseRequest {
}
