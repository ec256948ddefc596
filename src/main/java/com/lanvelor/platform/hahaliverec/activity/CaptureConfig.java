/*
 * Holds fixed camera capture settings for the live page: width and height from
 * VideoResolution.RESOLUTION_4_WIDTH/HEIGHT, 20 frames per second and an encoding type of 1.
 * Nothing changes them after construction, and each getter returns a stored field.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Context;

/**
 * 摄像头直播采集配置（retains 中的 UEasyStreaming 直播页使用）
 */
public class CaptureConfig {
    private int videoWidth = VideoResolution.RESOLUTION_4_WIDTH;
    private int videoHeight = VideoResolution.RESOLUTION_4_HEIGHT;
    private int frameRate = 20;
    // UEasyStreaming 构造的第二个参数：编码方式
    private int encodingType = 1;

    public CaptureConfig(Context context) {
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Returns the same value as getVideoWidth, and getHeight matches getVideoHeight, for callers
     * that use the shorter names.
     */
    public int getWidth() {
        return videoWidth;
    }

    public int getHeight() {
        return videoHeight;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getEncodingType() {
        return encodingType;
    }

    public int getCameraId() {
        return encodingType;
    }
}
