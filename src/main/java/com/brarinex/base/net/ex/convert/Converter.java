/*
 * Turns a raw HTTP response into a typed value and may throw while doing so.
 */
package com.brarinex.base.net.ex.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convert(Response response) throws Exception;
}
