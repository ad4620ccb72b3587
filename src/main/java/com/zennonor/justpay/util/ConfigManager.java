/*
 * Loads the SDK configuration from a bundled JSON resource into the static fields of Constants,
 * and settles the device identifier and the key store alias of the identity. getStatus is the
 * entry point: it parses res/raw/justpay.json with readJPJson. Only if that succeeds does it move
 * the entry under JustPayIdentity to an alias taken from its certificate's organization and then
 * fill Constants.DEVICE_ID. The validity checks read Constants.PACKAGE and Constants.JP_CODES, so
 * they return false until readJPJson has succeeded.
 */
package com.zennonor.justpay.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zennonor.justpay.classes.CryptoUtil;
import com.zennonor.justpay.classes.PKCSUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.spongycastle.asn1.x500.RDN;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x500.style.BCStyle;
import org.spongycastle.asn1.x500.style.IETFUtils;
import org.spongycastle.cert.jcajce.JcaX509CertificateHolder;
import org.spongycastle.util.encoders.Base64;

public class ConfigManager {
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    private static ConfigManager configManager;

    public static ConfigManager getInstance() {
        if (configManager == null) {
            configManager = new ConfigManager();
        }
        return configManager;
    }

    public boolean getStatus(Context context) {
        JustPay.getInstance().getAllAliases();
        boolean status = readJPJson(context);
        if (status) {
            // Running this before the device lookup means a certificate just moved to an
            // organization-named alias can be found below, when that organization matches one of
            // the codes.
            updateAlias(context, Constants.JUST_PAY_IDENTITY);
            Constants.DEVICE_ID = getDeviceID(context);
        }
        return status;
    }

    public boolean readJPJson(Context context) {
        boolean status = false;
        JSONParser parser = new JSONParser();
        try {
            // getResourceAsStream returns null when the resource is absent; the read below then
            // throws, the catch prints it and the method returns false.
            InputStream inputStream = context.getClassLoader().getResourceAsStream("res/raw/justpay.json");
            // The resource is read in chunks until the end of the stream.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = inputStream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            byte[] bb = buffer.toByteArray();
            inputStream.close();
            String jsonData = new String(bb, StandardCharsets.UTF_8);
            JSONObject jo = (JSONObject) parser.parse(jsonData);
            String jpCode = (String) jo.get("justpay_code");
            // Codes are split on commas without trimming, so "A, B" yields "A" and " B", and the
            // first entry becomes the default; a missing justpay_code key throws here.
            Constants.JP_CODES = jpCode.split(",");
            Constants.DEFAULT_JP_CODE = Constants.JP_CODES[0];
            Constants.PACKAGE = (String) jo.get("package");
            Constants.LC_SERVER_URL = (String) jo.get("url");
            // A missing key or a failed conversion throws into the catch, so status stays false,
            // although fields assigned before that point keep their new values.
            Constants.KEY_ENCIPHER = PKCSUtil.getInstance().convertToX509Cert((String) jo.get("key_encipher"));
            Constants.KEY_SIGNER = PKCSUtil.getInstance().convertToX509Cert((String) jo.get("key_signer"));
            Constants.JUSTPAY_CERTIFICATE = PKCSUtil.getInstance().convertToX509Cert((String) jo.get("justpay_cert"));
            Constants.DEVICE_PACKAGE = context.getPackageName();

            if (Constants.DEBUG) {
                Log.d("Justpay Code", jpCode);
                Log.d("Default Justpay Code", Constants.DEFAULT_JP_CODE);
                Log.d("Json App Package", Constants.PACKAGE);
                Log.d("App Package", context.getPackageName());
                Log.d("LC_SERVER_URL", Constants.LC_SERVER_URL);
                Log.d("KEY_ENCIPHER", String.valueOf(Constants.KEY_ENCIPHER));
                Log.d("KEY_SIGNER", String.valueOf(Constants.KEY_SIGNER));
                Log.d("JUSTPAY_CERTIFICATE", String.valueOf(Constants.JUSTPAY_CERTIFICATE));
            }
            // status becomes true only after every field above has been assigned.
            status = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    public boolean isPackageValid(Context context) {
        // Compares the package named in the JSON with the running app's package; while PACKAGE is
        // still null the result is false.
        if (Constants.PACKAGE != null)
            return Constants.PACKAGE.equals(context.getPackageName());
        else return false;
    }

    public boolean isJPCodeValid(String jpCode) {
        boolean exist = false;
        // The loop has no early exit, so duplicate codes change nothing; a null jpCode never
        // matches because equals(null) is false.
        if (Constants.JP_CODES != null) {
            for (String s : Constants.JP_CODES) {
                if (s.equals(jpCode)) {
                    exist = true;
                }
            }
        }
        return exist;
    }

    // Moves an identity stored under a generic alias to the alias named in its certificate's organization.
    private void updateAlias(Context context, String oldAlias) {
        String newAlias = getAliasFromCertificate(oldAlias);
        // An empty organization, which getAliasFromCertificate returns when the alias is absent or
        // the lookup fails, leaves the key store untouched.
        if (newAlias.trim().length() > 0) {
            updateAlias(context, oldAlias, newAlias);
        }
    }

    private void updateAlias(Context context, String oldAlias, String newAlias) {
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            if (ks.containsAlias(oldAlias)) {
                Log.i("UpdateAlias", oldAlias + " found");
                X509Certificate cert = (X509Certificate) ks.getCertificate(oldAlias);
                // The new entry carries this single certificate as its whole chain.
                Certificate[] chain = new X509Certificate[]{cert};
                // The private key is rebuilt from preferences rather than read from the old entry;
                // if it comes back null, nothing is moved and the old alias stays.
                PrivateKey privateKey = getPrivateKeyFromSharedPreference(context);
                if (privateKey != null) {
                    // Deleting first makes any stale entry under the new alias be replaced, not
                    // merged.
                    if (ks.containsAlias(newAlias)) ks.deleteEntry(newAlias);
                    ks.setKeyEntry(newAlias, privateKey, null, chain);
                    // The only caller passes JustPayIdentity as oldAlias, so this removes the old
                    // entry and the stored key material, and later calls find nothing left to
                    // move.
                    ks.deleteEntry(Constants.JUST_PAY_IDENTITY);
                    clearSharedPreferences(context);
                    Log.i("UpdateAlias", newAlias + " created");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("PrivateKey");
        editor.remove("SecretKey");
        editor.remove("PublicKey");
        editor.commit();
    }

    private void readSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String privateKey = sharedPreferences.getString("SecretKey", "");
    }

    private PrivateKey getPrivateKeyFromSharedPreference(Context context) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PrivateKey privateKey = null;
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // An absent preference becomes an empty string before decoding; any later failure in
            // decryption or key parsing is printed and null is returned.
            byte[] securedPrivateKey = Base64.decode(sharedPreferences.getString("PrivateKey", ""));
            byte[] securedSecretKey = Base64.decode(sharedPreferences.getString("SecretKey", ""));
            // CryptoUtil.decrypt combines the two decoded preference values, and its output must
            // be PKCS#8 bytes of an RSA private key for generatePrivate to succeed.
            byte[] secretKey = CryptoUtil.getInstance().decrypt(securedSecretKey, securedPrivateKey);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(secretKey);
            privateKey = keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return privateKey;
    }

    public String getDeviceID(Context context) {
        String deviceId = getDeviceIDFromFile(context);
        // A stored ID is returned as is; only a freshly derived one, from a certificate or else a
        // random UUID, is saved, so later calls return the same value.
        if (deviceId.trim().length() == 0) {
            // JP_CODES must already be set by readJPJson; if it is null, the for-each in
            // getDeviceIDFromCertificates throws NullPointerException, which is not caught on this
            // path.
            deviceId = getDeviceIDFromCertificates(Constants.JP_CODES);
            if (deviceId.trim().length() == 0) {
                deviceId = getDeviceIDRandom(context);
            }
            saveDeviceID(context, deviceId);
        }
        return deviceId;
    }

    public String getDeviceIDFromFile(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        String deviceId = sharedPrefs.getString(PREF_UNIQUE_ID, "");
        return deviceId;
    }

    public String getDeviceIDRandom(Context context) {
        return UUID.randomUUID().toString();
    }

    public String getDeviceIDFromCertificates(String[] jpCodes) {
        String deviceId = "";
        // Each code is used as a key store alias, and the first non-blank ID ends the search; if
        // none is found, the last code's blank value is returned, and an empty array returns "".
        for (String jpCode : jpCodes) {
            deviceId = getDeviceIDFromCertificate(jpCode);
            Log.i("DeviceID", "DeviceID from certificate " + deviceId);
            if (deviceId.trim().length() > 0) {
                break;
            }
        }
        return deviceId;
    }

    public String getAliasFromCertificate(String alias) {
        String organization = "";
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            if (ks.containsAlias(alias)) {
                Certificate certificate = ks.getCertificate(alias);
                if (certificate instanceof X509Certificate) {
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    X500Name x500name = new JcaX509CertificateHolder(x509Certificate).getSubject();
                    // Taking element 0 requires the subject to have an O attribute; with none,
                    // ArrayIndexOutOfBoundsException is thrown, and none of the catch clauses
                    // below handle it, so it reaches the caller.
                    RDN organizationRdn = x500name.getRDNs(BCStyle.O)[0];
                    // Only the first value of the first O RDN is used.
                    organization = IETFUtils.valueToString(organizationRdn.getFirst().getValue());
                }
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return organization;
    }

    public String getDeviceIDFromCertificate(String alias) {
        String deviceId = "";
        try {
            KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
            ks.load(null);
            if (ks.containsAlias(alias)) {
                Certificate certificate = ks.getCertificate(alias);
                if (certificate instanceof X509Certificate) {
                    X509Certificate x509Certificate = (X509Certificate) certificate;
                    X500Name x500name = new JcaX509CertificateHolder(x509Certificate).getSubject();
                    // As in getAliasFromCertificate, element 0 requires an OU attribute, and the
                    // resulting ArrayIndexOutOfBoundsException is not caught here.
                    RDN organizationalUnitRdn = x500name.getRDNs(BCStyle.OU)[0];
                    deviceId = IETFUtils.valueToString(organizationalUnitRdn.getFirst().getValue());
                    // Every occurrence of the prefix is removed: an OU of "Android-abc123" gives
                    // "abc123".
                    deviceId = deviceId.replace("Android-", "");
                }
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    public void saveDeviceID(Context context, String deviceId) {
        // The ID is kept in a private preferences file named PREF_UNIQUE_ID under the key of the
        // same name, and commit writes it synchronously.
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
        prefsEditor.putString(PREF_UNIQUE_ID, deviceId);
        prefsEditor.commit();
    }
}
