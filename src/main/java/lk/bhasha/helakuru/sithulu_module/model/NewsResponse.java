/*
 * Read-only response pairing a Status with a list of BaseFeature posts from the
 * lk.bhasha.helakuru.model package.
 */
package lk.bhasha.helakuru.sithulu_module.model;

import java.util.List;

import lk.bhasha.helakuru.model.BaseFeature;

public class NewsResponse {
    private Status Status;
    private List<BaseFeature> Posts;

    public NewsResponse() {
    }

    public Status getStatus() {
        return Status;
    }

    public List<BaseFeature> getPosts() {
        return Posts;
    }
}
