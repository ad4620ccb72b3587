package com.zennonor.justpay.classes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity class is used to identity the user of the system
 *
 */

public class Identity {

    public String userId;
    public String userName;
    public String emailId;
    public String mobileNo;
    public String justPayCode;
    public String platform;
    public String deviceId;


    /**
     * Shared holder for the current identity. It is public and can be replaced directly or through
     * setInstance.
     */
    public static Identity instance;

    public Identity() {
    }

    /**
     * To get the identity instance for this class
     * @return identity object related to this instance
     */
    public static Identity getInstance() {
        // Lazy creation without synchronization, so two threads calling at once may each build and
        // see a different object.
        if (instance == null) {
            // A newly created identity has every field null until the setters or the full
            // constructor fill it.
            instance = new Identity();
        }
        return instance;
    }

    /**
     * To set the identity instance for this class
     * @param i get the identity instance
     */
    public static void setInstance(Identity i) {
        // Passing null clears the holder, and the next getInstance call then returns a new empty
        // identity.
        instance = i;
    }

    /**
     * Will return the unique device ID of this application
     * @return identity device id in string
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Will return the associated email id of user
     * @return email id of user
     */
    public String getEmailId() {
        return emailId;
    }

    /**
     * will return the identity justpay code
     * @return justpay code
     */
    public String getJustPayCode() {
        return justPayCode;
    }

    /**
     * will return mobile no of user
     * @return user mobile no in string
     */
    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * will return platform that use for current session
     * @return platform in string
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * will return unique user id of this user.
     * @return user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * will return name of the user.
     * @return user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * will set the device id of the device.
     * @param deviceId the unique device id
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * set the email id of user
     * @param emailId email id of the user
     */
    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    /**
     * will set the justpay code of the user
     * @param justPayCode the justpay code
     */
    public void setJustPayCode(String justPayCode) {
        this.justPayCode = justPayCode;
    }

    /**
     *  will set the mobile no for the user
     * @param mobileNo mobile no of the user
     */
    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * will set the platform for the user
     * @param platform platform for the current session
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * will set the unique user id
     * @param userId unique user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * will set the user name
     * @param userName user name
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * mapping the json attributes of the response from server and create
     * identity object
     * @param jsonAttributes json attributes
     * @return created identity, or null if an attribute is missing
     */
    public  Identity fromJson(JSONObject jsonAttributes) {
        // A fresh object is built and returned, so neither this instance nor the shared singleton
        // is changed.
        Identity identity = new Identity();
        // getString throws on any missing key, so one absent attribute makes the whole result null
        // rather than partly filled.
        try {
            identity.deviceId = jsonAttributes.getString("device_id");
            identity.justPayCode = jsonAttributes.getString("justpay_code");
            identity.platform = jsonAttributes.getString("platform");
            identity.userName = jsonAttributes.getString("user_name");
            identity.userId = jsonAttributes.getString("user_id");
            identity.emailId = jsonAttributes.getString("user_email");
            identity.mobileNo = jsonAttributes.getString("user_mobile");
        } catch (JSONException e) {
            // Callers must handle null; no partial identity is ever returned.
            return null;
        }
        return identity;
    }

    /**
     * constructor that takes all the attributes
     * @param deviceId unique device id
     * @param platform platform for current session
     * @param userName name of the user
     * @param userId unique user id
     * @param emailId associated email id
     * @param mobileNo mobile no
     * @param justPayCode justpay code
     */
    public Identity(String deviceId, String platform, String userName, String userId, String emailId, String mobileNo, String justPayCode) {
        this.deviceId = deviceId;
        this.platform = platform;
        this.userName = userName;
        this.userId = userId;
        this.emailId = emailId;
        this.mobileNo = mobileNo;
        this.justPayCode = justPayCode;
    }
}
