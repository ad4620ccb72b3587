/*
 * Holds the SDK's shared values. Mutable static fields are filled at run time by
 * JustPay.readJPJson from the bundled justpay.json resource. Fixed strings and numbers cover
 * response keys, API paths and identity status codes.
 */
package com.elnetra.justpay.util;

/**
 * The class where constants are saved.
 * <br>
 */

public class Constants {

    /**
     * These stay null until JustPay.readJPJson succeeds, and JustPay.isPackageValid and
     * getLCServerUrl test PACKAGE and LC_SERVER_URL for null to decide whether to read the file
     * first.
     */
    public static String PACKAGE = null;
    public static String DEVICE_ID = null;
    public static String JP_CODE = null;
    public static String LC_SERVER_URL = null;
    public static String MODE = null;


    public static final String ALIAS = "justpay_cert";
    public static final String STATUS = "status";
    public static final String ERROR = "error";
    public static final String SUCCESS = "success";
    public static final String DATA = "data";

    public static final String CREATE = "1";
    public static final String RENEW = "2";
    public static final String LC_TRUSTED_SDK = "LCTrustedSDK";
    public static final String MEDIA_TYPE = "application/json; charset=utf-8";
    public static final String IDENTITY_API = "api/v1/client/identity";
    public static final String CERTIFICATE_API = "api/v1/client/certificate";
    public static final String CERTIFICATE_STATUS_API = "api/v1/client/certificate/status";
    public static final String CERTIFICATE_REVOCATION_STATUS_API = "api/v1/client/identity/status";
    public static final String IDENTITY_STATUS = "identity_status";

    /**
     * Identity status codes form the continuous range 0 to 5.
     */
    public static final int IDENTITY_REVOKED = 0;
    public static final int IDENTITY_VALID = 1;
    public static final int IDENTITY_VALID_NEEDS_RENEWAL = 2;
    public static final int IDENTITY_EXPIRED_NEEDS_RENEWAL = 3;
    public static final int IDENTITY_EXPIRED = 4;
    public static final int IDENTITY_INVALID = 5;

    public static final String JUST_PAY_IDENTITY = "JustPayIdentity";

    public static final String SIGN_MESSAGE_STATUS_VERIFIED = "VERIFIED";

    public static final String SIGN_MESSAGE_STATUS_UNKNOWN = "UNKNOWN";

}
