/*
 * Serializable record of a saved payment means with plain getters and setters. Two extra flags
 * mark the option offered by default and the account that receives a chat's money; both start
 * false.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;

/**
 * A saved way to pay (a bank account or card): its method, bank code, masked number, the token
 * the payment server gave for it and the user's name for it.
 */
public class PaymentOption implements Serializable {

    /**
     * Method name; PayDetails.getPayMethodValue yields the same names ("bank", "master", "visa")
     * for pay methods 1, 3 and 4.
     */
    private String method;
    private String code;
    /**
     * Stored as given; this class does no masking of its own.
     */
    private String card_no;
    private String token;
    private String nickname;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCard_no() {
        return card_no;
    }

    public void setCard_no(String card_no) {
        this.card_no = card_no;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The account a HelaPay payment was last made from, offered first. */
    private boolean isDefault;

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * The setter drops the "is" prefix (setDefault), while the getter is isDefault.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /** The bank account the chat's money is paid into (set from the chat's account picker). */
    private boolean isReceivingBank;

    public boolean isReceivingBank() {
        return isReceivingBank;
    }

    public void setReceivingBank(boolean receivingBank) {
        isReceivingBank = receivingBank;
    }
}
