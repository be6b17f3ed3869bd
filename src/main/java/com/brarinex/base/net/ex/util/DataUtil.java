/*
 * The identity function on strings; null comes back as null.
 */
package com.brarinex.base.net.ex.util;

/**
 * The hook through which payloads pass on their way out and reply data on its way in. Plain JSON
 * passes unchanged.
 */
public class DataUtil {
    public static String transform(String data) {
        return data;
    }
}
