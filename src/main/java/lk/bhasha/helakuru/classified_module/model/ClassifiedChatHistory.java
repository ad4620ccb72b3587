/*
 * Serializable container for one chat thread: a reference object id, the ad id, a last-update Date
 * and the list of ClassifiedChatContent messages.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ClassifiedChatHistory  implements Serializable {
    private String reference_object_id;
    /**
     * An int, so it reads 0 until setAd_id runs.
     */
    private int ad_id;
    private Date last_updated_time;
    private List<ClassifiedChatContent> chat_item_list;

    public int getAd_id() {
        return ad_id;
    }

    public List<ClassifiedChatContent> getChat_item_list() {
        return chat_item_list;
    }

    public Date getLast_updated_time() {
        return last_updated_time;
    }

    public String getReference_object_id() {
        return reference_object_id;
    }

    public void setAd_id(int ad_id) {
        this.ad_id = ad_id;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show up here.
     */
    public void setChat_item_list(List<ClassifiedChatContent> chat_item_list) {
        this.chat_item_list = chat_item_list;
    }

    public void setLast_updated_time(Date last_updated_time) {
        this.last_updated_time = last_updated_time;
    }

    public void setReference_object_id(String reference_object_id) {
        this.reference_object_id = reference_object_id;
    }
}
