/*
 * Static lookup from an item type number and a platform key to a layout resource. The table is
 * filled once in the static initializer, and getLayoutId returns -1 when either key is unknown.
 */
package com.priraro.ssp;

import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps an item type and an ad platform to a layout resource ID.
 */
public class LayoutRegistry {

    /**
     * Empty body. Calling a static method forces the class to load, which builds the table.
     */
    public static void init() {
    }

    private static final SparseArray<Map<String, Integer>> layoutIds = new SparseArray<>();

    static {
        Map<String, Integer> guideAds = new HashMap<>();
        guideAds.put("BP", R.layout.adc_guide_bp_item);
        layoutIds.put(10, guideAds);

        guideAds = new HashMap<>();
        guideAds.put("BP", R.layout.ad_anchor_bp_item);
        layoutIds.put(11, guideAds);
    }

    /**
     * Example: (10, "BP") gives the guide layout, while (12, "BP"), or 10 with any other platform,
     * gives -1.
     */
    public static int getLayoutId(int itemType, String platform) {
        Map<String, Integer> platformLayouts = layoutIds.get(itemType);
        Integer layoutId;
        if (platformLayouts != null) {
            layoutId = platformLayouts.get(platform);
        } else {
            layoutId = null;
        }
        if (layoutId == null) {
            return -1;
        }
        return layoutId;
    }
}
