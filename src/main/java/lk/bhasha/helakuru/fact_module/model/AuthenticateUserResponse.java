package lk.bhasha.helakuru.fact_module.model;

/**
 * Response to authenticating the signed-in user: the bearer token for the fact API and whether the
 * user is already registered (active) there.
 */
public class AuthenticateUserResponse extends BaseModel {
    private ApiStatus status;
    private Data data;

    public ApiStatus getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data extends BaseModel {
        private String token;
        private boolean active;

        public String getToken() {
            return token;
        }

        public boolean isActive() {
            return active;
        }
    }
}
