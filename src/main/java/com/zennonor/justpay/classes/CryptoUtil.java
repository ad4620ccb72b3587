/*
 * Hybrid encryption for outgoing requests and AES decryption for replies. getSecuredRequestData
 * AES-encrypts a payload under a key from genSymmetricKey, then wraps that key with RSA under the
 * public key of Constants.JUSTPAY_CERTIFICATE. decryptData reverses only the AES half, given the
 * raw session key bytes. All ciphertexts leave and enter as Base64 text. getInstance hands out one
 * lazily created shared instance, and no instance state is kept.
 */
package com.zennonor.justpay.classes;

import android.util.Base64;

import com.zennonor.justpay.util.Constants;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class CryptoUtil {

    private static CryptoUtil cryptoUtil;

    public CryptoUtil() {
    }

    public static CryptoUtil getInstance() {
        if (cryptoUtil == null) {
            cryptoUtil = new CryptoUtil();
        }
        return cryptoUtil;
    }


    // AES-encrypted payload and RSA-wrapped symmetric key, joined by ':'
    public String getSecuredRequestData(SecretKey secretKey, String data) throws Exception {

        // The result has the form "<Base64 AES ciphertext>:<Base64 RSA-wrapped key>". The ':'
        // separator is unambiguous because ':' is never part of the Base64 alphabet.
        String encryptedData = new String(encrypt(secretKey, data.getBytes()));
        // The key is RSA-wrapped as Base64 text, not as raw bytes. Android's DEFAULT flag appends
        // a line break, so the receiver gets about 25 bytes for a 16-byte key. Changing the flags
        // changes the wrapped bytes.
        String encodedSymmerticKey = Base64.encodeToString(secretKey.getEncoded(), Base64.DEFAULT);
        byte[] symKeyWrapBytes = encryptRSA(Constants.JUSTPAY_CERTIFICATE.getPublicKey(), encodedSymmerticKey.getBytes());
        String keyString = new String(symKeyWrapBytes);
        encryptedData = encryptedData + ":" + keyString;

        return encryptedData;
    }

    /**
     * Returns a fresh 128-bit AES key; each request should get its own, since it travels with the
     * request.
     */
    public SecretKey genSymmetricKey() {
        KeyGenerator keyGenerator = null;
        try {
            keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(128);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        SecretKey key = keyGenerator.generateKey();
        return key;
    }

    /**
     * PKCS#1 v1.5 padding caps the plaintext at the modulus size minus 11 bytes, far above the
     * short Base64 key passed here.
     */
    public byte[] encryptRSA(PublicKey pk, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        c.init(Cipher.ENCRYPT_MODE, pk);
        byte[] encryptedBytes = c.doFinal(data);
        byte[] newbytes = org.spongycastle.util.encoders.Base64.encode(encryptedBytes);
        return newbytes;
    }


    /**
     * sessionKey is the raw AES key, not Base64. Input that does not decrypt, or decrypted text
     * that is not a JSON object, throws to the caller.
     */
    public JSONObject decryptData(String encrypted, byte[] sessionKey) throws Exception {
        byte[] decode = org.spongycastle.util.encoders.Base64.decode(encrypted);
        byte[] decrypted = decrypt(sessionKey, decode);
        String jsonString = new String(decrypted);
        JSONObject response = new JSONObject(jsonString);

        return response;
    }

    public byte[] encrypt(SecretKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedBytes = cipher.doFinal(data);
        byte[] newbytes = org.spongycastle.util.encoders.Base64.encode(encryptedBytes);
        return newbytes;
    }

    /**
     * Uses the "BC" provider explicitly with ECB and PKCS7 padding, so that provider must be
     * registered before the first call.
     */
    public byte[] decrypt(byte[] key, byte[] data) throws Exception {

        SecretKey aesKey = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
        cipher.init(Cipher.DECRYPT_MODE, aesKey);
        byte[] c = cipher.doFinal(data);
        return c;
    }
}
