package app.network;

import app.retrofit.rx.AdapterFactory;

import config.BuildConfig;


import java.util.Hashtable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public abstract class ApiServices {
  public static final String HOST = BuildConfig.HOST;
  private static volatile Retrofit apiRetrofit;
  private static volatile Retrofit rootRetrofit;
  private static Retrofit.Builder apiBuilder;
  private static final Hashtable<Object, Object> serviceCache;

  static {
    String apiBaseUrl = "https://" + HOST + "/api/";
    // Scalars is added before Gson because Retrofit uses the first converter that accepts a type,
    // so String and primitive bodies stay plain text instead of going through Gson.
    apiRetrofit = new Retrofit.Builder().baseUrl(apiBaseUrl).client(HttpClients.getClient()).addCallAdapterFactory(AdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
    rootRetrofit = new Retrofit.Builder().baseUrl(("https://" + HOST + "/")).client(HttpClients.getHttp1Client()).addCallAdapterFactory(AdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
    apiBuilder = new Retrofit.Builder().baseUrl(apiBaseUrl).client(HttpClients.getClient()).addCallAdapterFactory(AdapterFactory.create()).addConverterFactory(ScalarsConverterFactory.create()).addConverterFactory(GsonConverterFactory.create());
    serviceCache = new Hashtable<>();
  }

  public static <T> T getService(Class<T> cls) {
    Object service;
    try {
      service = serviceCache.get(cls);
    } catch (Exception e) {
      e.printStackTrace();
      service = null;
    }
    if (service == null) {
      service = apiRetrofit.create(cls);
      serviceCache.put(cls, service);
    }
    return (T) service;
  }
}
