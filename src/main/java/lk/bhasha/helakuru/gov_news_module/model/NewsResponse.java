/*
 * Read-only holder pairing a Status with a list of GovNews posts. With no setters, the fields stay
 * null until they are filled by other means.
 */
package lk.bhasha.helakuru.gov_news_module.model;

import java.util.List;

import lk.bhasha.helakuru.model.GovNews;

public class NewsResponse {

    private Status Status;
    private List<GovNews> Posts;

    public lk.bhasha.helakuru.gov_news_module.model.Status getStatus() {
        return Status;
    }

    public List<GovNews> getPosts() {
        return Posts;
    }
}
