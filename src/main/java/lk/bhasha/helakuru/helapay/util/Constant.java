/*
 * Shared constant values for the payment module: numeric status and type codes, string response
 * codes and message markers, and the keys used to pass extras between screens. The numbers are
 * unique only within their own group. For example, 4 is both DECLINED_STATUS and
 * MESSAGE_STATUS_PENDING, so a value must be compared against the constants of the group it came
 * from.
 */
package lk.bhasha.helakuru.helapay.util;

public class Constant {
    /**
     * String code, like OTP_INVALID_HTTP_CODE, so compare it with equals against a string and not
     * an int.
     */
    public final static String CODE_NO_PHONE_NUMBER = "417";
    /**
     * Payment status codes are 2 for success, 3 for refunded and 4 for declined; 0 and 1 are not
     * used in this group.
     */
    public final static int DECLINED_STATUS = 4;
    public final static int REFUNDED_STATUS = 3;
    public final static int SUCCESS_STATUS = 2;
    public final static int ACTIVE_SUBSCRIPTION = 1;
    /**
     * Subscription state is 1 for active and 0 for cancelled.
     */
    public final static int CANCELED_SUBSCRIPTION = 0;
    public final static int ALL = 1;
    public final static String OTP_INVALID_HTTP_CODE = "511";
    public final static String DELIVER_TYPE_DELIVERY = "1";
    public final static String DELIVER_TYPE_SEEN = "2";

    public final static int PUSH_TYPE_MESSAGE = 3;
    public final static int TYPE_PAYMENT = 0;
    public final static int TYPE_SUBSCRIPTION = 1;

    /**
     * These values are compared as written, so changing the spelling of any one breaks matching
     * against existing messages.
     */
    public final static String _OTP_RECIVED_SUCCESS = "otp_revcived";
    public final static String _OTP_ACCOUNT_SYNC_SUCCESS = "success";
    public final static String _OTP_MESSAGE_ERROR = "error";
    public final static String _OTP_MESSAGE_OTP_INVALID = "otp_invalid";

    public final static int MESSAGE_TYPE_DELIVERY = 1;
    public final static int MESSAGE_STATUS_DECLINE = 2;
    public final static int MESSAGE_STATUS_REFUND = 3;
    public final static int MESSAGE_STATUS_PENDING = 4;
    /**
     * Message statuses run from 0 (initial) to 5 (pending expired), in a different order from the
     * payment status codes above.
     */
    public final static int MESSAGE_STATUS_INTIAL = 0;
    public final static int MESSAGE_STATUS_SUCCESS = 1;
    public final static int MESSAGE_STATUS_PENDING_EXPIRE = 5;

    /**
     * Message content types are strings "1" to "3", while MESSAGE_TYPE_DELIVERY is the int 1.
     */
    public static final String MESSAGE_TYPE_TEXT = "1";
    public static final String MESSAGE_TYPE_IMAGE = "2";
    public static final String MESSAGE_TYPE_MONEY = "3";

    /**
     * Extra keys are shared by the sending and receiving screens, so both sides must use the same
     * constant.
     */
    public static final String EXTRA_KEY_DATA ="extra_data";

    public static final String EXTRA_RESULT ="payment_result";
    public static final String EXTRA_HELA_PAY_VIEW_MODEL ="hela_pay_view_model";
    public static final String FETCH_RECENT_PAYMENTS = "fetch_recent_payments";
    public static final String EXTRA_MODULE_COLOR = "module_color";

    public static final String EXTRA_PAYMENT_OBJECT = "payment_object";
    public static final String EXTRA_LANKA_QR_RAW_URL = "lanka_qr_raw_url";
    public static final String _NO_PHONE_NUMBER = "no_phone_number";
    public static final String EXTRA_IS_STATIC = "is_static";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_GOOGLE_LOGIN = "google_login";
    public static final String EXTRA_FROM_HELA_PAY_MODULE = "from_hela_pay";

}
