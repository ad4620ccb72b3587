/*
 * Holds the fields of one decoded LankaQR payload. A caller feeds it tag by tag through
 * setProperty, passing an empty parentKey for top-level tags and "62" for sub-tags of the
 * additional-data template; the getters then expose what was stored, and setPayLoad keeps the raw
 * text separately. Merchant account tags are cut into fixed-position parts by MerchantAccount, and
 * every "62" sub-tag lands in AdditionalData's map. Nothing here checks the checksum or required
 * tags; callers must do that.
 */
package lk.bhasha.helakuru.helapay.model;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LankaQRData {

    /**
     * Created once in the constructor and never replaced, so the map and reference getters never
     * meet a null holder.
     */
    private final AdditionalData additionalData;

    private int payLoadFormat;
    private int initiationMethod;
    private MerchantAccount merchantIdentity;
    private int merchantCategory;
    private String currency;
    private String amount;
    private int tipIndicator;
    private String country;
    private String merchantName;
    private String merchantCity;
    private String postalCode;
    private String crc;
    private String payLoad;

    public LankaQRData() {
        additionalData = new AdditionalData();
    }

    public int getPayLoadFormat() {
        return payLoadFormat;
    }

    /**
     * Routes one tag by parentKey: "" for top level, "62" for additional data, and any other
     * parent is dropped without logging. A null parentKey throws NullPointerException, and calling
     * again with the same key overwrites the earlier value.
     */
    public void setProperty(String key, String value, String parentKey) throws ClassCastException {
        if (parentKey.equals("")) {
            switch (key) {
                case "00":
                    // Integer.parseInt throws NumberFormatException for a non-numeric value such
                    // as "0A", which propagates to the caller; the same holds for tags 01, 52 and
                    // 55.
                    payLoadFormat = Integer.parseInt(value);
                    break;
                
                case "01":
                    initiationMethod = Integer.parseInt(value);
                    break;
                // Any account tag 26 to 31 builds a new MerchantAccount, so when several are
                // present the last one set wins.
                case "26":
                case "27":
                case "28":
                case "29":
                case "30":
                case "31":
                    merchantIdentity = new MerchantAccount(key, value);
                    break;
                case "52":
                    merchantCategory = Integer.parseInt(value);
                    break;
                case "53":
                    currency = value;
                    break;
                case "54":
                    amount = value;
                    break;
                case "55":
                    tipIndicator = Integer.parseInt(value);
                    break;
                case "58":
                    country = value;
                    break;
                case "59":
                    merchantName = value;
                    break;
                case "60":
                    merchantCity = value;
                    break;
                case "61":
                    postalCode = value;
                    break;
                case "63":
                    // Stored uppercase so a checksum read as lowercase hex still compares equal to
                    // one written in uppercase.
                    crc = value.toUpperCase();
                    break;
                default:
                    // Unknown top-level tags are only logged; parsing goes on.
                    Log.e("LankaQRData", "Undefine tag " + key + " with value " + value);
            }
        } else if (parentKey.equals("62")) {
            // Every sub-tag is put in the map before the switch, so unknown ones are kept too and
            // a repeated key replaces the earlier value.
            additionalData.getData().put(key, value);
            switch (key) {
                case "01":
                    additionalData.setBillNumber(value);
                    break;
                case "02":
                    additionalData.setMobileNumber(value);
                    break;
                case "03":
                    additionalData.setStoreLabel(value);
                    break;
                case "04":
                    additionalData.setLoyaltyNumber(value);
                    break;
                case "05":
                    additionalData.setReference(value);
                    break;
                case "06":
                    additionalData.setCustomerLabel(value);
                    break;
                case "07":
                    additionalData.setTerminalLabel(value);
                    break;
                case "08":
                    additionalData.setPurpose(value);
                    break;
                case "09":
                    additionalData.setConsumerData(value);
                    break;
                default:
                    Log.e("LankaQRData", "Undefine tag " + key + " in parent tag " + parentKey + " with value " + value);
            }
        }
    }

    public String getAmount() {
        return amount;
    }

    public String getPayLoad() {
        return payLoad;
    }

    public void setPayLoad(String payLoad) {
        this.payLoad = payLoad;
    }

    public int getInitiationMethod() {
        return initiationMethod;
    }

    /**
     * These merchant getters dereference merchantIdentity, so they throw NullPointerException when
     * no tag 26 to 31 was set.
     */
    public String getMerchantIdentityTag() {
        return merchantIdentity.getTag();
    }

    public String getMerchantIdentityData() {
        return merchantIdentity.getData();
    }

    public String getMerchantBankCode() {

        return merchantIdentity.getBankCode();
    }

    public String getMerchantPan() {
        return merchantIdentity.getPan();
    }

    public String getMerchantId() {
        return merchantIdentity.getMerchantId();
    }

    public int getMerchantCategory() {
        return merchantCategory;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountry() {
        return country;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantCity() {
        return merchantCity;
    }

    public String getPostalCode() {
        return postalCode;
    }

    /**
     * Returns the live map, not a copy; changes made through it are seen by getReference.
     */
    public Map<String, String> getAdditionalData() {
        return additionalData.getData();
    }

    /**
     * Prefers sub-tag 05; without it, falls back to one value from the map, picked by HashMap
     * iteration order rather than tag order, and returns an empty string when the map is empty.
     */
    public String getReference() {
        if (additionalData.getReference() == null) {
            if (additionalData.getData() != null && !additionalData.getData().isEmpty()) return additionalData.getData().entrySet().iterator().next().getValue();
            else return "";
        } else return additionalData.getReference();
    }

    public String getCrc() {
        return crc;
    }

    /*--------------------------------------Sub Classes ----------------------------------------*/
    static class MerchantAccount {

        private final String tag;
        private final String data;
        private final String bankCode;
        private final String pan;
        private final String merchantId;

        /**
         * Cuts data at fixed offsets: pan is everything from index 4, bankCode is indexes 5 to 8
         * and merchantId indexes 9 to 27, so a value shorter than 28 characters throws
         * StringIndexOutOfBoundsException. For a 30-character value, pan has 26 characters and
         * merchantId 19.
         */
        MerchantAccount(String tag, String data) {
            this.data = data;
            this.tag = tag;
            this.pan = data.substring(4);
            this.bankCode = data.substring(5, 9);
            this.merchantId = data.substring(9, 28);
        }

        String getTag() {
            return tag;
        }

        String getData() {
            return data;
        }

        String getBankCode() {
            return bankCode;
        }

        String getPan() {
            return pan;
        }

        String getMerchantId() {
            return merchantId;
        }
    }

    /**
     * Keeps every "62" sub-tag in the map and copies the known ones into named fields; of those,
     * only reference has a getter here.
     */
    static class AdditionalData {
        private Map<String, String> data = new HashMap<>();
        private String reference;
        private String billNumber;
        private String LoyaltyNumber;
        private String customerLabel;
        private String terminalLabel;
        private String purpose;
        private String consumerData;
        private String mobileNumber;
        private String storeLabel;

        public AdditionalData() {

        }

        public Map<String, String> getData() {
            return data;
        }

        public void setData(Map<String, String> data) {
            this.data = data;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public void setBillNumber(String billNumber) {
            this.billNumber = billNumber;
        }

        public void setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
        }

        public void setStoreLabel(String storeLabel) {
            this.storeLabel = storeLabel;
        }

        public void setLoyaltyNumber(String loyaltyNumber) {
            LoyaltyNumber = loyaltyNumber;
        }

        public void setCustomerLabel(String customerLabel) {
            this.customerLabel = customerLabel;
        }

        public void setTerminalLabel(String terminalLabel) {
            this.terminalLabel = terminalLabel;
        }

        public void setPurpose(String purpose) {
            this.purpose = purpose;
        }

        public void setConsumerData(String consumerData) {
            this.consumerData = consumerData;
        }
    }
}
