/*
 * Serializable holder for an OAuth token reply. The snake_case field names and accessors follow
 * the JSON keys access_token, token_type and expires_in, so those names have to stay as they are.
 */
package lk.bhasha.helakuru.echannelling_module.model;

import java.io.Serializable;

/**
 * The partner service's OAuth access token.
 */
@SuppressWarnings("unused")
public class EChannelingToken implements Serializable {
    private String access_token;
    private String token_type;
    /**
     * The lifetime as the server sends it; in OAuth this is a number of seconds from issue, not a
     * point in time.
     */
    private long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(long expires_in) {
        this.expires_in = expires_in;
    }
}
