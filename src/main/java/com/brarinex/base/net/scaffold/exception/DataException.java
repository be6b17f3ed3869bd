/*
 * Wraps a reply whose responseCode signals failure; the reply stays reachable through
 * getResponseX, and its toString becomes the message.
 */
package com.brarinex.base.net.scaffold.exception;

import com.brarinex.base.net.scaffold.ResponseX;

/** A reply that parsed but whose responseCode is not a success. */
public class DataException extends Exception {
    private final ResponseX responseX;

    public DataException(ResponseX responseX) {
        super(responseX.toString());
        this.responseX = responseX;
    }

    public ResponseX getResponseX() {
        return responseX;
    }
}
