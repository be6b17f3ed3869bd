/*
 * Adds up ad impression revenue and sends tracking events when totals cross thresholds.
 * reportAdRevenue converts micros to units rounded to seven decimals and tracks the impression. It
 * then feeds a running total, reported and cleared whenever it reaches 0.01, and a daily total
 * checked against the configured top-percent thresholds, each of which fires at most once a day.
 * Totals and flags are kept in preferences, and an in-memory map remembers when each trigger was
 * last marked.
 */
package com.priraro.ssp.taichi;

import android.text.format.DateUtils;

import com.brarinex.base.util.PreferencesHelper;
import com.priraro.ssp.ConfigManager;
import com.priraro.ssp.MagnetManager;
import com.priraro.ssp.OnThunderTrackListener;
import com.priraro.ssp.platform.rewarded.BaseAdAdapter;
import com.priraro.ssp.track.AdEventTracker;
import com.priraro.ssp.track.TrackParams;

import com.google.android.gms.ads.AdValue;

import java.math.BigDecimal;
import java.util.concurrent.ConcurrentHashMap;

public class LtvReporter {

    /**
     * Created lazily by saveTriggerTime. It lets isTriggeredToday skip reading preferences when
     * the cached time is already today.
     */
    private static ConcurrentHashMap<String, Long> triggerTimes;

    public static void reportDailyRevenue(double amount) {

        final String KEY_TOTAL_AD_REVENUE_ONE_DAY_CPA = "ad_oneday_Revenue";
        final String KEY_CURRENT_REPORT_REVENUE = "current_report_revenue";
        double beginRevenue = 0;

        //检查是都跨天
        if (!isTriggeredToday("oneDayCPA")) {
            // Marking the day first means later calls today take the else branch and read the
            // saved total.
            markTriggered("oneDayCPA"); // save current day

            //删除目前已上报过的收益
            PreferencesHelper.remove(KEY_CURRENT_REPORT_REVENUE);
            PreferencesHelper.remove(KEY_TOTAL_AD_REVENUE_ONE_DAY_CPA);

            // 重置所有上报标记
            for (int i = 0; i < 5; i++) {
                String key = "MAG_LTV1day_Top$Percent".replace("$", String.valueOf((i + 1) * 10));
                PreferencesHelper.putBoolean(key, false);
            }
        }
        else {
            //增量收益，跨天后从0开始，不跨天从缓存中获取
            beginRevenue = Double.valueOf(PreferencesHelper.getString(KEY_TOTAL_AD_REVENUE_ONE_DAY_CPA, "0"));
        }

        // On a new day beginRevenue stays 0, so the total restarts from this amount. For example,
        // 0.03 saved today plus 0.02 gives 0.05.
        double totalRevenue = beginRevenue + amount;
        PreferencesHelper.putString(KEY_TOTAL_AD_REVENUE_ONE_DAY_CPA, String.valueOf(totalRevenue));

        LtvConfig config = ConfigManager.getInstance().getTaichiConfig();
        // The daily total is already saved, so a missing config only skips the threshold checks.
        if (config == null) return;

        //从高倒低查表
        double[] thresholds = new double[]{
            parseRevenue(config.getTop50Percent()),
            parseRevenue(config.getTop40Percent()),
            parseRevenue(config.getTop30Percent()),
            parseRevenue(config.getTop20Percent()),
            parseRevenue(config.getTop10Percent())
        };

        double beginReportRevenue = Double.valueOf(PreferencesHelper.getString(KEY_CURRENT_REPORT_REVENUE, "0"));

        for (int i = 0; i < thresholds.length; i++) {
            // i = 0 pairs the top-50 threshold with key 50, and i = 4 pairs top-10 with key 10.
            String key = "MAG_LTV1day_Top$Percent".replace("$", String.valueOf((5 - i) * 10));

            if (!PreferencesHelper.getBoolean(key, false)) {
                // A threshold fires when the last reported total was below it, the new total
                // reaches it, and its flag is not yet set today. For example, with thresholds 0.05
                // and 0.08 and 0.04 last reported, a new total of 0.09 fires both in one call,
                // because beginReportRevenue is read once before the loop.
                if (beginReportRevenue < thresholds[i] && totalRevenue >= thresholds[i]) {
                    String reportRevenue = new BigDecimal(totalRevenue).setScale(7, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
                    String reportRevenueThreshold = new BigDecimal(thresholds[i]).setScale(7, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
                    sendThunderTrack(key, reportRevenue, reportRevenueThreshold);

                    //1 天可能会多次上报，所以当前早报阈值一直保存，直到跨天才删除
                    PreferencesHelper.putString(KEY_CURRENT_REPORT_REVENUE, String.valueOf(totalRevenue));

                    //上报标记
                    PreferencesHelper.putBoolean(key, true);
                }
            }
        }
    }

    //固定阈值上报
    private static final String AD_TOTAL_REVENUE_KEY = "adRevenue"; // 累计金额
    private static final double LTV_CPM_1 = 0.01;

    public static void reportAdRevenue(BaseAdAdapter adapter, AdValue callback) {
        try {
            // 2500 micros becomes 0.0025.
            double revenue = callback.getValueMicros() / 1000000.0;
            BigDecimal decimal = new BigDecimal(revenue);
            decimal = decimal.setScale(7, BigDecimal.ROUND_HALF_UP);
            decimal = decimal.stripTrailingZeros(); //处理末尾为 0 的问题

            //发送广告展示收益
            AdEventTracker.trackImpressRevenue(adapter.getConfig(),adapter.getAdSlot(),adapter,callback,decimal.toPlainString());

            //发送累积收益
            accumulateTotalRevenue(decimal.doubleValue());

            reportDailyRevenue(decimal.doubleValue());
        } catch (Exception ignore) {
        }
    }

    //----------------------------------private method------------------------------------
    private static void saveTriggerTime(String triggerId, long timestamp) {
        if (triggerTimes == null) {
            triggerTimes = new ConcurrentHashMap<>();
        }
        triggerTimes.put(triggerId, timestamp);
    }

    private static void accumulateTotalRevenue(double currentAdRevenue) {
        //累计广告收益，达到 0.01 时上报
        double adRevenue = Double.valueOf(PreferencesHelper.getString(AD_TOTAL_REVENUE_KEY, "0"));
        double totalAdRevenue = adRevenue + currentAdRevenue;
        // At 0.01 or more the sum is reported and the stored total is removed, so nothing above
        // 0.01 carries over. For example, 0.007 saved plus 0.004 reports 0.011 and starts again
        // from 0.
        if (totalAdRevenue >= LTV_CPM_1) {
            String reportRevenue = new BigDecimal(totalAdRevenue).setScale(7, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
            sendThunderTrack("MAG_TOTAL_REVENUE001", reportRevenue, String.valueOf(LTV_CPM_1));
            PreferencesHelper.remove(AD_TOTAL_REVENUE_KEY);
        } else {
            PreferencesHelper.putString(AD_TOTAL_REVENUE_KEY, String.valueOf(totalAdRevenue));
        }
    }

    private static void sendThunderTrack(String eventName, String value, String adTValue) {
        TrackParams params = new TrackParams();
        params.setAdTaichiRevenue(value);
        params.setAdTaichiThreshold(adTValue);
        AdEventTracker.trackTaichi(eventName, params);
        OnThunderTrackListener listener = MagnetManager.getInstance().getTrackListener();
        if (listener != null) {
            listener.onTrack(eventName, params.getParams());
            params.getParams().toString();
        }
    }

    private static boolean isTriggeredToday(String triggerId) {
        if (triggerTimes != null && triggerTimes.containsKey(triggerId)) {
            long timestamp = triggerTimes.get(triggerId);
            // A cached timestamp from an earlier day falls through to the preferences check.
            if (DateUtils.isToday(timestamp)) {
                return true;
            }
        }
        //also contains condition of no record.
        long last = PreferencesHelper.getLong(triggerId, 0);
        if (DateUtils.isToday(last)) {
            saveTriggerTime(triggerId, last);
            return true;
        }
        return false;
    }

    private static void markTriggered(String triggerId) {
        try {
            long timestamp = System.currentTimeMillis();
            saveTriggerTime(triggerId, timestamp);
            PreferencesHelper.putLong(triggerId, timestamp);
        } catch (Exception error) {
        }
    }

    private static double parseRevenue(String value) {
        try {
            // Null or non-numeric text gives 0.0, so that threshold is never crossed while the
            // reported total is not negative.
            return Double.parseDouble(value);
        } catch (Exception ignore) {
            return 0.0;
        }
    }
}
