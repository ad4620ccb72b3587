/*
 * Read-only holder pairing a Status with a list of DigestNews posts. No setters or constructor are
 * declared, so the getters return null until the fields are filled by other means.
 */
package lk.bhasha.helakuru.gov_news_module.model;

import java.util.List;

import lk.bhasha.helakuru.news_module.model.DigestNews;

public class DigestResponse {

    private Status Status;
    private List<DigestNews> Posts;

    public lk.bhasha.helakuru.gov_news_module.model.Status getStatus() {
        return Status;
    }

    public List<DigestNews> getPosts() {
        return Posts;
    }
}
