/*
 * Base holder for server replies: the payload stays a string until the caller decrypts it.
 * PreferenceData extends it without adding fields.
 */
package lk.bhasha.helakuru.model;

import com.google.gson.annotations.SerializedName;

/**
 * A reply of the app server: its status and, on success, the payload encrypted with the request's
 * AES key.
 */
public class Data {

    private Status status;
    /**
     * Reads the JSON key data into a clearer field name.
     */
    @SerializedName("data")
    private String encryptedData;

    public Status getStatus() {
        return status;
    }

    public String getEncryptedData() {
        return encryptedData;
    }
}
