/*
 * Encrypts text and decrypts hex-encoded data with AES in CBC mode without cipher padding, using a
 * key and IV fixed when the instance is built. The constructor prepares one Cipher that encrypt
 * and decrypt each re-initialise before use, so calls on one instance share that state. Encrypt
 * pads text with spaces to a block multiple, and the static helpers convert between bytes and hex.
 */
package lk.bhasha.sdk.util;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptJson {
    private String iv = "fedcba9876543210";
    private String SecretKey = "YOUR_AES_KEY_16B";
    private Cipher cipher;
    private IvParameterSpec ivspec;
    private SecretKeySpec keyspec;

    public EncryptJson(){

        ivspec = new IvParameterSpec(iv.getBytes());
        keyspec = new SecretKeySpec(SecretKey.getBytes(), "AES");

        try {
            // If lookup fails, the error is only printed and cipher stays null, so later encrypt
            // or decrypt calls throw.
            cipher = Cipher.getInstance("AES/CBC/NoPadding");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }
    }

    public static String bytesToHex(byte[] data) {
        if (data==null) {
            return null;
        } else {
            int len = data.length;
            String str = "";
            for (int i=0; i<len; i++) {
                // Values below 16 get a leading zero so each byte yields two digits, e.g. 10 gives
                // "0a".
                if ((data[i]&0xFF)<16)
                    str = str + "0" + java.lang.Integer.toHexString(data[i]&0xFF);
                else
                    str = str + java.lang.Integer.toHexString(data[i]&0xFF);
            }
            return str;
        }
    }

    public static byte[] hexToBytes(String str) {
        if (str==null) {
            return null;
        } else if (str.length() < 2) {
            return null;
        } else {
            // An odd-length string drops its last character.
            int len = str.length() / 2;
            byte[] buffer = new byte[len];
            for (int i=0; i<len; i++) {
                buffer[i] = (byte) Integer.parseInt(str.substring(i*2,i*2+2),16);
            }
            return buffer;
        }
    }

    private static String padString(String source) {
        int size = 16;
        int x = source.getBytes().length % size;
        // Always adds 1 to 16 spaces, e.g. 20 bytes gives x=4, 12 spaces, 32 bytes, while 16 bytes
        // gets a full extra 16.
        int padLength = size - x;
        for (int i = 0; i < padLength; i++) {
            source += " ";
        }
        return source;
    }

    public byte[] decrypt(String code) throws Exception {
        if (code == null || code.length() == 0)
            throw new Exception("Empty string");
        byte[] decrypted = null;
        try {
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
            // NoPadding needs input in 16-byte multiples, and the spaces added by encrypt stay in
            // the result.
            decrypted = cipher.doFinal(hexToBytes(code));
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("[decrypt] " + e.getMessage());
        }
        return decrypted;
    }

    public byte[] encrypt(String text) throws Exception {
        if (text == null || text.length() == 0)
            throw new Exception("Empty string");
        byte[] encrypted = null;
        try {
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);
            encrypted = cipher
                    .doFinal(padString(text).getBytes());
        } catch (Exception e) {
            throw new Exception("[encrypt] " + e.getMessage());
        }
        return encrypted;
    }
}
