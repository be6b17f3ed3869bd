/*
 * Holds an int code and a message that may be null, and returns both unchanged through its
 * getters. Nothing here checks or interprets the code.
 */
package com.priraro.ssp.request;

/**
 * Error code and message attached to a failed response; both are fixed at construction.
 */
public class AdError {

    private int code;
    private String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
