/*
 * Holds the player library version string and a debug switch.
 */
package com.selvalio.player;

public class Build {
    public static final String VERSION = "1.2.4";

    /**
     * For debug use
     */
    public static final boolean DEBUG = false;
}
