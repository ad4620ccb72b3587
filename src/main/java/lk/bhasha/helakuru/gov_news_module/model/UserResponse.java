/*
 * A read-only reply that holds a Status and a nested User. The field names match their type names,
 * and the nested User carries only the service's user id, as text.
 */
package lk.bhasha.helakuru.gov_news_module.model;

/**
 * Reply to logging the signed-in user with the news service: the status and the service's id for
 * the user.
 */
public class UserResponse {

    private Status Status;
    private User User;

    public lk.bhasha.helakuru.gov_news_module.model.Status getStatus() {
        return Status;
    }

    public User getUser() {
        return User;
    }

    public static class User {
        private String user_id;

        public String getUser_id() {
            return user_id;
        }
    }
}
