/*
 * Holds the three strings of one sealed request, as returned by AppUtil.getAPIEncryptionKey. The
 * repository passes all three to every wallet call.
 */
package lk.bhasha.helakuru.model;

/**
 * One request's encryption: the random AES key, that key wrapped with the server's RSA public key
 * (sent in header "a"), and the payload encrypted with the AES key.
 */
public class APIEncryptionData {

    /**
     * Each wallet call receives this first, then the wrapped key, then the encrypted data.
     */
    private String encryptionKey;
    private String publicEncryptedKey;
    private String encryptedData;

    public String getEncryptionKey() {
        return encryptionKey;
    }

    public void setEncryptionKey(String encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public String getPublicEncryptedKey() {
        return publicEncryptedKey;
    }

    public void setPublicEncryptedKey(String publicEncryptedKey) {
        this.publicEncryptedKey = publicEncryptedKey;
    }

    public String getEncryptedData() {
        return encryptedData;
    }

    public void setEncryptedData(String encryptedData) {
        this.encryptedData = encryptedData;
    }
}
