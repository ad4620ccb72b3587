/*
 * Carries a chat link and the time it was last updated, both kept as unparsed strings.
 */
package lk.bhasha.helakuru.chat_module.model;

import java.io.Serializable;

public class ChatLinkResponse implements Serializable {

    private String chat_link;
    private String updated_time;

    public String getChat_link() {
        return chat_link;
    }

    public String getUpdated_time() {
        return updated_time;
    }

    public void setChat_link(String chat_link) {
        this.chat_link = chat_link;
    }

    public void setUpdated_time(String updated_time) {
        this.updated_time = updated_time;
    }
}
