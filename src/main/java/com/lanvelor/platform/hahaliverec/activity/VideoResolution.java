/*
 * Holds fixed width and height pairs for five numbered resolution presets with no behaviour. Each
 * preset N is the pair RESOLUTION_N_WIDTH and RESOLUTION_N_HEIGHT; for example, preset 4 is 1280
 * by 720.
 */
package com.lanvelor.platform.hahaliverec.activity;

public class VideoResolution {
    public static final int RESOLUTION_1_WIDTH = 800;
    public static final int RESOLUTION_1_HEIGHT = 600;

    public static final int RESOLUTION_2_WIDTH = 1200;
    public static final int RESOLUTION_2_HEIGHT = 1000;

    public static final int RESOLUTION_3_WIDTH = 800;
    public static final int RESOLUTION_3_HEIGHT = 2000;

    public static final int RESOLUTION_4_WIDTH = 1280;
    public static final int RESOLUTION_4_HEIGHT = 720;

    public static final int RESOLUTION_5_WIDTH = 1280;
    public static final int RESOLUTION_5_HEIGHT = 720;
}
