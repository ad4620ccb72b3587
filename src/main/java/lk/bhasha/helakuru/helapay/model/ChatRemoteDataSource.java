/*
 * Extends Resource with a SourceType naming which chat operation produced the status, data and
 * message, so results of contact checks, conversation and message fetches, sends and status
 * queries can be told apart.
 */
package lk.bhasha.helakuru.helapay.model;

import javax.annotation.Nullable;

public class ChatRemoteDataSource<T> extends Resource<T> {
    private final SourceType sourceType;

    public ChatRemoteDataSource(SourceType sourceType, int status, T data, String message) {
        super(status, data, message);
        this.sourceType = sourceType;
    }

    /**
     * The factories fix the status code: Loaning passes 3, Error 2 and Success 1; data may be null
     * in each.
     */
    public static <T> ChatRemoteDataSource<T> Loaning(SourceType sourceType, @Nullable T data, String message) {
        return new ChatRemoteDataSource<>(sourceType, 3, data, message);
    }

    public static <T> ChatRemoteDataSource<T> Error(SourceType sourceType, @Nullable T data, String message) {
        return new ChatRemoteDataSource<>(sourceType, 2, data, message);
    }

    public static <T> ChatRemoteDataSource<T> Success(SourceType sourceType, @Nullable T data, String message) {
        return new ChatRemoteDataSource<>(sourceType, 1, data, message);
    }

    public SourceType getSourceType() {
        return sourceType;
    }

    public enum SourceType {
        CHECK_CONTACT,
        GET_CONVERSATIONS,
        GET_MESSAGES,
        SEND_MESSAGES,
        GET_STATUS
    }
}
