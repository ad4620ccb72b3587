// Stand-in for lk.payhere.androidsdk.model.Item (PayHere Android SDK, not served here): one line of a
// payment.
package lk.payhere.androidsdk.model;

import java.io.Serializable;

public class Item implements Serializable {
    private final String id;
    private final String name;
    private final int quantity;
    private final double amount;

    public Item(String id, String name, int quantity, double amount) {
        this.id = id;
        this.name = name;
        this.quantity = quantity;
        this.amount = amount;
    }
}
