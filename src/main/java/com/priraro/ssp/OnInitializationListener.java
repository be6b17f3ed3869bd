package com.priraro.ssp;

/**
 * Initialize the ad SDK to perform callbacks
 */
public interface OnInitializationListener {

    /**
     * Ad SDK initialization Success
     *
     * @param success true init ok
     */
    void onInitialized(boolean success);

}
