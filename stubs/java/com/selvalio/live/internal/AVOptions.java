// Stand-in for the streaming SDK's capture/encoding settings com.selvalio.live.internal.AVOptions (not served).
package com.selvalio.live.internal;

import android.hardware.Camera;

public class AVOptions {
    public int videoFramerate;
    public int videoMediacodecType;
    public int videoCaptureWidth;
    public int videoCaptureHeight;
    public int videoOutputWidth;
    public int videoOutputHeight;
    public int videoBitRate;
    public int audioBitRate;
    public int audioSampleRate;
    public int audioNumChannels;
    public int faceCameraRotateAngle;
    public int backCameraRotateAngle;
    public String outputUrl;
    public String rtmpTcUrl;
    /** Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT */
    public int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    public boolean isFacingFrontCamera() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }
}
