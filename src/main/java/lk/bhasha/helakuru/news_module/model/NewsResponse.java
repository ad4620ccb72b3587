/*
 * Holds a status and a list of BaseFeature items; getPosts returns the field named data.
 */
package lk.bhasha.helakuru.news_module.model;

import java.util.List;

import lk.bhasha.helakuru.model.BaseFeature;

public class NewsResponse {

    private Status status;
    private List<BaseFeature> data;

    public NewsResponse() {
    }

    public Status getStatus() {
        return status;
    }

    public List<BaseFeature> getPosts() {
        return data;
    }
}
