package com.elnetra.justpay.util;

/**
 * LcTrustedSDKError enum to initialize the error codes and error messages
 *
 */

public enum  LCTrustedSDKError {

    //Local errors
    ERROR_JSON_FILE_MISSING(100, "Json file missing"),
    ERROR_INVALID_JSON(101, "Json data invalid"),
    ERROR_INVALID_PACKAGE(102,"Package invalid"),
    ERROR_INVALID_JUSTPAY_CODE(103,"JustPayCode invalid"),
    ERROR_INVALID_DEVICE_ID(104,"Device ID invalid"),
    ERROR_EMPTY_MESSAGE(105,"Empty Message"),
    ERROR_JSON_FILE_MISSING_OR_INVALID_JSON(106,"Justpay json file missing or" +
                                                     " invalid Json data"),
    ERROR_INVALID_CHALLENGE(107,"Challenge invalid"),
    ERROR_CERTIFICATE_EXPIRED(200, "Certificate expired"),
    ERROR_CERTIFICATE_REVOKED(201, "Certificate revoked"),
    ERROR_CERTIFICATE_INVALID(202, "Certificate invalid"),
    ERROR_IDENTITY_NOT_FOUND(203, "Identity not found"),

    //Server Errors
    ERROR_IDENTITY_API(300, "Error: Identity request Server API"),
    ERROR_CERTIFICATE_API(301, "Error: Certificate request Server API"),
    ERROR_CERTIFICATE_RENEWAL_API(302, "Error: Certificate renewal request Server API"),
    ERROR_CERTIFICATE_STATUS_UPDATE_API(303, "Error: Certificate status update request Server API"),
    ERROR_CERTIFICATE_STATUS_UPDATE_RENEWAL_API(304, "Error: Certificate status renewal update request Server API"),
    ERROR_IDENTITY_STATUS_API(305, "Error: Certificate revocation status update request Server API"),

    //Server data Errors
    ERROR_IDENTITY_API_DATA(400, "Error: Identity request Server API response"),
    ERROR_CERTIFICATE_API_DATA(401, "Error: Certificate request Server API response"),
    ERROR_CERTIFICATE_RENEWAL_API_DATA(402, "Error: Certificate renewal request Server API response"),
    ERROR_CERTIFICATE_STATUS_UPDATE_API_DATA(403, "Error: Certificate status update request Server API response"),
    ERROR_CERTIFICATE_STATUS_UPDATE_RENEWAL_API_DATA(404, "Error: Certificate status renewal update request Server API response"),
    /**
     * The constant name is spelled with a leading EE, and references must use that exact spelling.
     */
    EERROR_IDENTITY_STATUS_API_DATA(405, "Error: Certificate revocation status update request Server API response"),
    /**
     * Codes 406 and 407 are specific to renewal and separate from the generic renewal data error
     * 402.
     */
    ERROR_CERTIFICATE_RENEWAL_RESPONSE(406, "Error: Certificate renewal Server API Request failed"),
    ERROR_CERTIFICATE_RENEWAL_RESPONSE_CERTIFICATE_NOT_FOUND(407, "Error: Certificate not found in the renewal response");


    /**
     * These fields are public and not final, so a change made anywhere alters the shared enum
     * constant for all callers.
     */
    public int errorCode;
    public String errorMessage;

    /**
     * constructor where error codes and error messages are initialized
     * @param code error code
     * @param msg error msg
     */
    LCTrustedSDKError(int code, String msg) {
        errorCode = code;
        errorMessage = msg;
    }

    /**
     * Will return the error code according to enum
     * @return error code in int
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Will return the corresponding error message according to error code
     * @return error message in string
     */
    public String getErrorMessage() {
        return errorMessage;
    }

}
