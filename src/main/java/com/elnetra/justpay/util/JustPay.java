package com.elnetra.justpay.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * JustPay class contains functions that are required to use with the
 * Android application
 *
 */

public class JustPay {

    /**
     * Lazily created shared instance. Creation is not synchronized.
     */
    public static JustPay instance;

    /**
     * Cache of the device id. The empty string means it is not yet loaded, which getDeviceIDRandom
     * checks for.
     */
    public static String deviceID = "";

    public static Boolean DEBUG = false;

    public static JustPay getInstance() {
        if (instance == null) {
            instance = new JustPay();
        }
        return instance;
    }

    /**
     * check the bankcode exist in the json file
     *
     * @param context current context of the application
     * @param bankCode bank codes which needs to verify
     * @return true if bank code is there else false
     */
    public boolean checkBankCodeExist(Context context, String bankCode) {
        JSONParser parser = new JSONParser();

        try {
            // If the resource is absent, is is null and the NullPointerException falls into the
            // catch, so the result is false.
            InputStream is = context.getClassLoader().getResourceAsStream("res/raw/justpay.json");
            // available() is used as the full length and a single read() is assumed to fill the
            // buffer. Both hold only when the whole resource is readable at once.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String data = new String(buffer, "UTF-8");
            JSONObject jsonObject = (JSONObject) parser.parse(data);
            // The stored value must start with the bank code followed by "_". A missing key gives
            // null, and the catch turns that into false.
            String split = (String) jsonObject.get(bankCode);
            String bank = split.split("_")[0];
            return bank.equals(bankCode);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Will ge the certificate related to alias
     *
     * @param alias       certificate alias
     * @param context     current context
     * @return            certificate related to the alias
     */
    public String getCertificate(String alias, Context context) {
        // This follows the same read pattern as checkBankCodeExist. A failure returns "", while a
        // missing alias returns null.
        JSONParser parser = new JSONParser();
        String certificate = "";
        try {
            InputStream is = context.getClassLoader().getResourceAsStream("res/raw/justpay.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String data = new String(buffer, StandardCharsets.UTF_8);
            JSONObject jsonObject = (JSONObject) parser.parse(data);
            certificate = (String) jsonObject.get(alias);
        } catch (Exception ignored) {
        }
        return certificate;
    }

    /**
     * Will return the device id of the application
     * @param context application context
     * @return             device id of the application
     */
    public String getDeviceID(Context context) {

        // This always goes through the cached path, so after the first call the id is not read
        // again from preferences.
        deviceID = getDeviceIDRandom(context);
        if (DEBUG) {
            Log.e("Native Device ID", deviceID);
        }

        return deviceID;
    }

    /**
     * Will get the random device id
     *
     * @param context  current context of the application
     * @return         random device id
     */
    public String getDeviceIDRandom(Context context) {
        // Preferences are read only when the in-memory cache is empty. After that the static value
        // is reused for the life of the process.
        if (deviceID.length() == 0) {
            final SharedPreferences prefs = context.getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
            String uniqueID = prefs.getString("PREF_UNIQUE_ID", "");

            if (uniqueID.length() == 0) {
                // The UUID is generated once and saved, so it stays the same across restarts until
                // the app data is cleared.
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("PREF_UNIQUE_ID", uniqueID);
                // commit() writes synchronously, so the id is stored before it is returned.
                editor.commit();
            }
            deviceID = uniqueID;
        }

        if (DEBUG) {
            Log.e("Random Device", deviceID);
        }


        return deviceID;
    }

    /**
     *
     * Will return formate date.
     * @param dateString string value datetime
     * @return Date object
     */
    @SuppressLint("SimpleDateFormat")
    public Date getFormattedDate(String dateString) {
        // Only the date part is parsed. For example, "2024-01-31x" still parses to 31 January at
        // local midnight.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = sdf2.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     *  will return LC server URL
     * @param context current context of the application
     * @return                LC server URL
     */
    public String getLCServerUrl(Context context) {
        // The first call loads the file. If the load fails, this still returns null.
        if (Constants.LC_SERVER_URL == null) {
            readJPJson(context);
            return Constants.LC_SERVER_URL;
        } else {
            return Constants.LC_SERVER_URL;
        }
    }

    /**
     * Get a stored certificate
     *
     * @param alias   certificate alias
     * @return        Certificate
     */
    public Certificate getStoredCertificate(String alias) {
        KeyStore keyStore = null;
        try {
            // The AndroidKeyStore needs load(null) before any lookup. Every failure below ends in
            // a null result.
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            if (keyStore.containsAlias(alias)) {
                return keyStore.getCertificate(alias);
            } else {
                return null;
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
        return null;
    }

    /**
     * check the package and current running package exist the same
     *
     * @param context  current context of the application
     * @return         true or false return the running package is same or not
     */
    public boolean isPackageValid(Context context) {
        // If readJPJson succeeds but the file has no "package" key, PACKAGE stays null and the
        // equals call throws.
        if (Constants.PACKAGE == null) {
            // Read the json file
            if (readJPJson(context)) {
                return Constants.PACKAGE.equals(context.getPackageName());
            } else {
                return false;
            }
        }

        return Constants.PACKAGE.equals(context.getPackageName());
    }

    /**
     * Will read the json file
     *
     * @param context current context of the application
     * @return        true if json file exist and read the json file else false
     */
    public boolean readJPJson(Context context) {
        JSONParser parser = new JSONParser();
        try {
            InputStream is = context.getClassLoader().getResourceAsStream("res/raw/justpay.json");
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String data = new String(buffer, StandardCharsets.UTF_8);
            // All four settings are overwritten on each successful read. Missing keys become null.
            JSONObject jsonObject = (JSONObject) parser.parse(data);
            Constants.JP_CODE = (String) jsonObject.get("justpay_code");
            Constants.PACKAGE = (String) jsonObject.get("package");
            Constants.LC_SERVER_URL = (String) jsonObject.get("url");
            Constants.MODE = (String) jsonObject.get("mode");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Will convert the date to formatted string in form of yyyy-MM-dd
     *
     * @param inputDate the input date which needs to be converted.
     * @return          String value of the input date
     */
    @SuppressLint("SimpleDateFormat")
    public String getFormattedDate(Date inputDate) {
        // A null inputDate makes format throw; this method does not catch it.
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        return sdf2.format(inputDate);
    }

}
