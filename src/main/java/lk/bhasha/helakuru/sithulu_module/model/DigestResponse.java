/*
 * Read-only response with a Status and a list of DigestNews posts; neither has a setter.
 */
package lk.bhasha.helakuru.sithulu_module.model;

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
