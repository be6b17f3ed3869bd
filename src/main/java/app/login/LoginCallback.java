/*
 * Receives one sign-in outcome: the reply text or null, or a cancel.
 */
package app.login;

/**
 * The outcome of one sign-in: the server's reply (null when there is none), or a cancel.
 */
public interface LoginCallback<T> {
    void onResult(T data);

    void onCancel();
}
