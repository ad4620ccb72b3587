/*
 * Holds process-wide configuration and the fixed protocol strings used across the SDK. Most
 * mutable fields start null and are filled by ConfigManager from the bundled JSON or at startup.
 * SELECTED_JP_CODE is only read here by APIManager; while it is null, org.json's put leaves
 * justpay_code out of the request. The final strings name JSON keys, reply status values, identity
 * states and API paths.
 */
package com.zennonor.justpay.util;

import java.security.cert.X509Certificate;

public class Constants {

    public static String LC_SERVER_URL;

    /**
     * Gates the Log calls in APIManager and ConfigManager that print URLs, plaintext requests,
     * responses and certificates.
     */
    public static boolean DEBUG = false;

    public static X509Certificate KEY_ENCIPHER;
    public static X509Certificate KEY_SIGNER;
    public static X509Certificate JUSTPAY_CERTIFICATE;
    /**
     * Filled by splitting the JSON's comma-separated justpay_code, and the first element is copied
     * to DEFAULT_JP_CODE.
     */
    public static String[] JP_CODES;
    public static String DEFAULT_JP_CODE;
    public static String SELECTED_JP_CODE;
    public static String DEVICE_ID;

    public static String PACKAGE;
    public static String DEVICE_PACKAGE;
    public static String PLATFORM = "android";
    public static String VERSION = "2.0";

    public static final String IDENTITY_VALID = "V";
    public static final String IDENTITY_VALID_NEEDS_RENEWAL = "VR";
    public static final String IDENTITY_INVALID = "I";
    public static final String IDENTITY_REVOKED = "R";
    public static final String IDENTITY_EXPIRED = "E";
    public static final String IDENTITY_EXPIRED_NEEDS_RENEWAL = "ER";

    public static final String MEDIA_TYPE = "application/json; charset=utf-8";

    /**
     * DATA, STATUS and SUCCESS are the key names and value APIManager checks on every reply.
     */
    public static final String DATA = "data";
    public static final String ERROR = "error";
    public static final String STATUS = "status";
    public static final String SUCCESS = "success";

    public static final String SIGN_MESSAGE_STATUS_VERIFIED = "VERIFIED";
    public static final String SIGN_MESSAGE_STATUS_UNKNOWN = "UNKNOWN";

    public static final String IDENTITY_API = "api/v2/client/identity";
    public static final String CSR_API = "api/v2/client/certificate/sign";
    public static final String CERTIFICATE_UPLOAD_API = "api/v2/client/certificate";
    public static final String CERTIFICATE_STATUS_API = "api/v2/client/certificate/status";

    public static String SERVICE_NAME = "LPTrustedSDK";
    public static String SERVICE_RUNNING = "Service already running, please wait till it returns";
    public static final String LC_TRUSTED_SDK = "LPTrustedSDK";
    /**
     * Key store alias that ConfigManager.getStatus moves to an alias named after the certificate's
     * organization.
     */
    public static final String JUST_PAY_IDENTITY = "JustPayIdentity";

    public static final String CERTIFICATE_STATE = "certificate_state";
}
