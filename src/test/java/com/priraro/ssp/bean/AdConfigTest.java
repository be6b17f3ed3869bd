/*
 * Checks AdConfig.parse. Served JSON becomes AdSpace objects keyed by spaceId, each with its
 * ordered AdSource list, plus the taichi thresholds. An ad type depends on both the space's format
 * and the source. Unreadable text yields an empty config instead of an exception.
 */
package com.priraro.ssp.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    @Test
    public void parsesTheServedConfigIntoSpacesAndSources() throws Exception {
        // The path is resolved against the working directory, so the file is found only when the
        // test runs from the folder that holds stubs.
        String json = new String(Files.readAllBytes(Paths.get("stubs/server/mediation_config.json")), StandardCharsets.UTF_8);
        AdConfig config = AdConfig.parse(json);

        AdSpace rewarded = config.getSpaces().get("c0038f9692e400");
        assertEquals(3, rewarded.getFormat());
        assertEquals(3, rewarded.getAdSources().size());
        AdSource first = rewarded.getAdSources().get(0);
        assertEquals("GO", first.getAdSource());
        assertEquals("go/rewarded", first.getPlacementId());
        assertEquals(3600000, first.getCacheTime());
        assertEquals("reward", rewarded.getAdType(first));
        assertEquals("0.05", config.getTaichiThresholdCpa().getTop10Percent());
        assertEquals(5, config.getSpaces().size());
    }

    @Test
    public void bannerTypeDependsOnTheSource() throws Exception {
        // One format-4 space with a BP source first and a GO source second, so the same space
        // gives two different ad types.
        AdConfig config = AdConfig.parse("{\"spaces\":[{\"spaceId\":\"s\",\"format\":4,\"adSources\":["
                + "{\"adSource\":\"BP\",\"placementId\":\"b\"},{\"adSource\":\"GO\",\"placementId\":\"g\"}]}]}");
        AdSpace space = config.getSpaces().get("s");
        assertEquals("native_banner", space.getAdType(space.getAdSources().get(0)));
        assertEquals("banner", space.getAdType(space.getAdSources().get(1)));
    }

    @Test
    public void emptyOrBrokenTextGivesAnEmptyConfig() {
        assertTrue(AdConfig.parse("").getSpaces().isEmpty());
        // Broken JSON gives no spaces and a null threshold object, so callers of
        // getTaichiThresholdCpa must allow for null.
        AdConfig broken = AdConfig.parse("{not json");
        assertTrue(broken.getSpaces().isEmpty());
        assertNull(broken.getTaichiThresholdCpa());
    }
}
