/*
 * Singleton that owns the shared OkHttp client and request defaults, with static factories that
 * start requests and turn a request builder into an executable call. init or initWithClient must
 * run before getOkHttpClient, which otherwise throws. Each init resets the retry count, cache age
 * and cache policy and rebuilds the client.
 */
package com.brarinex.base.net.ex;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brarinex.base.net.ex.http.Call;
import com.brarinex.base.net.ex.http.HttpCall;
import com.brarinex.base.net.ex.interceptor.CommonInterceptor;
import com.brarinex.base.net.ex.model.CacheConfig;
import com.brarinex.base.net.ex.model.CachePolicy;
import com.brarinex.base.net.ex.model.CacheStore;
import com.brarinex.base.net.ex.request.NoBodyRequest;
import com.brarinex.base.net.ex.request.PostRequest;
import com.brarinex.base.net.ex.request.base.RequestBuilder;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class ExHttp {
    private OkHttpClient okHttpClient;

    private Handler mainHandler;

    private CachePolicy cachePolicy;

    private long maxCacheAge;

    private int retryCount;

    private CacheConfig cacheConfig;

    private CacheStore cacheStore;

    /**
     * The holder class defers creating the instance until getInstance is first called, and class
     * initialization makes that thread-safe.
     */
    private static class Holder {
        private static final ExHttp INSTANCE = new ExHttp();
    }

    private ExHttp() {
    }

    private void addInterceptors(OkHttpClient.Builder builder) {
        builder.addInterceptor(new CommonInterceptor());
    }

    public static <T, R extends RequestBuilder> Call<T> toCall(RequestBuilder<T, R> builder) {
        return new HttpCall<>(builder);
    }

    public static <T> NoBodyRequest<T> newRequest(String url,String path) {
        return new NoBodyRequest<>(url,path);
    }

    public static <T> PostRequest<T> newBodyRequest(String url,String path) {
        return new PostRequest<>(url,path);
    }

    private OkHttpClient buildClient(OkHttpClient.Builder builderParams) {
        // A caller-supplied builder keeps its own settings but still gets CommonInterceptor added,
        // so every client built here carries that interceptor.
        OkHttpClient.Builder builder = builderParams == null ? createDefaultBuilder() : builderParams;
        addInterceptors(builder);
        return builder.build();
    }

    private OkHttpClient.Builder createDefaultBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Read, write and connect timeouts are each 30000 ms, that is 30 seconds.
        builder.readTimeout(30000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        return builder;
    }

    public static ExHttp getInstance() {
        return Holder.INSTANCE;
    }

    public CachePolicy getCachePolicy() {
        return cachePolicy;
    }

    public void init(Context context) {
        initWithClient(context, null);
    }

    public void initWithClient(Context context, OkHttpClient.Builder builderParams) {
        // The handler is tied to the main looper whichever thread calls init, so anything posted
        // to it runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        retryCount = 0;
        // The defaults are no retries, a cache age of -1 and NO_CACHE; this class has no setters
        // for them, so they hold until the next init.
        maxCacheAge = -1L;
        cachePolicy = CachePolicy.NO_CACHE;
        okHttpClient = buildClient(builderParams);
    }

    public long getMaxCacheAge() {
        return maxCacheAge;
    }

    public CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    public CacheStore getCacheStore() {
        return cacheStore;
    }

    public int getTimeoutMillis() {
        // Fixed at 30000 to match the default builder; a client built from a caller-supplied
        // builder may use other timeouts.
        return 30000;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public OkHttpClient getOkHttpClient() {
        // Objects.requireNonNull throws a NullPointerException with this message if init has not
        // run yet.
        return Objects.requireNonNull(okHttpClient, "please call ExOkHttp.getInstance().setOkHttpClient() first in application!");
    }

    public int getRetryCount() {
        return retryCount;
    }
}
