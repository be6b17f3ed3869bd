/*
 * Base type for the BP first-party ads. load fetches one creative through
 * MediationRequests.requestAd and then branches on its material type. Picture and cover types
 * download one image and decode it as a bitmap or a GIF. Types 4 and 5 build an AdWebView driven
 * by AdJsBridge, guarded by a 15-second timeout. Every outcome goes to UniformAd's one-shot
 * callbacks. The loadSucceeded and loadFailed flags make the first web-view outcome win among the
 * bridge callbacks and the timeout.
 */
package com.priraro.ssp.platform.adformat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.brarinex.base.AppThread;
import com.brarinex.base.request.BPDataCallback;
import com.priraro.ssp.bean.AdContent;
import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.ui.AdcView;
import com.priraro.ssp.ui.AdWebView;
import com.priraro.ssp.ui.WebViewJsUtils;
import com.priraro.ssp.ui.vd.BPJZVideoPlayer;
import com.priraro.ssp.util.AdJsBridge;
import com.priraro.ssp.util.DeviceUtils;
import com.priraro.ssp.net.MediationRequests;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import pl.droidsonroids.gif.GifDrawable;

public abstract class BoomplayBaseAd extends UniformAd {

    protected AdWebView webView;
    /**
     * Null until a response parses; getPlacementId reads its track id.
     */
    protected AdContent.AdDetail material;

    /**
     * Used only on the web-view path. Once either flag is set, later bridge callbacks and the
     * timeout do nothing.
     */
    private boolean loadFailed;
    private boolean loadSucceeded;

    /**
     * Both stay -1 until material is parsed. Type 1 is a single picture, types 2 and 3 are a cover
     * image plus video, and types 4 and 5 are web content.
     */
    protected int materialType = -1;
    protected int materialFormat = -1;

    protected Drawable image;
    /**
     * Holds the whole raw response JSON for material types 4 and 5; null for other types.
     */
    private String htmlUrl;
    /**
     * Kept so it can be removed when the listener is rebound or the web view is released.
     */
    protected View.OnAttachStateChangeListener attachListener;


    public BoomplayBaseAd(AdSpace config, AdSource adSlot) {
        super(config, adSlot);
    }

    /**
     * Must run on the main thread. Detaching the listener and the callbacks first stops any more
     * redirects or visibility events. The view is removed from its parent before destroy so the
     * hierarchy holds no destroyed view.
     */
    private void releaseWebView() {
        if (null != attachListener) {
            webView.removeOnAttachStateChangeListener(attachListener);
            attachListener = null;
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setOnAdRedirectCallback(null);
        webView.setOnNativeListener(null);
        webView.stopLoading();
        webView.clearHistory();
        webView.clearAnimation();
        webView.clearView();
        // Loading a blank page replaces the ad page, so its scripts stop running.
        webView.loadUrl("about:blank");
        webView.freeMemory();
        webView.clearCache(true);
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) {
            parent.removeView(webView);
        }
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    protected void releaseWebViewAsync() {
        // Returns early when there is no WebView, so callers may use this on paths that never
        // created one. A release posted twice runs once.
        if (webView == null) return;
        // The null check is repeated inside the Runnable because an earlier posted release may
        // already have cleared webView.
        AppThread.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    releaseWebView();
                }
            }
        });
    }

    @Override
    public String getAdType() {
        return null;
    }

    @Override
    public String getAdUnit() {
        return null;
    }

    @Override
    public String getPlatformName() {
        return "Boomplay";
    }

    @Override
    public String getPlacementId() {
        return material != null ? material.getTrackId() : null;
    }

    @Override
    public String getSpaceId() {
        return null;
    }

    /**
     * Always false, so setCloseable has no effect on these ads.
     */
    @Override
    public boolean isCloseable() {
        return false;
    }

    @Override
    public void destroyView(Activity activity) {

    }

    /**
     * Consumes the back press only when the video player had controls to hide.
     */
    @Override
    public boolean onBackPressed() {
        AdcView itemView = getAdView();
        if (itemView != null) {
            BPJZVideoPlayer vd = itemView.getVideoPlayer();
            if (vd != null && vd.hideControls()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPause() {
        AdcView itemView = getAdView();
        if (itemView != null) {
            itemView.pause();
        }
        // Visibility 0 marks the page hidden and 1 marks it visible, which matches the attach
        // listener below.
        if(webView!=null){
            webView.notifyVisibility(0);
        }
    }

    @Override
    public void onResume() {
        AdcView itemView = getAdView();
        if (itemView != null) {
            itemView.resume();
        }
        // A banner is rendered again on every resume with layout id 11. The cast requires the
        // view's context to be an Activity.
        if (this instanceof BannerAd) {
            if (itemView != null) {
                renderAd((Activity) itemView.getContext(), spaceConfig.getSpaceId(), 11);
            }
        }
        if(webView!=null){
            webView.notifyVisibility(1);
        }
    }

    @Override
    public void load() {
        // startTime feeds getDuration. The request tracking below runs right after the request is
        // sent, before any reply arrives.
        startTime = SystemClock.elapsedRealtime();//记录开始时间
        MediationRequests.requestAd(spaceConfig.getSpaceId(), adSlot.getPlacementId(), spaceConfig.getFormat(), new BPDataCallback() {
            @Override
            public void onDataSuccess(String data) {//解析数据
                AdContent content = AdContent.parse(data);
                // A null parse and a null ad both end with code 1028.
                material = content != null ? content.getAd() : null;
                if (material == null) {
                    onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1028, "\u81ea\u8425\u5e7f\u544a\u7d20\u6750\u6570\u636e\u4e3a\u7a7a"));
                } else {
                    materialType = material.getMaterialType();
                    materialFormat = material.getAdCreativeType();

                    if (materialType == 4 || materialType == 5) {//Jscode / Rich Media
                        htmlUrl = content.getRawJson();
                    }
                    loadMaterial(material);//开始load material
                }
            }

            @Override
            public void onDataError(int code, String msg) {

                // Server errors and network errors use the same code and message as empty data.
                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1028, "\u81ea\u8425\u5e7f\u544a\u7d20\u6750\u6570\u636e\u4e3a\u7a7a"));
            }

            @Override
            public void onNetError(Throwable err) {

                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1028, "\u81ea\u8425\u5e7f\u544a\u7d20\u6750\u6570\u636e\u4e3a\u7a7a"));
            }
        });
        AdEventTracker.trackClientRequest(spaceConfig, adSlot, this);
    }


    /**
     * Types 4 and 5 load straight into the web view, and the bridge reports the outcome. Types 1,
     * 2 and 3 download one image URL first.
     */
    private void loadMaterial(AdContent.AdDetail material) {
        if (materialType == 4 || materialType == 5) {//加载直接放在WebView
            startLoadTimeout();
        } else {
            String url = null;
            if (materialType == 1) {//就一个图片资源
                String picUrl = material.getResourceURL();
                url = DeviceUtils.buildSourceUrl(picUrl);
            } else if (materialType == 2 || materialType == 3) {//Image + Video
                String picUrl = material.getMaterialCoverUrl();
                url = DeviceUtils.buildSourceUrl(picUrl);
            }
            // Any type other than 1 to 5 leaves url null, so type 6, for example, fails at once
            // with 1029. An empty URL from buildSourceUrl fails the same way.
            if (TextUtils.isEmpty(url)) {
                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1029, "\u81ea\u8425\u5e7f\u544a\u7d20\u6750\u4e0b\u8f7d\u5931\u8d25"));
                return;
            }
            // The GIF check looks at the URL suffix after lower-casing, so ".../a.GIF" is decoded
            // with GifDrawable.
            boolean isGif = url.toLowerCase().endsWith("gif");
            DeviceUtils.requestAsync(url, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1029, "\u81ea\u8425\u5e7f\u544a\u7d20\u6750\u4e0b\u8f7d\u5931\u8d25"));
                }

                @Override
                public void onResponse(Call call, Response resp) {
                    boolean succeeded = true;
                    // Any status other than 200, such as 404, fails with 1029.
                    if (resp != null && resp.code() == 200) {
                        ResponseBody body = resp.body();
                        if (!isGif) {
                            InputStream is = body.byteStream();
                            Bitmap bm = BitmapFactory.decodeStream(is);
                            // The decode runs on the HTTP callback thread, before the result is
                            // posted.
                            image = new BitmapDrawable(null, bm);
                            // A body that is not an image decodes to null.
                            succeeded = bm != null;
                        } else {
                            try {
                                image = new GifDrawable(body.bytes());
                            } catch (Exception e) {
                                e.printStackTrace();
                                succeeded = false;
                            }
                        }
                    } else {
                        succeeded = false;
                    }
                    // The response is closed on every path, after the body has been fully read.
                    if (resp != null) {
                        resp.close();
                    }
                    boolean finalSucceeded = succeeded;
                    // The outcome is moved to the main handler. onLoadSucceeded then posts again
                    // through mainHandler, so the listener runs on a later pass of the main loop.
                    AppThread.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (finalSucceeded) {
                                onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, BoomplayBaseAd.this));
                            } else {
                                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1029, "\u81ea\u8425\u5e7f\u544a\u7d20\u6750\u4e0b\u8f7d\u5931\u8d25"));
                            }
                        }
                    });
                }
            });
        }

    }

    /**
     * Does nothing unless a web view exists and the type is 4 or 5. Any earlier listener is
     * removed first, so repeated calls leave exactly one: attach sends visibility 1 and detach
     * sends 0.
     */
    protected void bindAttachListener() {

        if (webView == null) return;
        if (materialType != 4 && materialType != 5) return;
        if (null != attachListener) {
            webView.removeOnAttachStateChangeListener(attachListener);
        }
        webView.addOnAttachStateChangeListener(attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                WebViewJsUtils.notifyVisibility(webView, 1);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                WebViewJsUtils.notifyVisibility(webView, 0);
            }
        });

    }

    /**
     * A redirect in the ad page is reported as onAdClicked, which marks the ad rendered and tracks a
     * click.
     */
    protected void onAdRedirect() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }


    /**
     * The 15000 ms timeout runs on mainHandler, and the bridge's onLoaded or onFailed removes it.
     */
    private void startLoadTimeout() {
        createWebView();//创建WebView
        mainHandler.postDelayed(timeoutTask, 15000L);
    }

    /**
     * A final field, so that removeCallbacks can find this same instance.
     */
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (!loadSucceeded && !loadFailed) {
                loadFailed = true;
                releaseWebViewAsync();
                onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1033,
                        "\u81ea\u8425WebView\u5e7f\u544a\u9884load\u5931\u8d25"));
            }
        }
    };

    /**
     * An existing web view is reused. It is created with the main context, not an Activity, and
     * AdJsBridge receives this ad and its material type.
     */
    private void createWebView() {
        if (webView == null) {
            webView = new AdWebView(AppThread.getMainContext());
        }
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setAdMaterialType(materialType);
        webView.setOnAdRedirectCallback(new AdWebView.RedirectCallback() {
            @Override
            public void onRedirect() {
                onAdRedirect();
            }
        });
        // 加载网页
        AdJsBridge.setupJsBridge(AppThread.getMainContext(), null, webView, this,
                materialType, new AdJsBridge.StatusListener() {
                    @Override
                    public void onLoaded() {
                        // The first outcome wins. A success that arrives after a failure or a
                        // timeout is ignored.
                        if (loadSucceeded || loadFailed) return;
                        loadSucceeded = true;
                        onLoadSucceeded(AdResponse.createSuccess(spaceConfig, adSlot, BoomplayBaseAd.this));
                        // Cancels the timeout so it cannot later report a failure for an ad that
                        // loaded.
                        mainHandler.removeCallbacks(timeoutTask);
                    }

                    @Override
                    public void onFailed() {
                        if (loadFailed || loadSucceeded) return;
                        loadFailed = true;
                        // The web view is released before failure is reported, and the release
                        // runs later on the main handler.
                        releaseWebViewAsync();
                        onLoadFailed(AdResponse.createFailure(spaceConfig, adSlot, 1033,
                                "\u81ea\u8425WebView\u5e7f\u544a\u9884load\u5931\u8d25"));
                        mainHandler.removeCallbacks(timeoutTask);
                    }
                });
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public AdContent.AdDetail getMaterial() {
        return material;
    }

    public Drawable getImage() {
        return image;
    }

    /**
     * Type 3 and any unknown type give null.
     */
    public String getMaterialTypeName() {
        if (this.materialType == 1) return "Image";
        if (this.materialType == 2) return "Video";
        if (this.materialType == 4) return "Jscode";
        if (this.materialType == 5) return "Rich Media";
        return null;
    }

}
