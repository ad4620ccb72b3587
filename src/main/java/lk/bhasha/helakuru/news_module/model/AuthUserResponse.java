/*
 * Parsed reply whose status code and token are both checked in Utils.logPuvathUser; a missing
 * status, data or token, or a code other than 200, counts there as a refusal.
 */
package lk.bhasha.helakuru.news_module.model;

/**
 * Reply to authenticating the signed-in user: data.token is the bearer token for the comment and
 * reaction calls.
 */
public class AuthUserResponse {

    private Status status;
    private Data data;

    public Status getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
