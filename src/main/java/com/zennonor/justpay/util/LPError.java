/*
 * Lists the SDK's error kinds, each with a numeric code and a message, grouped by the hundreds
 * digit of the code. ERROR_CUSTOM carries code 0 and an empty message until setValue changes it.
 */
package com.zennonor.justpay.util;

public enum LPError {
    ERROR_IDENTITY_ALREADY_EXISTS(101, "Identity already exists"),
    ERROR_IDENTITY_NOT_FOUND(102, "Identity not found"),

    ERROR_JSON_FILE_MISSING_OR_INVALID_JSON(201, "JustPay JSON file missing or invalid JSON data"),
    ERROR_INVALID_CHALLENGE(202, "Invalid Challenge"),
    ERROR_NULL_CHALLENGE(203, "Null Challenge"),
    ERROR_INVALID_PACKAGE(204, "Invalid Package"),
    ERROR_INVALID_JUSTPAY_CODE(205, "Invalid JustPay Code"),
    ERROR_EMPTY_MESSAGE(206, "Empty Message"),

    ERROR_CERTIFICATE_EXPIRED(301, "Certificate expired"),
    ERROR_CERTIFICATE_REVOKED(302, "Certificate revoked"),
    ERROR_CERTIFICATE_INVALID(303, "Certificate invalid"),

    ERROR_SERVER_API(401, "Server API Error"),
    ERROR_EXCEPTION(402, "Exception Error"),
    ERROR_SCEP(403, "SCEP Response Error"),

    ERROR_CUSTOM(0,"");

    int errorCode;
    String errorMessage;

    LPError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Enum constants are single shared instances, so this changes the values for every holder of
     * the constant: after ERROR_SERVER_API.setValue(500, "x"), every later getErrorCode on it
     * returns 500.
     */
    public LPError setValue(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        return this;
    }
}
