/*
 * A Camera.AutoFocusCallback that logs the focus result at verbose level under the tag
 * onAutoFocus. It stores the activity but never reads it.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.hardware.Camera;
import android.util.Log;

class AutoFocusLogger implements Camera.AutoFocusCallback {

    final CameraLiveActivity activity;

    AutoFocusLogger(CameraLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        Log.v("onAutoFocus", "" + success);
    }
}
