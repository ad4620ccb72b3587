package lk.bhasha.helakuru.fact_module.model;

/**
 * Status object carried by every API response: a code ("200", "201", "401" ...) and its text.
 */
public class ApiStatus extends BaseModel {
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
