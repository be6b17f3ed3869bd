/*
 * Connects the game's native side to the Magnet ad SDK. It initializes the SDK, caches and shows
 * rewarded, interstitial, banner and app-open ads, and reports each outcome to C++ through native
 * methods posted to the GL thread. initData must run first, because it stores the activity and
 * banner container, sets the ad unit ids and starts initialization. Request and show methods
 * return early while mAppActivity is null, and the request methods also wait for
 * mIsAdmobInitFinish. All state lives in static fields that SDK callbacks, the UI thread and timer
 * threads share. SDK revenue events go to Firebase Analytics and Adjust, and custom events go to
 * MagBase on worker threads.
 */
package com.lorlenor.music;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.brarinex.base.MagBase;
import com.brarinex.base.MagCoreConfig;
import com.priraro.ssp.InterstitialAdCallback;
import com.priraro.ssp.Magnet;
import com.priraro.ssp.OnInitializationListener;
import com.priraro.ssp.OnThunderTrackListener;
import com.priraro.ssp.OpenAdCallback;
import com.priraro.ssp.RewardEarnedCallback;
import com.priraro.ssp.platform.UniformAd;
import com.priraro.ssp.process.AdCallback;
import com.priraro.ssp.process.AdDisplayingProcess;
import com.priraro.ssp.request.AdResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.cpp.AppActivity;

/**
 * Only static members, so there is one ad state per process, and every caller shares it regardless
 * of which activity instance calls in.
 */
public class AdmobLibrary {
    /**
     * Null until initData. It provides runOnUiThread for view and SDK work and runOnGLThread for
     * native callbacks.
     */
    private static AppActivity mAppActivity = null;
    /**
     * Container the banner view is added to and removed from inside the triggerBannerAd success
     * callback.
     */
    private static FrameLayout mFrameTarget = null;

    private static String mFirstBannerId = "";

    /**
     * Set true when the SDK init callback runs, whether or not it succeeded. It gates the request
     * methods, doShowFullAd, the banner setters and the lifecycle forwarders.
     */
    private static boolean mIsAdmobInitFinish = false;
    /**
     * One-shot guard set before caching is scheduled and never cleared in this class, so
     * requestFullAds starts caching at most once per process.
     */
    private static boolean mIsRequestFullAdsLoad = false;
    private static boolean mIsRequestVideoAdsLoad = false;
    /**
     * Set when banner caching is scheduled. The banner setters and getBannerIsTop do nothing until
     * then, so requestBannerAds must run before setBannerVisible has any effect.
     */
    private static boolean mIsRequestBannerFinish = false;
    private static boolean mIsBannerLoaded = false;

    /**
     * Interstitial id used when free memory is at or above LOW_MEMORY_DEVICE_MB. mSecondFullId is
     * used below it.
     */
    private static String mFirstFullId = "";
    private static String mSecondFullId = "";
    private static String mFirstVideoId = "";

    /**
     * Written by onRewardEarned, then read and reset to false in onAdClosed on the GL thread. It
     * decides between the viewed and canceled callbacks.
     */
    private static boolean mIsRewardVideoAdsWatched = false;
    private static boolean mIsShowingAds = false;

    /**
     * Placement of the current rewarded show. An empty value suppresses every REWARD_ADS tracking
     * event.
     */
    private static String mEventName = "";

    /**
     * Handle returned by triggerBannerAd. It is destroyed before each new trigger and in
     * onDestroy.
     */
    private static AdDisplayingProcess mBannerDisplayingProcess = null;
    /**
     * Banner currently attached to mFrameTarget. It is replaced on each successful trigger and
     * nulled in onDestroy.
     */
    private static UniformAd mBannerUniformAd = null;
    /**
     * One LayoutParams object reused for every banner layout. It is created lazily on the first
     * banner success and nulled in onDestroy.
     */
    private static FrameLayout.LayoutParams mBannerLayoutInfo = null;
    private static int mHorizontalPos = 1; // horizontal gravity bits of the banner

    /**
     * Stored even before the banner is enabled, so a position chosen early still applies when the
     * first banner is laid out.
     */
    private static boolean mIsBannerAtTop = false;
    /**
     * Desired visibility. A banner arriving after the request reads it again, so hiding during
     * loading keeps the new view GONE.
     */
    private static boolean mBannerVisible = false;


    /**
     * One-shot guard for app-open caching, set before the SDK call.
     */
    private static boolean mIsRequestAppOpenLoad = false;
    private static String mAppOpenId = "";

    /**
     * Compared with DeviceLibrary.getMemoryFree() using strict less-than: 499 counts as low
     * memory, 500 does not.
     */
    private static int LOW_MEMORY_DEVICE_MB = 500;

    /**
     * When false, showAppOpenAds reports completion straight away without contacting the SDK.
     */
    private static boolean mIsShowAppOpenAds = true;

    private static boolean isLowMemoryDevice() {
        return DeviceLibrary.getMemoryFree() < LOW_MEMORY_DEVICE_MB;
    }
    /**
     * Returns true without asking the SDK, so a caller that checks it always proceeds to
     * showRewardedAd.
     */
    public static boolean isRewardedAdLoaded() {
        return true;
    }
    public static boolean isFullAdLoaded() {
        return true;
    }
    /**
     * Each native callback this class calls is invoked inside a runOnGLThread runnable, so the C++
     * side receives it on the GL thread, not on the UI or SDK thread.
     */
    public static native void onRewardedAdLoadedFinish();
    public static native void onAppOpenAdsCompleted();
    public static native void onRewardedNoAds();
    public static native void onRewardedAdViewed();
    public static native void onRewardedAdCanceled();
    public static native void onInterstitialClosed();

    public static native void onBannerShow();

    /**
     * Entry point. It must be called before any other method, since everything else depends on
     * mAppActivity and the ids set here.
     */
    public static void initData(AppActivity appActivity, FrameLayout adFrameLayout) {
        mAppActivity = appActivity;
        mFrameTarget = adFrameLayout;

        // Fixed ad unit ids. Each is passed unchanged to the Magnet caching and trigger calls
        // below.
        mFirstBannerId = "c0058f96965400";
        mFirstFullId = "c0038f96951400";
        mSecondFullId = "c00390ae78f000";
        mFirstVideoId = "c0038f9692e400";
        mAppOpenId = "c0058f96942800";

        initializeMobileAds();
    }

    /**
     * Does nothing without an activity. Each call starts a new thread, but the one-shot request
     * guards keep caching from being started twice.
     */
    public static void initializeMobileAds() {
        if (mAppActivity == null) return;

        // Initialization runs on a new thread. The callback below sets mIsAdmobInitFinish whatever
        // the value of success, then starts caching rewarded, interstitial and app-open ads. Banner
        // caching is not started here; it waits for requestBannerAds.
        Thread initThread = new Thread(new Runnable() {
            public void run() {
                PianoMusicLog.d("Hello MobileAds", "MobileAds Initialization!!...");
                Magnet.initializeAd(new OnInitializationListener() {
                    @Override
                    public void onInitialized(boolean success) {
                        // The flag must be set before the request calls, because each of them
                        // returns at once while it is false.
                        mIsAdmobInitFinish = true;
                        requestRewardedAds();
                        requestFullAds();
                        requestAppOpenAds();
                        // Sends the device identifiers from MagCoreConfig once the SDK reports
                        // initialization.
                        FunctionLibrary.sendFirebaseTokenToServer(MagCoreConfig.deviceId, MagCoreConfig.gaid, MagCoreConfig.channel);
                    }
                });

                // Registers the app-open unit straight after initializeAd is issued, without
                // waiting for its callback.
                Magnet.configOpenAd(mAppOpenId, 5, null);
                // Routes the SDK's tracking events to mOnThunderTrackListener for forwarding to
                // analytics.
                Magnet.setOnThunderTrackListener(mOnThunderTrackListener);
            }
        });
        initThread.start();
    }

    /**
     * Dispatches on the action string. There is no default branch, so actions not listed are
     * ignored.
     */
    public static final OnThunderTrackListener mOnThunderTrackListener = new OnThunderTrackListener() {

        @Override
        public void onTrack(String action, HashMap<String, Object> content) {
            PianoMusicLog.d("Hello OnThunderTrack", "onTrack key =  " + action);
            switch (action){
                // Builds one Bundle and one Adjust revenue record. For example,
                // {ad_revenue="0.0012", k=5} gives value=0.0012, k="5", plus ad_platform and
                // currency. The same bundle is logged under two Firebase event names.
                case "MAG_IMPRESS_REVENUE":{
                    AdjustAdRevenue adRevenu = new AdjustAdRevenue("admob_sdk");
                    adRevenu.setAdImpressionsCount(1);

                    double dValue = 0;
                    Bundle bundle = new Bundle();
                    bundle.putString("ad_platform", "Magnet");
                    bundle.putString("currency", "USD");
                    for (Map.Entry<String, Object> entry : content.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();

                        if(key.equals("ad_revenue")){
                            // String.valueOf then parseDouble accepts a Double or a numeric
                            // String. A null value becomes "null" and makes parseDouble throw
                            // NumberFormatException.
                            dValue = Double.parseDouble(String.valueOf(value));
                            bundle.putDouble("value", dValue);
                            adRevenu.setRevenue(dValue, "USD");
                            PianoMusicLog.d("Hello onTrack", "HashMap key = " + key + " value = " + dValue);
                        }
                        else{
                            // Null values under other keys are skipped, so the bundle gets no
                            // entry for them.
                            if(value != null) {
                                bundle.putString(key, String.valueOf(value));
                                PianoMusicLog.d("Hello onTrack", "HashMap key = " + key + " value = " + String.valueOf(value));
                            }
                        }

                    }

                    FirebaseAnalyticsLibrary.getFirebaseAnalytics().logEvent("ad_impression", bundle);
                    FirebaseAnalyticsLibrary.getFirebaseAnalytics().logEvent("Ad_Impression_Revenue", bundle);
                    Adjust.trackAdRevenue(adRevenu);
                    break;
                }
                // Only ad_taichi_revenue and ad_taichi_threshold are copied. Other keys are
                // ignored, and the event name is fixed.
                case "MAG_TOTAL_REVENUE001":{
                    double dTaichiRevenue = 0;
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, Object> entry : content.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();

                        if(key.equals("ad_taichi_revenue")){
                            dTaichiRevenue = Double.parseDouble(String.valueOf(value));
                            bundle.putDouble("value", dTaichiRevenue);
                            PianoMusicLog.d("Hello onTrack", "HashMap key = " + key + " value = " + dTaichiRevenue);
                        }
                        else if(key.equals("ad_taichi_threshold")){
                            bundle.putString("ad_taichi_threshold", String.valueOf(value));
                            PianoMusicLog.d("Hello onTrack", "HashMap key = " + key + " value = " + String.valueOf(value));
                        }
                    }
                    bundle.putString("currency", "USD");
                    FirebaseAnalyticsLibrary.getFirebaseAnalytics().logEvent("Total_Ads_Revenue_001", bundle);
                    break;
                }
                // Five actions share one body. They differ only in the Firebase event name, which
                // is the action string itself.
                case "MAG_LTV1day_Top10Percent":
                case "MAG_LTV1day_Top20Percent":
                case "MAG_LTV1day_Top30Percent":
                case "MAG_LTV1day_Top40Percent":
                case "MAG_LTV1day_Top50Percent":{
                    double dTaichiRevenue = 0;
                    Bundle bundle = new Bundle();
                    for (Map.Entry<String, Object> entry : content.entrySet()) {
                        String key = entry.getKey();
                        Object value = entry.getValue();

                        if(key.equals("ad_taichi_revenue")){
                            dTaichiRevenue = Double.parseDouble(String.valueOf(value));
                            bundle.putDouble("value", dTaichiRevenue);
                            PianoMusicLog.d("Hello onTrack", "HashMap key = " + key + " value = " + dTaichiRevenue);
                        }
                        else if(key.equals("ad_taichi_threshold")){
                            bundle.putString("ad_taichi_threshold", String.valueOf(value));
                            PianoMusicLog.d("Hello onTrack", "HashMap key = " + key + " value = " + String.valueOf(value));
                        }
                    }
                    bundle.putString("currency", "USD");
                    FirebaseAnalyticsLibrary.getFirebaseAnalytics().logEvent(action, bundle);
                    break;
                }
            }
        }
    };

    /**
     * Does not check mIsAdmobInitFinish. The outcome reaches C++ as onRewardedAdViewed or
     * onRewardedAdCanceled after close, or as onRewardedNoAds when the trigger fails or throws.
     */
    public static void showRewardedAd(String eventName) {
        if (mAppActivity == null) return;

        mEventName = eventName;
        if(!mEventName.equals("")){
            // trackerEvent pairs the two semicolon lists by index. For eventName "hint", this
            // sends {reward_type=click, reward_place=hint}.
            AdmobLibrary.trackerEvent("REWARD_ADS", "reward_type;reward_place", "click" + ";" + mEventName, false);
        }

        try {
            Magnet.triggerRewardedAd(mFirstVideoId, true, new RewardEarnedCallback() {
                @Override
                public void onAdShow() {
                    super.onAdShow();

                    PianoMusicLog.e("Hello Reward", "showRewardedAds!");
                    if(!mEventName.equals("")){
                        AdmobLibrary.trackerEvent("REWARD_ADS", "reward_type;reward_place", "show" + ";" + mEventName, false);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    PianoMusicLog.d("Hello Reward", "Rewarded Video was onAdClosed.");

                    if(mAppActivity == null) return;
                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The choice depends on whether onRewardEarned reported a reward
                            // before close. Resetting the flag makes the next show start as not
                            // rewarded.
                            if(mIsRewardVideoAdsWatched) {
                                onRewardedAdViewed();
                            } else {
                                onRewardedAdCanceled();
                            }
                            mIsRewardVideoAdsWatched = false;
                        }
                    });
                }

                @Override
                public void onRewardEarned(boolean isReward) {
                    PianoMusicLog.d("Hello Reward", "The user earned the Reward = " + isReward);
                    // Stores the SDK's verdict for onAdClosed. The "given" event is tracked only
                    // when it is true and a placement is set.
                    mIsRewardVideoAdsWatched = isReward;
                    if (mIsRewardVideoAdsWatched && !mEventName.equals("")) {
                        AdmobLibrary.trackerEvent("REWARD_ADS", "reward_type;reward_place", "given" + ";" + mEventName, false);
                    }
                }

                @Override
                public void onTriggerFailed() {
                    super.onTriggerFailed();
                    PianoMusicLog.d("Hello Reward", "Rewarded onTriggerFailed.");
                    if(mAppActivity == null) return;
                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // Failure to trigger is reported as "no ads", so the game can recover
                            // without waiting for a close.
                            onRewardedNoAds();
                        }
                    });
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            PianoMusicLog.i("Hello Reward", "播放激励发生错误!!");
            // Clears the reward flag so an exception can never be counted as a view. mAppActivity
            // was checked non-null at entry.
            mIsRewardVideoAdsWatched = false;
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AdmobLibrary.onRewardedNoAds();
                }
            });
        }
    }

    /**
     * Before init finishes, reports onInterstitialClosed at once so the game does not wait.
     * Otherwise close, trigger failure and any exception each end in onInterstitialClosed.
     */
    public static void doShowFullAd() {
        if (mAppActivity == null) return;

        if(!mIsAdmobInitFinish) {
            mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    AdmobLibrary.onInterstitialClosed();
                }
            });
            return;
        }
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PianoMusicLog.e("Hello Full", "showFullAds!");

                    // Same memory test as impRequestFullAd picks between the two ids. Free memory
                    // is read again here, so the id is chosen at show time.
                    boolean lowMemoryDevice = isLowMemoryDevice();
                    String showAdsId = mFirstFullId;
                    if(lowMemoryDevice) {
                        showAdsId = mSecondFullId;
                    }
                    Magnet.triggerInterstitialAd(showAdsId, true, new InterstitialAdCallback(){
                        @Override
                        public void onAdShow() {
                            super.onAdShow();
                            PianoMusicLog.e("Hello Full", "onAdShow!");
                        }

                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            PianoMusicLog.e("Hello Full", "onAdClosed!");

                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobLibrary.onInterstitialClosed();
                                }
                            });
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                        }

                        @Override
                        public void onTriggerFailed() {
                            super.onTriggerFailed();
                            PianoMusicLog.e("Hello Full", "onTriggerFailed!");

                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobLibrary.onInterstitialClosed();
                                }
                            });
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();

                    mAppActivity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            AdmobLibrary.onInterstitialClosed();
                        }
                    });
                }
            }
        });
    }

    /**
     * Needs the activity and a finished init, and runs once. Caching starts after a 250 ms delay
     * on a Timer thread and is then posted to the UI thread.
     */
    public static void requestRewardedAds() {
        if (mAppActivity == null) return;

        if(!mIsAdmobInitFinish) return;
        if(mIsRequestVideoAdsLoad) return;

        if(!mFirstVideoId.isEmpty()) {
            mIsRequestVideoAdsLoad = true;
            // A new Timer is created per scheduled request. Its task only hops to
            // tmpRequestRewardedAds, which does the UI-thread work.
            new java.util.Timer().schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    tmpRequestRewardedAds();
                }
            }, 250);
        }
    }

    /**
     * Reads mAppActivity without a null check, relying on requestRewardedAds having checked it
     * before scheduling.
     */
    private static void tmpRequestRewardedAds()
    {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PianoMusicLog.e("Hello Reward", "LoadRewardAds...");

                try {
                    String showAdsId = mFirstVideoId;
                    Magnet.startAdCachingProcess(showAdsId);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Same guard pattern as requestRewardedAds, but with a 1500 ms delay before caching.
     */
    public static void requestFullAds() {
        if (mAppActivity == null) return;

        if(!mIsAdmobInitFinish) return;
        if(mIsRequestFullAdsLoad) return;

        if(!mFirstFullId.isEmpty()) {
            mIsRequestFullAdsLoad = true;
            new java.util.Timer().schedule(new java.util.TimerTask() {
                @Override
                public void run() {
                    impRequestFullAd();
                }
            }, 1500);
        }
    }

    /**
     * Caches the interstitial unit matching current memory. For example, getMemoryFree() returning
     * 300 is below 500, so mSecondFullId is cached.
     */
    private static void impRequestFullAd()
    {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PianoMusicLog.e("Hello Full", "LoadFullAds...");

                try {
                    boolean lowMemoryDevice = isLowMemoryDevice();
                    String showAdsId = mFirstFullId;
                    if(lowMemoryDevice) {
                        showAdsId = mSecondFullId;
                    }
                    Magnet.startAdCachingProcess(showAdsId);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Only caches the banner after a 500 ms delay. Displaying it takes setBannerVisible(true),
     * which then works because mIsRequestBannerFinish is set.
     */
    public static void requestBannerAds() {
        if (mAppActivity == null) return;

        if(!mIsAdmobInitFinish) return;
        if(mIsRequestBannerFinish) return;

        if(!mFirstBannerId.isEmpty()) {
            mIsRequestBannerFinish = true;

            new java.util.Timer().schedule(new java.util.TimerTask(){

                @Override
                public void run(){
                    impRequestBannerAd();
                }
            },500);
        }
    }

    private static void impRequestBannerAd()
    {
        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    PianoMusicLog.e("Hello Banner", "impRequestBannerAd!!");
                    Magnet.startAdCachingProcess(mFirstBannerId);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reports a height of 0 regardless of banner state.
     */
    public static float getBannerHeight() {
        return 0;
    }

    /**
     * Returns false until init has finished and the banner has been requested, then returns the
     * stored position.
     */
    public static boolean getBannerIsTop() {
        if(!mIsAdmobInitFinish) return false;
        if(!mIsRequestBannerFinish) return false;

        return mIsBannerAtTop;
    }

    /**
     * Stores the flag first, so it persists even when the method returns early. The layout is
     * redone only when a banner view exists.
     */
    public static void setBannerIsTop(boolean isTop) {
        mIsBannerAtTop = isTop;
        PianoMusicLog.d("Hello", "setBannerIsTop: " + mIsBannerAtTop);
        if (mAppActivity == null) return;

        if(!mIsAdmobInitFinish) return;
        if(!mIsRequestBannerFinish) return;

        if(mBannerUniformAd == null || mBannerUniformAd.getAdView() == null) return;

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int topPos = Gravity.BOTTOM;
                if (mIsBannerAtTop) {
                    topPos = Gravity.TOP;
                }

                // mBannerLayoutInfo is non-null here, because the success callback creates it in
                // the same step that sets mBannerUniformAd. With the default alignment and top
                // chosen, gravity becomes TOP|CENTER_HORIZONTAL.
                mBannerLayoutInfo.gravity = topPos | mHorizontalPos;
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    public static void setIsShowAppOpenAds(boolean showAppOpenAds){
        mIsShowAppOpenAds = showAppOpenAds;
    }

    /**
     * Hiding pauses the current banner. Each call with true destroys the previous displaying
     * process and triggers a new banner, so every show loads a fresh ad.
     */
    public static void setBannerVisible(boolean show) {
        mBannerVisible = show;

        if (mAppActivity == null) return;
        if(!mIsAdmobInitFinish) return;
        if(!mIsRequestBannerFinish) return;

        if(!mBannerVisible) {
            // Nothing to hide when no banner has been received yet.
            if(mBannerUniformAd == null) return;

            if(mBannerUniformAd.getAdView() != null) {
                mAppActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // GONE also removes the view from layout, so it takes no space while
                        // hidden.
                        mBannerUniformAd.getAdView().setVisibility(View.GONE);
                        mBannerUniformAd.onPause();
                    }
                });
            }
        }
        else
        {
            // The old process is released before a new trigger replaces the handle, so only the
            // newest request is kept.
            Magnet.destroyAdDisplayingProcess(mBannerDisplayingProcess);
            mBannerDisplayingProcess = Magnet.triggerBannerAd(mFirstBannerId, true, new AdCallback() {
                @Override
                public void onSuccess(AdResponse adResponse) {
                    PianoMusicLog.e("Hello Banner", "onSuccess !!");

                    // The old ad is destroyed and its view removed before the new one is attached,
                    // so this code keeps at most one banner view in mFrameTarget.
                    Magnet.destroyUniformNativeAd(mBannerUniformAd);
                    if(mBannerUniformAd != null) {
                        if(mBannerUniformAd.getAdView() != null) {
                            mFrameTarget.removeView(mBannerUniformAd.getAdView());
                            mBannerUniformAd = null;
                        }
                    }

                    mBannerUniformAd = adResponse.getUniformAd();
                    // The ad is rendered with the activity before getAdView is read for layout
                    // below.
                    adResponse.getUniformAd().render(mAppActivity);

                    if(mBannerLayoutInfo == null) {
                        mBannerLayoutInfo = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT);
                    }

                    int topPos = Gravity.BOTTOM;
                    if (mIsBannerAtTop) {
                        topPos = Gravity.TOP;
                    }
                    // Combines the horizontal bits with the vertical choice. The defaults give
                    // BOTTOM|CENTER_HORIZONTAL.
                    mBannerLayoutInfo.gravity = mHorizontalPos | topPos;

                    if(mBannerUniformAd.getAdView() != null) {
                        mBannerUniformAd.getAdView().setLayoutParams(mBannerLayoutInfo);
                        mFrameTarget.addView(mBannerUniformAd.getAdView());

                        // Visibility is read at arrival time, so a banner hidden while it loaded
                        // is added but stays GONE.
                        mBannerUniformAd.getAdView().setVisibility(mBannerVisible ? View.VISIBLE : View.GONE);
                    }
                }

                @Override
                public void onFail() {
                    // No native callback is sent on failure, and any banner already attached stays
                    // as it was.
                    PianoMusicLog.e("Hello Banner", "onFail !!");
                }
            });
        }
    }

    // 0=left, 1=center, 2=right, 3=fill horizontally
    public static void setHorizontalAlignment(int position){
        // Requires init and a banner request. Values outside 0–3 leave the previous alignment in
        // place, and the layout is then reapplied with it.
        if (mAppActivity == null) return;

        if(!mIsAdmobInitFinish) return;
        if(!mIsRequestBannerFinish) return;

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (position){
                    case 0:{
                        mHorizontalPos = Gravity.LEFT;
                        updateLayout(mBannerLayoutInfo);
                        break;
                    }
                    case 1:{
                        mHorizontalPos = Gravity.CENTER;
                        break;
                    }
                    case 2:{
                        mHorizontalPos = Gravity.RIGHT;
                        break;
                    }
                    case 3:{
                        mHorizontalPos = Gravity.FILL_HORIZONTAL;
                        break;
                    }
                    default:
                        break;
                }

                // no banner has been laid out yet
                if (mBannerLayoutInfo == null) return;

                int topPos = Gravity.BOTTOM;
                if (mIsBannerAtTop) {
                    topPos = Gravity.TOP;
                }

                // The vertical position is recomputed from mIsBannerAtTop, so a change of
                // alignment keeps the top or bottom choice.
                mBannerLayoutInfo.gravity = mHorizontalPos | topPos;
                updateLayout(mBannerLayoutInfo);
            }
        });
    }

    /**
     * Applies params to the current banner view. Callers pass mBannerLayoutInfo, and the method
     * returns when no layout has been created yet.
     */
    private static void updateLayout(FrameLayout.LayoutParams params) {
        if (mAppActivity == null) return;
        if(mBannerLayoutInfo == null) return;

        if(mBannerUniformAd.getAdView() != null) {
            mBannerUniformAd.getAdView().setLayoutParams(params);
        }
    }

    /**
     * Runs on a new thread. For example, keys "a;b;c" with values "1;2" give {a=1, b=2}, since
     * extra entries on the longer side are dropped and a repeated key keeps the later value.
     */
    public static void trackerEvent(String name, String strKeyArray, String strValueArray, boolean evtTrk) {
        Thread initThread = new Thread(new Runnable() {
            public void run() {

                String[] strKeyList = strKeyArray.split(";");
                String[] strValueListValue = strValueArray.split(";");

                HashMap<String, Object> paramMap = new HashMap<>();
                // split drops trailing empty strings, so values "1;" yield one element and only
                // the first key is used.
                int addCount = Math.min(strKeyList.length, strValueListValue.length);
                for(int i = 0; i < addCount; i++) {
                    String key = strKeyList[i];
                    String value = strValueListValue[i];

                    paramMap.put(key, value);
                }

                MagBase.trackerEvent(name, null, null, paramMap, evtTrk);

                PianoMusicLog.e("Hello TrackerEvent", "TrackerEvent = " + paramMap.toString());
            }
        });
        initThread.start();
    }

    /**
     * Forwards the pause to the banner only after init, and only if one has been received.
     */
    public static void onPause() {

        if(!mIsAdmobInitFinish) return;
        if(mBannerUniformAd != null){
            mBannerUniformAd.onPause();
        }
    }

    /**
     * Mirrors onPause for the resume event.
     */
    public static void onResume() {

        if(!mIsAdmobInitFinish) return;
        if(mBannerUniformAd != null){
            mBannerUniformAd.onResume();
        }
    }

    /**
     * Releases banner objects and clears the fields, so later setters find no banner.
     * mIsRequestBannerFinish stays true, so requestBannerAds will not cache again.
     */
    public static void onDestroy() {
        if(!mIsAdmobInitFinish) return;
        Magnet.destroyAdDisplayingProcess(mBannerDisplayingProcess);
        Magnet.destroyUniformNativeAd(mBannerUniformAd);

        if(mBannerLayoutInfo != null) {
            mBannerLayoutInfo = null;
        }

        mBannerDisplayingProcess = null;
        mBannerUniformAd = null;
    }

    /**
     * Unlike the other request methods, it caches at once on the calling thread, which is the SDK
     * init callback. The guard is set before the call, so a thrown exception still counts as
     * requested.
     */
    public static void requestAppOpenAds() {
        if (mAppActivity == null) return;
        if(!mIsAdmobInitFinish) return;
        if(mIsRequestAppOpenLoad) return;

        if(!mAppOpenId.isEmpty()) {
            try {
                PianoMusicLog.i("Hello OpenAds", "requestAppOpenAds!! ");
                mIsRequestAppOpenLoad = true;
                Magnet.startAdCachingProcess(mAppOpenId);
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * The SDK call is made on the UI thread. Success and failure both report
     * onAppOpenAdsCompleted, so the game continues either way.
     */
    public static void showAppOpenAds(){
        if (mAppActivity == null) return;

        mAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PianoMusicLog.e("Hello AppOpenAds", "showAppOpenAds...");
                // With app-open ads turned off, completion is reported without showing one.
                if (!mIsShowAppOpenAds) {
                    mAppActivity.runOnGLThread(AdmobLibrary::onAppOpenAdsCompleted);
                    return;
                }

                try {
                    Magnet.triggerOpenAd(mAppOpenId, false, 8000,new OpenAdCallback(){
                        @Override
                        public void onSuccess(AdResponse adResponse) {
                            super.onSuccess(adResponse);
                            UniformAd uniformAd = adResponse.getUniformAd();
                            // Rendering happens only when the response carries an ad, but
                            // completion is reported on success in both cases.
                            if (uniformAd != null) {
                                uniformAd.render(mAppActivity);
                            }
                            PianoMusicLog.e("Hello AppOpenAds", "onSuccess...");
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobLibrary.onAppOpenAdsCompleted();
                                }
                            });
                        }

                        @Override
                        public void onFail() {
                            super.onFail();
                            PianoMusicLog.e("Hello AppOpenAds", "onFail...");
                            mAppActivity.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    AdmobLibrary.onAppOpenAdsCompleted();
                                }
                            });
                        }
                    });
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Passes the back press to the banner only after init, and only when one exists.
     */
    public static void onBackPressed() {
        if(!mIsAdmobInitFinish) return;

        if(mBannerUniformAd != null){
            mBannerUniformAd.onBackPressed();
        }
    }
}
