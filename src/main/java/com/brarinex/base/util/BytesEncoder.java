/*
 * Standard Base64, with padding and no line breaks.
 */
package com.brarinex.base.util;

import java.util.Base64;

/**
 * Turns the gzipped event payload into text for the request body.
 */
public class BytesEncoder {
    public static String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
