/*
 * Callback that decides, for each URL, whether it is taken over.
 */
package app.webview;

/**
 * Decides whether the ads SDK takes a URL that its web view would load.
 */
public interface InterceptorListener {
    boolean onIntercept(String url);
}
