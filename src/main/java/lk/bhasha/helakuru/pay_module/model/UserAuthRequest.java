/*
 * Holds the single auth token that request classes such as AccountRegisterRequest inherit.
 */
package lk.bhasha.helakuru.pay_module.model;

public class UserAuthRequest {
    private String at;

    public String getAuthToken() {
        return at;
    }

    public void setAuthToken(String authToken) {
        this.at = authToken;
    }
}
