/*
 * One mutable object carries a payment through the pay flow: the caller adds items and sets the
 * method and order details, and the pay screens read them back. getTotal recomputes the sum from
 * the items on every call, while the separate amount string holds whatever a caller set. The items
 * list is final and grows only through addItem, and getItems returns that same list. Defaults are
 * currency LKR, showResult and enableMethod true, and pay method 0.
 */
package lk.bhasha.helakuru.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One payment handed between the modules and the pay module: what is bought (items, whose sum is
 * the total), how it is paid (pay method, saved payment option, service charge) and the merchant,
 * order and subscription details the payment servers need. Pay methods: 0 none chosen, 1 HelaPay
 * bank account, 3 or 4 card, 6 Pro Stars, 100 a new card.
 */
public class PayDetails implements Serializable {

    /**
     * 0 until setPayMethod is called; getPayMethodValue maps it to a saved option's method name.
     */
    private int payMethod;
    private String orderId;
    private String reference;
    private String timestamp;
    private PaymentOption paymentOption;
    /**
     * Final and created here, so it is never null. addItem appends to it, and a repeated item id
     * becomes a second line rather than being merged.
     */
    private final List<Item> items = new ArrayList<>();
    /**
     * Held apart from the items and not included in getTotal.
     */
    private double serviceCharge;
    /**
     * Has no setter, so every payment here is in LKR.
     */
    private String currency = "LKR";
    private String itemDescription;
    private String notifyBaseUrl;
    private String payhereMerchantCode;
    private String custom1;
    private String custom2;
    private boolean addBank;
    /**
     * Defaults to true; callers turn it off with setShowResult.
     */
    private boolean showResult = true;
    /**
     * Defaults to true and has no setter in this class.
     */
    private boolean enableMethod = true;
    /**
     * Typed as Serializable, so the whole object stays serializable with it set.
     */
    private Serializable errorResult;
    private String helapayMerchantCode;
    private String checkSum;
    private String descriptor;
    private String lankaQr;
    private String businessId;
    private boolean subscription;
    private String sPlan;
    private String trialCode;
    /**
     * A string set by callers, separate from getTotal, which is computed from the items; this
     * class does not keep the two in step.
     */
    private String amount;
    private String crc;
    private String direct_process;
    private String merchant;
    private String brand;

    /** A line of the order; its amount is the unit price. */
    public static class Item implements Serializable {
        /**
         * Not final, unlike the name and quantity, so setItemId can replace it after the item is
         * built.
         */
        private String itemId;
        private final String itemName;
        private double amount;
        private final int quantity;

        /**
         * amount is the price of one unit and quantity multiplies it in getTotal. A quantity of 0
         * drops the line from the total but keeps it in the list.
         */
        public Item(String itemId, String itemName, double amount, int quantity) {
            this.itemId = itemId;
            this.itemName = itemName;
            this.amount = amount;
            this.quantity = quantity;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public double getAmount() {
            return amount;
        }

        public int getQuantity() {
            return quantity;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        /**
         * Changing the unit price changes the next getTotal, because the total is not cached.
         */
        public void setAmount(double amount) {
            this.amount = amount;
        }
    }

    public void addItem(String itemId, String itemName, double amount) {
        // Quantity 1, so the amount counts once in the total.
        addItem(itemId, itemName, amount, 1);
    }

    public void addItem(String itemId, String itemName, double amount, int quantity) {
        items.add(new Item(itemId, itemName, amount, quantity));
    }

    public List<Item> getItems() {
        return items;
    }

    /** The sum of the items' amounts times their quantities (the service charge is kept apart). */
    public double getTotal() {
        // Starts at 0, so an empty order totals 0. For example, items at 250.0 x 2 and 100.0 x 1
        // give 500.0 + 100.0 = 600.0.
        double total = 0;
        for (Item item : items) {
            total += item.getAmount() * item.getQuantity();
        }
        return total;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public void setPayMethod(int payMethod) {
        this.payMethod = payMethod;
    }

    /** The saved payment options' method name for the pay method: "bank", "master" or "visa". */
    public String getPayMethodValue() {
        // Only 1, 3 and 4 map to a name. Any other value, including 0, 6 and 100, gives an empty
        // string; for example, a Pro Stars payment (6) matches no saved option name.
        switch (payMethod) {
            case 1:
                return "bank";
            case 3:
                return "master";
            case 4:
                return "visa";
            default:
                return "";
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public PaymentOption getPaymentOption() {
        return paymentOption;
    }

    public void setPaymentOption(PaymentOption paymentOption) {
        this.paymentOption = paymentOption;
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getCurrency() {
        return currency;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public void setItemDescription(String itemDescription) {
        this.itemDescription = itemDescription;
    }

    public String getNotifyBaseUrl() {
        return notifyBaseUrl;
    }

    public String getPayhereMerchantCode() {
        return payhereMerchantCode;
    }

    public String getCustom1() {
        return custom1;
    }

    public String getCustom2() {
        return custom2;
    }

    public boolean isAddBank() {
        return addBank;
    }

    public void setAddBank(boolean addBank) {
        this.addBank = addBank;
    }

    public boolean isShowResult() {
        return showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    public boolean isEnableMethod() {
        return enableMethod;
    }

    public Serializable getErrorResult() {
        return errorResult;
    }

    public void setErrorResult(Serializable errorResult) {
        this.errorResult = errorResult;
    }

    public String getHelapayMerchantCode() {
        return helapayMerchantCode;
    }

    public void setHelapayMerchantCode(String helapayMerchantCode) {
        this.helapayMerchantCode = helapayMerchantCode;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }

    public String getDescriptor() {
        return descriptor;
    }

    public void setDescriptor(String descriptor) {
        this.descriptor = descriptor;
    }

    public String getLankaQr() {
        return lankaQr;
    }

    public void setLankaQr(String lankaQr) {
        this.lankaQr = lankaQr;
    }

    public String getBusinessId() {
        return businessId;
    }

    public boolean isSubscription() {
        return subscription;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public String getsPlan() {
        return sPlan;
    }

    public void setsPlan(String sPlan) {
        this.sPlan = sPlan;
    }

    public String getTrialCode() {
        return trialCode;
    }

    public void setTrialCode(String trialCode) {
        this.trialCode = trialCode;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public String getDirect_process() {
        return direct_process;
    }

    public void setDirect_process(String direct_process) {
        this.direct_process = direct_process;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }
}
