// Stand-in for lk.payhere.androidsdk.PHResponse (PayHere Android SDK, not served here): the outcome
// of a payment screen, handed back as a Serializable intent extra.
package lk.payhere.androidsdk;

import java.io.Serializable;

public class PHResponse<T> implements Serializable {
    static final int STATUS_SUCCESS = 1;
    static final int STATUS_CANCELED = -1;

    private final int status;
    private final String message;
    private final T data;

    public PHResponse(int status, String message, T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public boolean isSuccess() {
        return status == STATUS_SUCCESS;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PHResponse{status=" + status + ", message='" + message + "', data=" + data + "}";
    }
}
