/*
 * Lazily builds two shared OkHttp clients with 20-second connect, read and write timeouts, the
 * CallLogger factory and HeaderInterceptor. Each getter returns the same instance after its first
 * call.
 */
package app.network;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import util.AppInfo;

public class HttpClients {
  private static volatile OkHttpClient client;
  private static volatile OkHttpClient http1Client;

  public static OkHttpClient getClient() {
    if (client == null) {
      // AppInfo.getContext must return a usable context by then, since the interceptor reads its
      // resources on every request.
      client = new OkHttpClient.Builder().followRedirects(true).connectTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).eventListenerFactory(CallLogger.FACTORY).addInterceptor(new HeaderInterceptor(AppInfo.getContext())).build();
    }
    return client;
  }

  public static OkHttpClient getHttp1Client() {
    if (http1Client == null) {
      // Limiting protocols to HTTP/1.1 keeps this client from negotiating HTTP/2.
      http1Client = new OkHttpClient.Builder().followRedirects(true).connectTimeout(20L, TimeUnit.SECONDS).readTimeout(20L, TimeUnit.SECONDS).writeTimeout(20L, TimeUnit.SECONDS).protocols(Collections.singletonList(Protocol.HTTP_1_1)).eventListenerFactory(CallLogger.FACTORY).addInterceptor(new HeaderInterceptor(AppInfo.getContext())).build();
    }
    return http1Client;
  }
}
