/*
 * Keeps the status code apart from the message so callers can branch on it; for example, 404 with
 * Not Found gives the message HTTP 404 Not Found.
 */
package com.brarinex.base.net.ex.exception;

/** An HTTP reply outside 2xx. */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
