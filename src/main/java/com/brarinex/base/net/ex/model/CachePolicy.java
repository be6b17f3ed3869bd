/*
 * Cache policy with a single choice, no caching.
 */
package com.brarinex.base.net.ex.model;

public enum CachePolicy {
    NO_CACHE
}
