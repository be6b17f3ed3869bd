package com.priraro.ssp;

public interface Releasable {
    /**
     * A single action that takes no arguments and returns nothing.
     */
    void execute();
}
