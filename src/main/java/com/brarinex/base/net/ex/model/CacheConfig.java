package com.brarinex.base.net.ex.model;

/** Response cache settings; ExHttp runs with none. */
public class CacheConfig {
}
