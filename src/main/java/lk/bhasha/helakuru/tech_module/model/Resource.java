/*
 * Holds one repository outcome as an immutable status, payload and message. Screens switch on
 * getStatus() and read getMessage() to tell a page append from a full reload.
 */
package lk.bhasha.helakuru.tech_module.model;

/**
 * A result handed from the repositories to the screens: its status (1 success, 2 error,
 * 3 loading), its data and a message that says what kind of update it is ("page", "new_filter",
 * "all", "update") or, for an error, what went wrong.
 */
public class Resource<T> {

    /**
     * These are the only values status ever takes, because the constructor is private and each
     * factory passes exactly one of them.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int LOADING = 3;

    private final int status;
    private final T data;
    private final String message;

    private Resource(int status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(T data, String message) {
        return new Resource<>(SUCCESS, data, message);
    }

    public static <T> Resource<T> error(T data, String message) {
        return new Resource<>(ERROR, data, message);
    }

    public static <T> Resource<T> loading(T data, String message) {
        return new Resource<>(LOADING, data, message);
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    /**
     * For SUCCESS this is the kind of update, and for ERROR the failure text. It is null if the
     * caller passed none.
     */
    public String getMessage() {
        return message;
    }
}
