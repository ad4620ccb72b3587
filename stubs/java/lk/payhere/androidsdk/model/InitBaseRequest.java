// Stand-in for lk.payhere.androidsdk.model.InitBaseRequest (PayHere Android SDK, not served here):
// the payment the app asks for, passed to PHMainActivity as a Serializable extra.
package lk.payhere.androidsdk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class InitBaseRequest implements Serializable {
    private String merchantId;
    private String notifyUrl;
    private String orderId;
    private String itemsDescription;
    private String currency;
    private double amount;
    private String custom1;
    private String custom2;
    private final Customer customer = new Customer();
    private final List<Item> items = new ArrayList<>();

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setItemsDescription(String itemsDescription) {
        this.itemsDescription = itemsDescription;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCustom1(String custom1) {
        this.custom1 = custom1;
    }

    public void setCustom2(String custom2) {
        this.custom2 = custom2;
    }

    public Customer getCustomer() {
        return customer;
    }

    public List<Item> getItems() {
        return items;
    }
}
