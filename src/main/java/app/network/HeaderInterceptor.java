/*
 * OkHttp interceptor that rewrites every outgoing request with JSON content headers and a fixed
 * set of device, app and network descriptors, then passes it down the chain. Values are read
 * afresh per request from UserSession, AppInfo, NetworkUtil, Build and the context's
 * configuration.
 */
package app.network;

import android.content.Context;
import android.os.Build;

import java.io.IOException;
import java.net.URLEncoder;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import app.session.UserSession;
import com.brarinex.base.util.NetworkUtil;
import util.AppInfo;

public class HeaderInterceptor implements Interceptor {
  private Context context;
  private boolean gzipEnabled;

  public HeaderInterceptor(Context context) {
    this(context, 60L, 2419200L);
  }

  // The two duration values are accepted but not used.
  public HeaderInterceptor(Context context, long maxAgeSeconds, long maxStaleSeconds) {
    this.context = context;
  }

  /**
   * Returns the UTF-8 URL encoding of value, or "" for null, empty input or an encoding exception;
   * spaces become '+', so "Pixel 7" gives "Pixel+7".
   */
  public static String encodeHeaderValue(String value) {
    try {
      if (!(value == null || value.equals(""))) {
        return URLEncoder.encode(new String(value.getBytes(), "UTF-8"), "UTF-8");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return "";
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request.Builder builder = chain.request().newBuilder();
    // addHeader appends beside any same-named header already on the request, whereas header
    // replaces it, so these four may appear twice.
    builder.addHeader("Content-Type", "application/json");
    builder.addHeader("Accept-Type", "application/json");
    // Null becomes "" because OkHttp rejects null header values.
    builder.addHeader("DeviceId", UserSession.getInstance().getDeviceId() == null ? "" : UserSession.getInstance().getDeviceId());
    builder.addHeader("OperId", "2");
    builder.header("Platform", "android");
    builder.header("ClientId", "app").header("AppVersion", AppInfo.getVersionName()).header("Channel", AppInfo.getChannel()).header("ApiLevel", String.valueOf(AppInfo.apiLevel)).header("sdkInt", String.valueOf(Build.VERSION.SDK_INT)).header("package", AppInfo.getPackageName()).header("debug", "false").header("netType", NetworkUtil.getNetworkType()).header("model", encodeHeaderValue(Build.MODEL)).header("brand", encodeHeaderValue(Build.BRAND)).header("country", AppInfo.getCountry() != null ? AppInfo.getCountry() : "").header("mcc", String.valueOf(this.context.getResources().getConfiguration().mcc));
    if (this.gzipEnabled) {
      builder.addHeader("Content-Encoding", "gzip");
    }
    return chain.proceed(builder.build());
  }
}
