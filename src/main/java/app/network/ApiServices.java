package app.network;

import calladapter.AdapterFactory;

import config.BuildConfig;

import converter.PrimaryConverterFactory;

import fallbackconverter.FallbackConverterFactory;

import java.util.Hashtable;

import rest.RestAdapter;

/**
 * The static block builds an adapter on the /api/ base with the default client and one on the site
 * root with the HTTP/1.1 client. apiBuilder is left unbuilt.
 */
public abstract class ApiServices {
  public static final String HOST = BuildConfig.HOST;
  private static volatile RestAdapter apiRetrofit;
  private static volatile RestAdapter rootRetrofit;
  private static RestAdapter.Builder apiBuilder;
  private static final Hashtable<Object, Object> serviceCache;

  static {
    String str = "https://" + HOST + "/api/";
    apiRetrofit = new RestAdapter.Builder().baseUrl(str).client(HttpClients.getClient()).addCallAdapterFactory(AdapterFactory.create()).addConverterFactory(PrimaryConverterFactory.create()).addConverterFactory(FallbackConverterFactory.create()).build();
    rootRetrofit = new RestAdapter.Builder().baseUrl(("https://" + HOST + "/")).client(HttpClients.getHttp1Client()).addCallAdapterFactory(AdapterFactory.create()).addConverterFactory(PrimaryConverterFactory.create()).addConverterFactory(FallbackConverterFactory.create()).build();
    apiBuilder = new RestAdapter.Builder().baseUrl(str).client(HttpClients.getClient()).addCallAdapterFactory(AdapterFactory.create()).addConverterFactory(PrimaryConverterFactory.create()).addConverterFactory(FallbackConverterFactory.create());
    serviceCache = new Hashtable<>();
  }

  /**
   * Creates each service interface once from apiRetrofit and reuses it on later calls.
   * rootRetrofit is never used here.
   */
  public static <T> T getService(Class<T> cls) {
    Object obj;
    try {
      obj = serviceCache.get(cls);
    } catch (Exception e) {
      e.printStackTrace();
      obj = null;
    }
    if (obj == null) {
      obj = apiRetrofit.create(cls);
      serviceCache.put(cls, obj);
    }
    return (T) obj;
  }
}
