package com.pelrotix.core.util;

/**
 * Shared constants.
 */
public class Constants {

    /**
     * Time in ms after which a load that has not completed is ended.
     */
    public static final int TIMEOUT_TIME = 30000;

    /**
     * Smallest auto-play delay in ms the settings accept.
     */
    public static final int AUTO_PLAY_DELAY_MIN = 2000;
}
