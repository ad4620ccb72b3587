/*
 * Holds the server endpoint URLs for bill payment and reload as string constants. Each URL is
 * built by joining a base URL with a path. The reload endpoints are built from RELOAD_BASE_URL.
 * The bill-pay endpoints are built from PAY_BILLS_BASE_URL.
 */
package lk.bhasha.helakuru.bill_payment.config;

public class PayBillsConfig {

    public static final String PAY_BILLS_LIVE_URL = "https://ps.mobileapp.example/billpay/api/2.0/";
    public static final String PAY_BILLS_DEV_URL = "https://dev.devstudio.example/api/bill-pay/reload/";

    /**
     * The reload endpoints do not depend on PAY_BILLS_BASE_URL, so changing that base leaves these
     * four unchanged.
     */
    public static final String RELOAD_BASE_URL = "https://mobileapp.example/modules/reload/api/2.0/reload/";
    public static final String PAYBILL_REMOVE_SAVED_CARD_URL = RELOAD_BASE_URL+"removeAccount";
    public static final String RELOAD_NOTIFY_SAVED_RELOAD_URL = RELOAD_BASE_URL+ "pre";
    public static final String RELOAD_PRODUCTS_URL = RELOAD_BASE_URL + "products";
    public static final String RELOAD_HISTORY_URL = RELOAD_BASE_URL + "history";

    /**
     * Every bill-pay endpoint below is built from this one assignment, so pointing it at
     * PAY_BILLS_DEV_URL moves all of them together.
     */
    public static final String PAY_BILLS_BASE_URL = PAY_BILLS_LIVE_URL;

    /**
     * Plain concatenation relies on the base ending in a slash, so this resolves to the base
     * followed by providers/v2/.
     */
    public static final String GET_PROVIDERS_URL = PAY_BILLS_BASE_URL + "providers/v2/";
    public static final String MY_BILLERS_URL = PAY_BILLS_BASE_URL + "billers/";
    public static final String ADD_MY_BILLER_URL = PAY_BILLS_BASE_URL + "billers/add";
    public static final String UPDATE_MY_BILLERS_URL = PAY_BILLS_BASE_URL + "billers/update";
    public static final String DALETE_MY_BILLERS_URL = PAY_BILLS_BASE_URL + "billers/delete";
    public static final String PAYMENT_NOTIFY_URL = PAY_BILLS_BASE_URL + "pay/notify";
    public static final String PAYBILL_SEND_PAY_SAVED_URL = PAY_BILLS_BASE_URL + "pay/tpay";
    public static final String PAY_REQUEST_URL = PAY_BILLS_BASE_URL + "payments/id";
    public static final String PAYBILLS_GET_ALL_PAYMENTS=PAY_BILLS_BASE_URL+"payments/";
    public static final String PAY_BILL_CREATE_REFERENCE = PAY_BILLS_BASE_URL + "payments/createReference";
    public static final String PAY_BILL_GET_PAYMENT_STATUS = PAY_BILLS_BASE_URL + "payments/getStatus";
}
