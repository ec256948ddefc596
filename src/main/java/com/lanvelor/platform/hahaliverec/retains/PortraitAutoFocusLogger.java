/*
 * A Camera.AutoFocusCallback given to streamer.autoFocus in startStreaming. It logs the boolean
 * focus result at verbose level and never reads the activity.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.hardware.Camera;
import android.util.Log;

class PortraitAutoFocusLogger implements Camera.AutoFocusCallback {

    final CameraLivePortraitActivity activity;

    PortraitAutoFocusLogger(CameraLivePortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.v("onAutoFocus", "" + success);
    }
}
