package com.brarinex.base.net.ex.model;

/** Response cache storage; ExHttp runs with none. */
public class CacheStore {
}
