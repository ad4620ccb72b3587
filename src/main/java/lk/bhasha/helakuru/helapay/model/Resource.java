/*
 * Wraps a value with a numeric state and a message, so one LiveData can carry results, errors and
 * loading alike. The static factories fix the state code.
 */
package lk.bhasha.helakuru.helapay.model;

import javax.annotation.Nullable;

/**
 * A value handed from the repository to the screens with its state: 1 success, 2 error, 3 loading,
 * and a message (e.g. "next" for a further page to append).
 */
public class Resource<T> {
    /**
     * Callers compare this with the codes the factories use: 1, 2 or 3.
     */
    private final int status;
    private final T data;
    /**
     * The repository uses this as a tag: "filter" replaces a list, "next" appends a page and
     * "remote" marks server data. On errors it holds the failure text.
     */
    private final String message;

    public Resource(int status, @Nullable T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> success(@Nullable T data, String message) {
        return new Resource<>(1, data, message);
    }

    public static <T> Resource<T> error(@Nullable T data, String message) {
        return new Resource<>(2, data, message);
    }

    public static <T> Resource<T> loading(@Nullable T data, String message) {
        return new Resource<>(3, data, message);
    }

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }
}
