/*
 * Process-wide cache of loaded ads, grouped by a key built from ad source, ad type, placement and,
 * for format 1, size. putAd appends to a list and caps its length. takeAd removes entries from the
 * front until it finds one still valid, destroying expired ones along the way. hasAd looks for a
 * valid entry without removing anything. The public methods are synchronized on the singleton, so
 * changes to a list do not interleave.
 */
package com.priraro.ssp;

import com.priraro.ssp.bean.AdSource;
import com.priraro.ssp.bean.AdSpace;
import com.priraro.ssp.platform.UniformAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UniformAdCache {
    private final Map<String, ArrayList<UniformAd>> cache = new ConcurrentHashMap<>();

    private static class Holder {
        private static final UniformAdCache INSTANCE = new UniformAdCache();
    }

    private UniformAdCache() {
    }

    public static UniformAdCache getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * Example: source S, type T and placement P give "S_T_P"; with format 1 and size Z the key
     * becomes "S_T_P_Z".
     */
    private static String buildCacheKey(String adType, AdSpace config, AdSource source) {
        StringBuilder key = new StringBuilder();
        key.append(source.getAdSource());
        key.append("_");
        key.append(adType);
        key.append("_");
        key.append(source.getPlacementId());
        if (config.getFormat() == 1) {
            key.append("_");
            key.append(config.getSize());
        }
        return key.toString();
    }

    /**
     * Each entry is removed before it is checked, so expired ads are both dropped and destroyed.
     * Returns null when the key is absent or no entry is valid.
     */
    public synchronized UniformAd takeAd(AdSpace config, AdSource source) {
        String adType = config.getAdType(source);
        String key = buildCacheKey(adType, config, source);
        ArrayList<UniformAd> caches = cache.get(key);


        if (caches != null && !caches.isEmpty()) {
            Iterator<UniformAd> iterator = caches.iterator();
            while (iterator.hasNext()) {
                UniformAd cachedAd = iterator.next();
                iterator.remove();

                if (cachedAd.isCacheValid()) {



                    return cachedAd;
                } else {
                    MagnetManager.getInstance().destroyAd(cachedAd);
                }

            }

        }
        return null;
    }

    public synchronized void putAd(String adType, AdSource source, UniformAd ad) {
        // The key here comes from the ad's own config, while takeAd and hasAd use the config
        // passed to them. Both must produce the same key for a stored ad to be found.
        ArrayList<UniformAd> caches = cache.get(buildCacheKey(adType, ad.getConfig(), source));
        if (caches == null) {
            caches = new ArrayList<>();
            cache.put(buildCacheKey(adType, ad.getConfig(), source), caches);
        }

        // At most 5 ads are kept per key
        if (caches.size() >= 5) {
            // When the list is full, the oldest entry is dropped and destroyed before appending.
            MagnetManager.getInstance().destroyAd(caches.remove(0));
        }

        caches.add(ad);
    }

    /**
     * Unlike takeAd, this leaves expired entries in the list.
     */
    public synchronized boolean hasAd(AdSpace config, AdSource source) {
        String adType = config.getAdType(source);
        String key = buildCacheKey(adType, config, source);
        ArrayList<UniformAd> caches = cache.get(key);

        if (caches != null && !caches.isEmpty()) {
            for (UniformAd cachedAd : caches) {
                if (cachedAd.isCacheValid()) {
                    return true;
                }
            }


        }
        return false;
    }
}
