package lk.bhasha.helakuru.fact_module.model;

/**
 * Result handed to a RepositoryObserver: a status code, its message and the data it concerns.
 */
public class ObserverResult<T extends BaseModel> {
    private final String code;
    private final String message;
    private final T data;

    public ObserverResult(String code, String message, T data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public String getCode() {
        return code;
    }
}
