/*
 * Pairs a Response with an error. Each factory fills one field and leaves the other null, and
 * isError checks only the error field. A Result made by response() therefore reports false, and
 * callers read response().
 */
package app.retrofit.rx;

import retrofit2.Response;

/** A call's response, or the error that ended it. */
public final class Result<T> {
    private final Response<T> response;
    private final Throwable error;

    private Result(Response<T> response, Throwable error) {
        this.response = response;
        this.error = error;
    }

    /**
     * Package-private, so only code in app.retrofit.rx builds Results.
     */
    static <T> Result<T> response(Response<T> response) {
        return new Result<>(response, null);
    }

    static <T> Result<T> error(Throwable error) {
        return new Result<>(null, error);
    }

    public Response<T> response() {
        return response;
    }

    public Throwable error() {
        return error;
    }

    public boolean isError() {
        return error != null;
    }
}
