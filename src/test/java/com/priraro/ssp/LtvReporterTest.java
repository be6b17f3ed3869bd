/*
 * Checks that LtvReporter keeps a running one-day revenue total and sends one event to
 * MagnetManager's track listener for each configured threshold the total passes. The thresholds
 * must be stored in the cached mediation config and loaded through ConfigManager before any
 * revenue is reported.
 */
package com.priraro.ssp;

import static org.junit.Assert.assertEquals;

import com.brarinex.base.util.PreferencesHelper;
import com.priraro.ssp.taichi.LtvReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LtvReporterTest {
    @Test
    public void dailyThresholdsFireOnceEachAsTheDayTotalCrossesThem() {
        PreferencesHelper.putString("mediation_config_info", "{\"taichiThresholdCPA\":{"
                + "\"adLTVOneDayTop50Percent\":\"0.01\",\"adLTVOneDayTop40Percent\":\"0.02\","
                + "\"adLTVOneDayTop30Percent\":\"0.03\",\"adLTVOneDayTop20Percent\":\"0.04\","
                + "\"adLTVOneDayTop10Percent\":\"0.05\"}}");
        ConfigManager.getInstance().loadCachedConfig();
        List<String> fired = new ArrayList<>();
        MagnetManager.getInstance().setTrackListener((key, params) ->
                fired.add(key + "=" + params.get("ad_taichi_revenue") + "/" + params.get("ad_taichi_threshold")));

        // Totals run 0.015, passing 0.01; then 0.019, passing nothing; then 0.04, passing 0.02,
        // 0.03 and 0.04, since equal counts. Each of those three events carries 0.04, and 0.05 is
        // never reached.
        LtvReporter.reportDailyRevenue(0.015);
        LtvReporter.reportDailyRevenue(0.004);
        LtvReporter.reportDailyRevenue(0.021);

        assertEquals(List.of("MAG_LTV1day_Top50Percent=0.015/0.01",
                "MAG_LTV1day_Top40Percent=0.04/0.02", "MAG_LTV1day_Top30Percent=0.04/0.03",
                "MAG_LTV1day_Top20Percent=0.04/0.04"), fired);
    }
}
