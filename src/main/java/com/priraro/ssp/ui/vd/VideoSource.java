/*
 * Holds an ordered set of named video URLs with a current index, together with the title, request
 * headers and looping flag that the media backend reads when it prepares a player.
 */
package com.priraro.ssp.ui.vd;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class VideoSource {

    /**
     * Insertion order defines the indexes that getUrlAt walks.
     */
    public LinkedHashMap urlMap = new LinkedHashMap<>();
    public String title = "";
    public HashMap<String, String> headers = new HashMap<>();
    public boolean looping = false;
    public int currentIndex;

    public VideoSource(String url, String title) {
        urlMap.put("URL_KEY_DEFAULT", url);
        this.title = title;
        currentIndex = 0;
    }

    public VideoSource(LinkedHashMap urlMap, String title) {
        this.urlMap.clear();
        this.urlMap.putAll(urlMap);
        this.title = title;
        currentIndex = 0;
    }

    /**
     * Copies the URL entries and the title only; headers, looping and currentIndex return to their
     * defaults.
     */
    public VideoSource copy() {
        LinkedHashMap<String, Object> urlMap = new LinkedHashMap<>();
        urlMap.putAll(this.urlMap);
        return new VideoSource(urlMap, title);
    }

    /**
     * Walks the keys in insertion order and returns null for an index out of range.
     */
    public Object getUrlAt(int index) {
        int count = 0;
        Iterator<String> iterator = urlMap.keySet().iterator();
        while (iterator.hasNext()) {
            if (count++ == index) {
                return urlMap.get(iterator.next());
            }
            iterator.next();
        }
        return null;
    }

    public boolean containsUrl(Object url) {
        if (url != null) {
            return urlMap.containsValue(url);
        }
        return false;
    }

    /**
     * Returns null when currentIndex is past the last entry.
     */
    public Object getCurrentUrl() {
        return getUrlAt(currentIndex);
    }
}
