/*
 * Same shape as NewsResponse: a status, and a BaseFeature list returned by getPosts. There are no
 * setters, and the constructor leaves both null.
 */
package lk.bhasha.helakuru.news_module.model;

import java.util.List;

import lk.bhasha.helakuru.model.BaseFeature;

public class SingleNewsResponse {

    private Status status;
    private List<BaseFeature> data;

    public SingleNewsResponse() {
    }

    public Status getStatus() {
        return status;
    }

    public List<BaseFeature> getPosts() {
        return data;
    }
}
