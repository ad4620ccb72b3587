/*
 * Read-only holder of a Status and DigestNews posts; the constructor leaves both null.
 */
package lk.bhasha.helakuru.news_module.model;

import java.util.List;

public class DigestResponse {

    private Status Status;
    private List<DigestNews> Posts;

    public DigestResponse() {
    }

    public Status getStatus() {
        return Status;
    }

    public List<DigestNews> getPosts() {
        return Posts;
    }
}
