/*
 * Checked exception that carries only a message, for cache failures.
 */
package com.brarinex.base.net.ex.exception;

public class CacheException extends Exception {
    public CacheException(String message) {
        super(message);
    }
}
