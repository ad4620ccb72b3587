/*
 * Serializable row of a chat list. It holds the thread reference id, the ad id, the seller and
 * buyer ids and names, the embedded ad, the last update time, the last message and the ad title.
 * All values come through the ten-argument constructor or the setters, since there is no no-arg
 * constructor.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;
import java.util.Date;

public class ClassifiedChatListItem implements Serializable {

    private String ref_id;
    private int ad_id;
    private String seller_fuid;
    private String buyer_fuid;
    private Date last_update_time;
    private String last_message;
    /**
     * Kept separately from ad's own title; nothing in this class keeps the two equal.
     */
    private String ad_title;
    private String seller_name;
    private String buyer_name;

    /**
     * SellingItem is an inner class of SellingItemList, so Java serialization of this row also
     * writes the enclosing SellingItemList, including every ad in it.
     */
    private SellingItemList.SellingItem ad;


    /**
     * The ids and names are all Strings, so swapping seller_fuid with buyer_fuid, or seller_name
     * with buyer_name, compiles but mislabels the two parties.
     */
    public ClassifiedChatListItem(String ref_id, int ad_id, String seller_fuid, String buyer_fuid, String seller_name, String buyer_name,
                                  SellingItemList.SellingItem ad, Date last_update_time,
                                  String last_message, String ad_title) {
        this.ref_id = ref_id;
        this.ad_id = ad_id;
        this.seller_fuid = seller_fuid;
        this.buyer_fuid = buyer_fuid;
        this.seller_name = seller_name;
        this.buyer_name = buyer_name;
        this.ad = ad;
        this.last_update_time = last_update_time;
        this.last_message = last_message;
        this.ad_title = ad_title;
    }

    public SellingItemList.SellingItem getAd() {
        return ad;
    }

    public int getAd_id() {
        return ad_id;
    }

    public String getAd_title() {
        return ad_title;
    }

    public String getBuyer_fuid() {
        return buyer_fuid;
    }

    public String getBuyer_name() {
        return buyer_name;
    }

    public String getLast_message() {
        return last_message;
    }

    public Date getLast_update_time() {
        return last_update_time;
    }

    public String getRef_id() {
        return ref_id;
    }

    public String getSeller_fuid() {
        return seller_fuid;
    }

    public String getSeller_name() {
        return seller_name;
    }

    public void setAd(SellingItemList.SellingItem ad) {
        this.ad = ad;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    public void setAd_title(String ad_title) {
        this.ad_title = ad_title;
    }

    public void setBuyer_fuid(String buyer_fuid) {
        this.buyer_fuid = buyer_fuid;
    }

    public void setBuyer_name(String buyer_name) {
        this.buyer_name = buyer_name;
    }

    public void setLast_message(String last_message) {
        this.last_message = last_message;
    }

    public void setLast_update_time(Date last_update_time) {
        this.last_update_time = last_update_time;
    }

    public void setRef_id(String ref_id) {
        this.ref_id = ref_id;
    }

    public void setSeller_fuid(String seller_fuid) {
        this.seller_fuid = seller_fuid;
    }

    public void setSeller_name(String seller_name) {
        this.seller_name = seller_name;
    }
}
