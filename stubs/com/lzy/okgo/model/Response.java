package com.lzy.okgo.model;

/**
 * Stand-in for the OkGo download helper's result (OkGo is not served by any registry here): the
 * converted body on success, or the failure.
 */
public final class Response<T> {
    private final T body;
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public T body() {
        return body;
    }

}
