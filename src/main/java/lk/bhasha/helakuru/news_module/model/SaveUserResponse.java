/*
 * Only its status is read: Utils.saveUser treats a code of 200 as signed in and anything else as
 * refused.
 */
package lk.bhasha.helakuru.news_module.model;

/**
 * Reply to saving the authenticated user on the news server.
 */
public class SaveUserResponse {

    private Status status;

    public Status getStatus() {
        return status;
    }
}
