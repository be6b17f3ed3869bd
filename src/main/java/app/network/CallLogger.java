/*
 * Logs each OkHttp call as one debug line, tagged "network", once the call ends or fails. FACTORY
 * gives every call its own listener with an id from a process-wide counter. The constructor starts
 * the log text as the URL, a space, the id and a colon. Every event hook calls through to
 * EventListener and then hands its name to logEvent, which drops all but the two terminal names;
 * several start hooks also record a wall-clock time.
 */
package app.network;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public class CallLogger extends EventListener {
  /**
   * HttpClients passes this to eventListenerFactory, so create runs once per Call and each
   * listener's state belongs to one call.
   */
  public static final Factory FACTORY = new Factory() {
    final AtomicLong nextId = new AtomicLong(1);

    @Override
    public EventListener create(Call call) {
      // getAndIncrement returns then advances the shared counter, so concurrent calls still get
      // distinct ids: 1, 2, 3 in creation order.
      long callId = this.nextId.getAndIncrement();
      return new CallLogger(callId, call.request().url(), System.nanoTime());
    }
  };
  private long callStartTime;
  private final long callId;
  private long connectStartTime;
  private long dnsStartTime;
  /**
   * Only the constructor appends to this text, so the line written at the end holds just the URL
   * and id.
   */
  private StringBuilder log;
  private long requestHeadersStartTime;
  private long secureConnectStartTime;
  private final long startNanos;
  private HttpUrl url;

  public CallLogger(long callId, HttpUrl httpUrl, long startNanos) {
    this.callId = callId;
    this.startNanos = startNanos;
    this.log = new StringBuilder(httpUrl.toString()).append(" ").append(callId).append(":");
    this.url = httpUrl;
  }

  // Only the final event of a call writes the log line.
  private void logEvent(String event) {
    // The comparison ignores case; callEnd and callFailed pass these exact names, and other hooks'
    // names fall through with no output.
    if (event.equalsIgnoreCase("callEnd") || event.equalsIgnoreCase("callFailed")) {
      Log.d("network", this.log.toString());
    }
  }

  @Override
  public void callEnd(Call call) {
    // Each hook calls super first; EventListener's base methods are empty, so this adds no
    // behavior.
    super.callEnd(call);
    logEvent("callEnd");
  }

  @Override
  public void callFailed(Call call, IOException ioe) {
    // The IOException is not added, so a failed call logs the same text as a successful one.
    super.callFailed(call, ioe);
    logEvent("callFailed");
  }

  @Override
  public void callStart(Call call) {
    super.callStart(call);
    this.callStartTime = System.currentTimeMillis();
    logEvent("callStart");
  }

  @Override
  public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
    super.connectEnd(call, inetSocketAddress, proxy, protocol);
    logEvent("connectEnd");
  }

  @Override
  public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
    // A failed connect is not terminal, since OkHttp may try another route; only callEnd or
    // callFailed logs.
    super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
    logEvent("connectFailed");
  }

  @Override
  public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
    super.connectStart(call, inetSocketAddress, proxy);
    this.connectStartTime = System.currentTimeMillis();
    logEvent("connectStart");
  }

  @Override
  public void connectionAcquired(Call call, Connection connection) {
    super.connectionAcquired(call, connection);
    // With a pooled connection, this can follow callStart directly, skipping the DNS and connect
    // hooks.
    logEvent("connectionAcquired");
  }

  @Override
  public void connectionReleased(Call call, Connection connection) {
    super.connectionReleased(call, connection);
    logEvent("connectionReleased");
  }

  @Override
  public void dnsEnd(Call call, String domainName, List<InetAddress> list) {
    super.dnsEnd(call, domainName, list);
    logEvent("dnsEnd");
  }

  @Override
  public void dnsStart(Call call, String domainName) {
    super.dnsStart(call, domainName);
    this.dnsStartTime = System.currentTimeMillis();
    logEvent("dnsStart");
  }

  @Override
  public void requestBodyEnd(Call call, long byteCount) {
    super.requestBodyEnd(call, byteCount);
    logEvent("requestBodyEnd");
  }

  @Override
  public void requestBodyStart(Call call) {
    super.requestBodyStart(call);
    logEvent("requestBodyStart");
  }

  @Override
  public void requestHeadersEnd(Call call, Request request) {
    super.requestHeadersEnd(call, request);
    logEvent("requestHeadersEnd");
  }

  @Override
  public void requestHeadersStart(Call call) {
    super.requestHeadersStart(call);
    this.requestHeadersStartTime = System.currentTimeMillis();
    logEvent("requestHeadersStart");
  }

  @Override
  public void responseBodyEnd(Call call, long byteCount) {
    super.responseBodyEnd(call, byteCount);
    logEvent("responseBodyEnd");
  }

  @Override
  public void responseBodyStart(Call call) {
    super.responseBodyStart(call);
    logEvent("responseBodyStart");
  }

  @Override
  public void responseHeadersEnd(Call call, Response response) {
    super.responseHeadersEnd(call, response);
    logEvent("responseHeadersEnd");
  }

  @Override
  public void responseHeadersStart(Call call) {
    super.responseHeadersStart(call);
    logEvent("responseHeadersStart");
  }

  @Override
  public void secureConnectEnd(Call call, Handshake handshake) {
    super.secureConnectEnd(call, handshake);
    logEvent("secureConnectEnd");
  }

  @Override
  public void secureConnectStart(Call call) {
    super.secureConnectStart(call);
    // Runs only for HTTPS connections, between connectStart and connectEnd.
    this.secureConnectStartTime = System.currentTimeMillis();
    logEvent("secureConnectStart");
  }
}
