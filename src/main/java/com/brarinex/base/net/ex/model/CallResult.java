/*
 * Immutable outcome of one call, built only through success or error.
 */
package com.brarinex.base.net.ex.model;

/**
 * A converted body, or the throwable that ended the call.
 */
public class CallResult<T> {
    private final T body;
    /**
     * Null exactly when the call succeeded; HttpCall relies on this to choose between onSuccess
     * and onError.
     */
    private final Throwable throwable;

    private CallResult(T body, Throwable throwable) {
        this.body = body;
        this.throwable = throwable;
    }

    public static <T> CallResult<T> success(T body) {
        return new CallResult<>(body, null);
    }

    public static <T> CallResult<T> error(Throwable throwable) {
        return new CallResult<>(null, throwable);
    }

    public T getBody() {
        return body;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
