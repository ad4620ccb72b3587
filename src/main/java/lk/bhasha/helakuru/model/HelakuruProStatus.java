/*
 * Holds a subscription record that Gson fills from JSON, where short keys such as sts, tndt and
 * sbdt map onto the fields, and saves it. The boolean proStatus alone decides the status text:
 * both getSubscriptionStatus and saveInPreference rewrite subscriptionStatus from it.
 * saveInPreference encrypts each value with Utils.encrypt and writes it to a named
 * SharedPreferences file, turning the two date strings into epoch milliseconds first. It then
 * builds the user from the given builder and stores that user.
 */
package lk.bhasha.helakuru.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lk.bhasha.helakuru.util.Utils;

public class HelakuruProStatus implements Serializable {
    /**
     * Pattern for both stored dates; a value in any other layout fails to parse and is saved as 0.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String msisdn;
    private String card;
    private String subscriptionStatus;
    private String subscriptionId;
    @SerializedName("amnt")
    private String amount;
    @SerializedName("mth")
    private String paymentMethod;
    @SerializedName("tndt")
    private String validUntil = "";
    @SerializedName("rec")
    private String recurrence;
    @SerializedName("sbdt")
    private String subscriptionDate;
    private String des;
    @SerializedName("sts")
    private boolean proStatus;


    public String getMsisdn() {
        return msisdn;
    }

    public String getSubscriptionStatus() {
        // The field is overwritten on every call, so a value that came from JSON is never
        // returned; only proStatus chooses ACTIVE or DEACTIVATED.
        if (proStatus) {
            subscriptionStatus = "ACTIVE";
        } else {
            subscriptionStatus = "DEACTIVATED";
        }
        return subscriptionStatus;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getValidUntil() {
        return validUntil;
    }

    public void setValidUntil(String validUntil) {
        this.validUntil = validUntil;
    }

    public boolean isProStatus() {
        return proStatus;
    }

    public void setProStatus(boolean proStatus) {
        this.proStatus = proStatus;
    }

    public String getSubscriptionDate() {
        return subscriptionDate;
    }

    public void setSubscriptionDate(String subscriptionDate) {
        this.subscriptionDate = subscriptionDate;
    }

    public String getDesc() {
        return des;
    }

    public void setDesc(String des) {
        this.des = des;
    }

    public String getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(String subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    /**
     * Card and recurrence are written only when non-empty, and subscriptionId whenever it is
     * non-null, even if empty. A skipped key keeps whatever value was saved there before. Every
     * other key is overwritten on each call.
     */
    public void saveInPreference(Context context, HelakuruUser.Builder builder) {
        SharedPreferences sharedPreferences = Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004");
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String encryptedActivated, encryptedAmount, encryptedPaymentMethod, encryptedValidUntil, encryptedSubscriptionDate;

        // Recomputed here because getSubscriptionStatus may not have run before saving.
        if (proStatus)
            subscriptionStatus = "ACTIVE";
        else
            subscriptionStatus = "DEACTIVATED";

        encryptedActivated = Utils.encrypt(context, subscriptionStatus);
        // Dates are stored as millisecond counts in text form; a null, "null", empty or malformed
        // date becomes "0".
        encryptedValidUntil = Utils.encrypt(context, String.valueOf(convertStringDateToLong(validUntil)));
        encryptedAmount = Utils.encrypt(context, amount);
        encryptedPaymentMethod = Utils.encrypt(context, paymentMethod);

        if (card != null && !card.isEmpty()) {
            String e = Utils.encrypt(context, card);
            editor.putString("card_details", e);
        }
        if (recurrence != null && !recurrence.isEmpty()) {
            String r = Utils.encrypt(context, recurrence);
            editor.putString("recurrence", r);
        }

        if (subscriptionId != null) {
            String s = Utils.encrypt(context, subscriptionId);
            editor.putString("subscription_id", s);
        }

        encryptedSubscriptionDate = Utils.encrypt(context, String.valueOf(convertStringDateToLong(subscriptionDate)));

        editor.putString("subscribed_valid_until_encrypted", encryptedValidUntil);
        editor.putString("payment_method", encryptedPaymentMethod);
        editor.putString("subscription_date", encryptedSubscriptionDate);
        editor.putString("is_activated_encrypted", encryptedActivated);
        editor.putString("amount_encrypted", encryptedAmount);
        // apply queues the write and returns without waiting; the user built below is stored
        // separately through Utils.saveHelakuruObject.
        editor.apply();
        HelakuruUser moUser = builder.build();
        Utils.saveHelakuruObject(context, moUser);
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public void setRecurrence(String recurrence) {
        this.recurrence = recurrence;
    }

    /**
     * Parses in the default time zone with a new formatter on each call. The literal text "null"
     * is treated like a real null, and a ParseException is printed and swallowed, so every failure
     * returns 0 instead of throwing.
     */
    private long convertStringDateToLong(String timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        Date parsedDate;
        long time_stamp = 0;
        if (timestamp != null && !timestamp.equals("null")) {
            try {
                parsedDate = sdf.parse(timestamp);
                time_stamp = parsedDate.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time_stamp;
    }
}
