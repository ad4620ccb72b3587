package lk.bhasha.helakuru.fact_module.model;

/**
 * Response to registering the user with the fact API; data is the stored fact user.
 */
public class UserSaveModel extends BaseModel {
    private ApiStatus status;
    private UserData data;

    public ApiStatus getStatus() {
        return status;
    }

    public UserData getData() {
        return data;
    }

    public static class UserData extends BaseModel {
    }
}
