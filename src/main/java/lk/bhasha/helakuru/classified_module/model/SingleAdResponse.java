/*
 * Serializable response holding one ad and a SellingItemList.Status block. The fields are public
 * and also have accessors, so either route can read or replace them; ads holds a single
 * SellingItem, not a list.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;

public class SingleAdResponse  implements Serializable {

    public SellingItemList.Status status;
    public SellingItemList.SellingItem ads;

    public SellingItemList.SellingItem getAds() {
        return ads;
    }

    public SellingItemList.Status getStatus() {
        return status;
    }

    public void setAds(SellingItemList.SellingItem ads) {
        this.ads = ads;
    }

    public void setStatus(SellingItemList.Status status) {
        this.status = status;
    }
}
