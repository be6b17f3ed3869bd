/*
 * Fixes the HTTP method to GET, with the parameters going into the URL query.
 */
package com.brarinex.base.net.ex.request;

/** A GET request. */
public class NoBodyRequest<T> extends QueryRequest<T> {
    public NoBodyRequest(String baseUrl, String path) {
        super(baseUrl, path, "GET");
    }
}
