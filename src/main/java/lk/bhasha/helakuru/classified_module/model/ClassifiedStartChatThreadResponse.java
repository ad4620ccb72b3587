/*
 * Serializable response that holds a CategoryList.Status block and a ChatThreadData payload.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;

public class ClassifiedStartChatThreadResponse implements Serializable {
    private ChatThreadData data;
    private CategoryList.Status status;

    public ChatThreadData getData() {
        return data;
    }

    public CategoryList.Status getStatus() {
        return status;
    }

    public void setData(ChatThreadData data) {
        this.data = data;
    }

    public void setStatus(CategoryList.Status status) {
        this.status = status;
    }


    /**
     * Declares no members, so an instance carries nothing except its hidden reference to the
     * enclosing response.
     */
    public class ChatThreadData{

    }


}
