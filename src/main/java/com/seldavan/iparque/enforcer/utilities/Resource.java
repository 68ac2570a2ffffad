/*
 * Immutable wrapper that pairs a payload with a load status, an optional message and an optional
 * API error. Static factories fill the fields for each state. success and loading carry data only.
 * One error form carries a message and data that may be null, and the other carries only an
 * ApiException.
 */
package com.seldavan.iparque.enforcer.utilities;

import com.seldavan.sdk.iparque.exceptions.ApiException;

public class Resource<T> {

    public final Status status;
    public final T data;
    public final String message;
    public final ApiException apiError;

    public Resource(Status status, T data, String message, ApiException apiError) {
        this.status = status;
        this.data = data;
        this.message = message;
        this.apiError = apiError;
    }

    public static <T> Resource<T> success(T data) {
        return new Resource(Status.SUCCESS, data, null, null);
    }

    public static <T> Resource<T> error(String message, T data) {
        return new Resource(Status.ERROR, data, message, null);
    }

    public static <T> Resource<T> error(ApiException error) {
        return new Resource(Status.ERROR, null, null, error);
    }

    public static <T> Resource<T> loading(T data) {
        return new Resource(Status.LOADING, data, null, null);
    }

    /**
     * Equality covers status, message and data; apiError is not compared, so two errors that
     * differ only in their exception are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Resource<?> resource = (Resource<?>) o;

        if (status != resource.status) return false;
        if (message != null ? !message.equals(resource.message) : resource.message != null)
            return false;
        return data != null ? data.equals(resource.data) : resource.data == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, combined with the usual multiply-by-31 scheme; a null
        // message or null data contributes 0.
        int result = status.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Resource{" +
                "status=" + status +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

}
