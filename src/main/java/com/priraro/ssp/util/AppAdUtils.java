/*
 * Follows activity and process lifecycle to decide when to load an open ad on return to the
 * foreground. Activity callbacks keep a weak reference to the current activity and whether it is
 * an ad screen. The process ON_START handler loads an open ad through OpenAdManager unless this is
 * the first start, the suppressed flag is set, or the current activity's class is ignored. When a
 * format-5 slot is shown in AdActivity, a delayed task finishes it after the configured number of
 * seconds.
 */
package com.priraro.ssp.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.facebook.ads.AudienceNetworkActivity;
import com.google.android.gms.ads.AdActivity;
import com.brarinex.base.AppThread;
import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.request.AdResponse;
import com.priraro.ssp.ui.vw.AdGuideActivity;
import com.priraro.ssp.ui.vw.BPAdActivity;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;

public class AppAdUtils implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * 单例持有者
     */
    private static final class SingletonHolder {
        /**
         * Created on the first getInstance call. The constructor casts the AppThread main context
         * to Application and registers both observers, so that context must be the Application,
         * and tracking starts only from that call.
         */
        private static final AppAdUtils INSTANCE = new AppAdUtils();
    }

    /**
     * 回到前台时不加载广告的 Activity 类集合
     */
    private final HashSet<Class<?>> ignoredActivities = new HashSet<>();

    /**
     * 当前 Activity 的弱引用
     */
    private WeakReference<Activity> activityRef;

    /**
     * 是否首次启动
     */
    private boolean firstLaunch = true;

    /**
     * 是否是广告 Activity
     */
    private boolean isAdActivity;

    /**
     * 是否被标记为 suppressed
     */
    private boolean suppressed;

    /**
     * 延迟关闭广告 Activity 的任务
     */
    private Runnable finishRunnable;

    /**
     * 私有构造函数
     */
    private AppAdUtils() {
        // 注册 Activity 生命周期回调
        ((Application) AppThread.getMainContext()).registerActivityLifecycleCallbacks(this);
        // 注册应用程序生命周期回调
        ProcessLifecycleOwner.get()
                .getLifecycle()
                .addObserver(this);
    }

    /**
     * 记录当前 Activity，并更新是否为广告 Activity 的标记。
     */
    private void trackActivity(Activity activity) {
        // A new WeakReference is made only when the activity changes. isAdActivity is recomputed
        // on every call.
        if ((activityRef == null) || (activityRef.get() != activity)) {
            activityRef = new WeakReference<>(activity);
        }
        isAdActivity = isAdScreen(activity);
    }

    /**
     * 在 Activity 恢复时安排自动结束
     */
    private void scheduleAutoFinish(Activity activity) {
        // Only AdActivity is auto-finished, although isAdScreen counts other ad screens too.
        if (!(activity instanceof AdActivity)) {
            return;
        }
        // 获取当前广告响应
        AdResponse adResponse = OpenAdManager.getInstance()
                .getAdResponse();
        if (adResponse == null) {
            return;
        }
        AdSpace slot = adResponse.getSlot();
        // 只有当广告位格式为 5 时才执行操作
        if (slot == null || slot.getFormat() != 5) {
            return;
        }

        // 获取关闭广告的时间间隔
        int interval = MagnetManager.getInstance()
                .getOpenAdIntervalSeconds();
        // The interval is in seconds; zero or less turns auto-finish off.
        if (interval <= 0) {
            return;
        }

        // 初始化关闭任务
        if (finishRunnable == null) {
            // Created once and reused until an AdActivity is destroyed.
            finishRunnable = new Runnable() {
                @Override
                public void run() {
                    AdResponse adResponse = OpenAdManager.getInstance()
                            .getAdResponse();
                    // Looked up when the task runs, not when it is posted. It finishes only if the
                    // tracked activity is still an AdActivity and a response still exists.
                    Activity activity = (activityRef != null) ? activityRef.get() : null;
                    if (adResponse != null && (activity instanceof AdActivity)) {
                        activity.finish();
                    }
                }
            };
        }
        // 延迟关闭广告 Activity
        AppThread.getMainHandler()
                .postDelayed(finishRunnable, interval * 1000);
    }

    private boolean isAdScreen(Activity activity) {
        return ((activity instanceof AdActivity) || (activity instanceof AudienceNetworkActivity) || (activity instanceof AdGuideActivity) || (activity instanceof BPAdActivity));
    }

    public static AppAdUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 获取当前正在运行的 Activity，如果没有则返回空。
     */
    public Activity getCurrentActivity() {
        return (activityRef != null) ? activityRef.get() : null;
    }

    /**
     * 添加要忽略的 Activity 类；参数为空时清空集合
     */
    public void ignoreActivities(Class<?>... classes) {
        // Calls with classes add to the set; a call with no arguments clears it. Matching later
        // uses the exact runtime class, so subclasses of an ignored class are not ignored.
        if (classes != null && classes.length > 0) {
            ignoredActivities.addAll(Arrays.asList(classes));
        } else {
            ignoredActivities.clear();
        }
    }

    /**
     * Has no body, so calling it leaves all tracking state unchanged.
     */
    public void reset() {

    }

    /**
     * Process-wide: true while any activity of the app is resumed.
     */
    public boolean isResumed() {
        return ProcessLifecycleOwner.get()
                .getLifecycle()
                .getCurrentState()
                .isAtLeast(Lifecycle.State.RESUMED);
    }

    /**
     * Reflects the activity last created or resumed; it is not cleared when that activity is
     * destroyed.
     */
    public boolean isAdShowing() {
        return isAdActivity;
    }

    /**
     * 标记为 suppressed
     */
    public void markSuppressed() {
        suppressed = true;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        trackActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 清除当前 Activity 引用
        if ((activityRef != null) && (activityRef.get() == activity)) {
            activityRef = null;
        }
        // 在销毁 AdActivity 时释放广告响应
        if (activity instanceof AdActivity) {
            // Destroying AdActivity releases the ad response and cancels any pending auto-finish
            // task, so the task cannot fire on a later activity.
            OpenAdManager.getInstance()
                    .releaseAdResponse();
            if (finishRunnable != null) {
                AppThread.getMainHandler()
                        .removeCallbacks(finishRunnable);
                finishRunnable = null;
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        trackActivity(activity);
        // 如果当前不是广告 Activity 则重置 suppressed 标记
        if (!isAdActivity) {
            suppressed = false;
        }
        scheduleAutoFinish(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    /**
     * Runs when the app process moves to the foreground. The first call only clears firstLaunch.
     * Both flags are reset after every start, so one markSuppressed call covers a single
     * foreground return.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // 应用程序进入前台时
        Activity activity = (activityRef != null) ? activityRef.get() : null;
        // The activity checked is the last one tracked, normally the screen the user left the app
        // from.
        boolean isIgnored = (activity != null) && ignoredActivities.contains(activity.getClass());
        if (!suppressed && !firstLaunch) {
            String openAdId = MagnetManager.getInstance()
                    .getOpenAdId();
            if (!TextUtils.isEmpty(openAdId) && !isIgnored) {
                OpenAdManager.getInstance()
                        .load(openAdId, true, -1L, null, null);
            }
        }

        firstLaunch = false;
        suppressed = false;
    }


}
