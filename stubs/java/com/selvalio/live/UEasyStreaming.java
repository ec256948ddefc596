// Stand-in for the streaming SDK's entry class com.selvalio.live.UEasyStreaming (not served).
// It drives the present LivePublisher (GL/MediaCodec path, here backed by camera/encoder stand-ins: no real
// capture or streaming) and passes its events on as onStateChanged(code, message).
// initStreaming only keeps the key: no licence check is made.
package com.selvalio.live;

import android.content.Context;
import android.hardware.Camera;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvalio.live.internal.AVOptions;
import com.selvalio.live.internal.Streamer;
import com.selvalio.live.internal.capture.LivePublisher;
import com.selvalio.live.widget.UAspectFrameLayout;
import com.selvalio.live.widget.UCameraPreview;

public class UEasyStreaming implements Streamer.EventListener {

    private static String licenseKey;

    private final Context context;
    private final int encodingType;
    private final LivePublisher publisher;
    private UStreamingStateListener stateListener;
    private boolean filterOn;

    public static void initStreaming(String key) {
        licenseKey = key;
    }

    public UEasyStreaming(Context context, int encodingType) {
        this.context = context;
        this.encodingType = encodingType;
        publisher = new LivePublisher(context);
        publisher.setNativeListener(this);
    }

    public void setStreamingStateListener(UStreamingStateListener listener) {
        stateListener = listener;
    }

    public void setAspectWithStreamingProfile(UAspectFrameLayout container, UStreamingProfile profile) {
        AVOptions options = new AVOptions();
        options.videoCaptureWidth = profile.videoCaptureWidth;
        options.videoCaptureHeight = profile.videoCaptureHeight;
        options.videoOutputWidth = profile.videoCaptureWidth;
        options.videoOutputHeight = profile.videoCaptureHeight;
        options.videoBitRate = profile.videoEncodingBitrate;
        options.videoFramerate = profile.videoEncodingFrameRate;
        options.audioBitRate = profile.audioEncodingBitrate;
        options.audioSampleRate = 44100;
        options.audioNumChannels = 2;
        if (profile.stream != null) {
            options.rtmpTcUrl = "rtmp://" + profile.stream.publishDomain;
            options.outputUrl = options.rtmpTcUrl + "/" + profile.stream.streamId;
        }
        publisher.setOptions(options);

        UCameraPreview preview = new UCameraPreview(context);
        container.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        publisher.setPreview(preview);
        publisher.prepare();
    }

    public boolean autoFocus(Camera.AutoFocusCallback callback) {
        return publisher.autoFocus(callback);
    }

    public int switchCamera() {
        return publisher.switchCamera(publisher.isFrontCamera() ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean toggleFlashMode() {
        return publisher.toggleFlashMode();
    }

    /** There is no beauty filter behind this stand-in; only the on/off state is kept. */
    public boolean toggleFilter() {
        filterOn = !filterOn;
        return filterOn;
    }

    public void onPause() {
        publisher.stopCamera();
    }

    public void onResume() {
        publisher.onReady();
    }

    public void onDestory() {
        publisher.destroy();
    }

    public void startRecording() {
        publisher.startEncoding();
    }

    public void stopRecording() {
        publisher.stopEncoding();
    }

    public void release() {
        publisher.release();
    }

    @Override
    public boolean onNativeCallbackEvent(Streamer streamer, int what, String msg, int arg1, int arg2) {
        if (stateListener != null) {
            stateListener.onStateChanged(what, msg);
        }
        return true;
    }

    public interface UStreamingStateListener {
        void onStateChanged(int state, Object info);
    }
}
