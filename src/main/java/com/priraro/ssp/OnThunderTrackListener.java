package com.priraro.ssp;

import java.util.HashMap;

/**
 * Receives the SDK's tracking events. It is registered through Magnet.setOnThunderTrackListener.
 */
public interface OnThunderTrackListener {

    /**
     * @param action  behavior
     * @param content param
     */
    void onTrack(String action, HashMap<String, Object> content);

}
