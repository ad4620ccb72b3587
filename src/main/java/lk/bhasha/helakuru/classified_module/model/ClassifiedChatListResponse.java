/*
 * Serializable response that pairs a list of ClassifiedChatListItem threads with a
 * CategoryList.Status block.
 */
package lk.bhasha.helakuru.classified_module.model;

import java.io.Serializable;
import java.util.List;

public class ClassifiedChatListResponse implements Serializable {

    private List<ClassifiedChatListItem> threads;
    private CategoryList.Status status;

    public CategoryList.Status getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, so a caller's edits change this response.
     */
    public List<ClassifiedChatListItem> getThreads() {
        return threads;
    }

    public void setStatus(CategoryList.Status status) {
        this.status = status;
    }

    public void setThreads(List<ClassifiedChatListItem> threads) {
        this.threads = threads;
    }
}
