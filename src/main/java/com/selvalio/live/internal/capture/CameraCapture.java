/*
 * Runs an Android camera preview and, while capturing, pushes each NV21 preview frame and each PCM
 * audio chunk into the EncoderSession's muxer with wall-clock timestamps. prepare() starts a
 * background HandlerThread, and the camera opens only once prepare has run and a surface exists,
 * whichever comes second. startEncoding posts message 4 so the work thread starts the encoder, and
 * stopEncoding posts message 5 so it stops and releases the muxer. Both data paths stay blocked
 * until a native muxer-success event sets muxerReady. release tears down the camera and then quits
 * the work thread behind any queued stop.
 */
package com.selvalio.live.internal.capture;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.selvalio.common.bus.EventHub;
import com.selvalio.common.logger.L;
import com.selvalio.common.util.DeviceUtils;
import com.selvalio.live.internal.AVOptions;
import com.selvalio.live.internal.MediaX264Muxer;
import com.selvalio.live.internal.Streamer;
import com.selvalio.live.internal.capture.encode.EncodeThread;
import com.selvalio.live.internal.stream.encoder.EncoderSession;
import com.selvalio.live.internal.stream.encoder.FrameSink;
import com.selvalio.live.internal.exception.StreamException;
import com.selvalio.live.widget.UCameraPreview;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import android.support.annotation.NonNull;

public class CameraCapture implements Camera.PreviewCallback, SurfaceHolder.Callback, Streamer.EventListener, FrameSink {
    private static final String logTag = "UEasyStreaming";
    protected Context context;
    protected AVOptions options;
    /**
     * Background looper created by prepare; CameraHandler runs the encoder start and stop on it,
     * away from the caller's thread.
     */
    private HandlerThread workThread;
    private CameraHandler workHandler;
    private EncodeThread encodeThread;
    private SurfaceHolder surfaceHolder;
    protected Camera camera;
    protected Camera.Parameters cameraParams;
    protected int cameraId;
    protected EventHub dataSink;
    protected Streamer.EventListener nativeListener;
    protected EncoderSession encoder;
    protected PrepareListener prepareListener;
    private ErrorListener errorListener;
    /**
     * prepared, surfaceReady and cameraOpened together decide whether openCamera may run, so the
     * open works whichever of prepare or surfaceCreated happens last.
     */
    protected boolean prepared;
    private boolean surfaceReady;
    private boolean cameraOpened;
    /**
     * Gates both onData and onPreviewFrame; startEncoding sets it and stopEncoding clears it.
     */
    private boolean capturing;
    /**
     * Makes release a one-shot operation.
     */
    private boolean released;
    private int audioBytes = 0;
    /**
     * Changed only by native events 907 (true) and 906 (false) in onNativeCallbackEvent; no audio
     * or video is pushed while false.
     */
    private boolean muxerReady = false;
    /**
     * Frame counters used only to log every 300th video frame and every 300th audio chunk.
     */
    private long videoFrames = 0;
    private long audioFrames = 0;

    public CameraCapture() {
    }

    /**
     * Default options: 640x480 capture and output at 15 fps, bitrate 400, 44100 Hz stereo audio;
     * setOptions can swap in a whole different AVOptions object.
     */
    public CameraCapture(Context context) {
        this.context = context;
        this.encoder = new EncoderSession();
        this.options = new AVOptions();
        this.options.videoFramerate = 15;
        this.options.videoMediacodecType = 1;
        this.options.videoCaptureWidth = 640;
        this.options.videoCaptureHeight = 480;
        this.options.videoOutputWidth = 640;
        this.options.videoOutputHeight = 480;
        this.options.videoBitRate = 400;
        this.options.audioSampleRate = 44100;
        this.options.audioNumChannels = 2;
    }

    @Override
    public boolean onNativeCallbackEvent(Streamer streamer, int what, String msg, int arg1, int arg2) {
        if (this.nativeListener != null) {
            switch (what) {
                case 906:
                    this.muxerReady = false;
                    L.i(logTag, " MEDIA_MUXER_PREPARED_ERROR");
                    break;
                case 907:
                    L.i(logTag, " MEDIA_MUXER_PREPARED_SUCCESS");
                    this.muxerReady = true;
                    break;
                default:
                    break;
            }
            this.nativeListener.onNativeCallbackEvent(streamer, what, msg, arg1, arg2);
        }

        return false;
    }

    @Override
    public final void onEvent(int code, String msg) {
        if (this.errorListener != null) {
            this.errorListener.onAudioError(code, msg);
        }

    }

    public final void setPrepareListener(PrepareListener listener) {
        this.prepareListener = listener;
    }

    public final void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }

    public void setPreview(UCameraPreview display) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.surfaceReady = true;

        if (this.prepared && !this.cameraOpened) {
            this.openCamera();
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.surfaceHolder = null;
        this.surfaceReady = false;
    }

    /**
     * Thread creation happens only once per prepared cycle, but the open attempt repeats on each
     * call. After release resets prepared, a new work thread is built.
     */
    public void prepare() {
        if (!this.prepared) {
            this.workThread = new HandlerThread("MeidaRecorder-WorkHandler", Process.THREAD_PRIORITY_BACKGROUND);
            this.workThread.start();
            this.workHandler = new CameraHandler(this.workThread.getLooper());

            this.prepared = true;
        }

        if (this.surfaceReady) {
            this.openCamera();
        }

    }

    /**
     * The callback is detached while two buffers of the given size are queued, then reattached.
     * Preview frames are delivered only into queued buffers, so onPreviewFrame must hand each
     * buffer back, or delivery stops once both are held.
     */
    private void addPreviewBuffers(@NonNull Camera camera, int size) {
        camera.setPreviewCallbackWithBuffer(null);
        for (int i = 0; i < 2; i++) {
            byte[] frameBuffer = new byte[size];
            camera.addCallbackBuffer(frameBuffer);
        }
        camera.setPreviewCallbackWithBuffer(this);
    }

    public void openCamera() {
        // Returns silently when there is no surface or prepare has not run. cameraOpened is set
        // before the try; a failure goes through releaseCamera, which clears it again so a later
        // call can retry.
        if (!this.cameraOpened) {
            if (this.surfaceHolder == null) {
                return;
            }
            if (!this.prepared) {
                return;
            }

            this.cameraOpened = true;
            try {
                // Id 0 uses the no-argument open, which opens the first back-facing camera; any
                // other id is opened explicitly.
                if (cameraId != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                    camera = Camera.open(cameraId);
                } else {
                    camera = Camera.open();
                }

                // Example: a back camera with sensor orientation 90 and display rotation 0 gives
                // (90 - 0 + 360) % 360 = 90. A front camera with orientation 270 and rotation 90
                // gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
                if (DeviceUtils.hasGingerbread()) {
                    Camera.CameraInfo info = new Camera.CameraInfo();
                    Camera.getCameraInfo(this.cameraId, info);
                    int degrees = 0;
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    int rotation = wm.getDefaultDisplay().getRotation();
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            degrees = 0;
                            break;
                        case Surface.ROTATION_90:
                            degrees = 90;
                            break;
                        case Surface.ROTATION_180:
                            degrees = 180;
                            break;
                        case Surface.ROTATION_270:
                            degrees = 270;
                            break;
                    }

                    int result;
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        result = (info.orientation + degrees) % 360;
                        result = (360 - result) % 360;  // compensate the mirror
                    } else {  // back-facing
                        result = (info.orientation - degrees + 360) % 360;
                    }
                    camera.setDisplayOrientation(result);
                } else {
                    this.camera.setDisplayOrientation(90);
                }

                // A failed preview display is reported as 1002, but setup continues and the
                // preview is still started.
                try {
                    this.camera.setPreviewDisplay(this.surfaceHolder);
                } catch (IOException e) {
                    if (errorListener != null) {
                        errorListener.onVideoError(1002, "");
                    }
                    L.e(logTag, "setPreviewDisplay fail " + e.getMessage());
                }

                this.cameraParams = this.camera.getParameters();

                List supportedList;
                // A focus mode is applied only if the camera lists it: continuous-picture on ICS
                // and later, auto before that. Otherwise the camera default stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    supportedList = this.cameraParams.getSupportedFocusModes();
                    if (supportedList != null && supportedList.contains("continuous-picture")) {
                        this.cameraParams.setFocusMode("continuous-picture");
                    }
                } else {
                    supportedList = this.cameraParams.getSupportedFocusModes();
                    if (supportedList != null && supportedList.contains("auto")) {
                        this.cameraParams.setFocusMode("auto");
                    }
                }

                supportedList = this.cameraParams.getSupportedPreviewSizes();
                this.cameraParams.setPreviewFrameRate(this.options.videoFramerate);
                // May fall back to another size and overwrite options.videoCaptureWidth/Height;
                // see setPreviewSize.
                this.setPreviewSize(this.cameraParams, this.options.videoCaptureWidth, this.options.videoCaptureHeight);
                this.cameraParams.setPreviewFormat(ImageFormat.NV21);
                this.camera.setParameters(this.cameraParams);

                // The format is read back from the camera after setParameters. For NV21 at 640x480
                // this gives 640 * 480 * 12 / 8 = 460800 bytes per buffer.
                int previewFormat = this.camera.getParameters().getPreviewFormat();
                int previewWidth = this.cameraParams.getPreviewSize().width;
                int previewHeight = this.cameraParams.getPreviewSize().height;
                int bufsize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(previewFormat) / 8;
                this.addPreviewBuffers(this.camera, bufsize);

                // prepareListener fires only after the preview has started, so it is never called
                // on a failed open.
                this.camera.startPreview();
                this.camera.cancelAutoFocus();

                if (this.prepareListener != null) {
                    this.prepareListener.onPrepared();
                }
            } catch (Exception e) {
                this.releaseCamera();
                if (errorListener != null) {
                    errorListener.onVideoError(1003, e.toString());
                }

                L.e(logTag, e.getMessage());
            }
        }
    }

    public void releaseCamera() {
        // Callbacks are detached before stopPreview so no further frames arrive during teardown.
        // cameraOpened is cleared even when there is no camera or release throws.
        if (this.camera != null) {
            try {
                this.camera.setPreviewCallback(null);
                this.camera.setPreviewCallbackWithBuffer(null);
                this.camera.stopPreview();
                this.camera.release();
                this.camera = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.cameraOpened = false;
    }

    public final boolean isFrontCamera() {
        return this.cameraId == 1;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public int switchCamera(int cameraId) {
        switch (cameraId) {
            case 0:
            case 1: {
                this.cameraId = cameraId;
                this.releaseCamera();
                this.openCamera();
                break;
            }
            default:
                break;
        }

        return this.cameraId;
    }

    /**
     * Forces the stored parameters to FOCUS_MODE_AUTO, replacing the mode set in openCamera until
     * the camera is reopened. Returns true once a focus run has started; on an exception it
     * reports 1004 and returns false.
     */
    public final boolean autoFocus(final Camera.AutoFocusCallback callback) {
        if (this.camera != null) {
            try {
                this.camera.cancelAutoFocus();

                if (this.cameraParams != null) {
                    this.cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    this.camera.setParameters(this.cameraParams);
                }

                this.camera.autoFocus(callback);
                return true;
            } catch (Exception e) {
                if (errorListener != null) {
                    errorListener.onVideoError(1004, "");
                }

                L.e(logTag, "autoFocus", e);
            }
        }

        return false;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public final boolean autoFocusWithAreas(final Camera.AutoFocusCallback callback, List areas) {
        if (this.camera != null && areas != null && this.cameraParams != null && DeviceUtils.hasICS()) {
            try {
                this.camera.cancelAutoFocus();
                if (this.cameraParams.getMaxNumFocusAreas() > 0) {
                    this.cameraParams.setFocusAreas(areas);
                }

                if (this.cameraParams.getMaxNumMeteringAreas() > 0) {
                    this.cameraParams.setMeteringAreas(areas);
                }

                this.camera.setParameters(this.cameraParams);
                this.camera.autoFocus(callback);
                return true;
            } catch (Exception e) {
                if (errorListener != null) {
                    errorListener.onVideoError(1004, "");
                }

                L.e(logTag, "autoFocus", e);
            }
        }

        return false;
    }

    /**
     * A null, empty or "off" mode switches to torch; any other mode switches to off. The result is
     * true whenever parameters exist, whatever setFlashMode returns.
     */
    public boolean toggleFlashMode() {
        try {
            if (this.cameraParams != null) {
                String mode = this.cameraParams.getFlashMode();
                if (!TextUtils.isEmpty(mode) && !Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
                    this.setFlashMode("off");
                } else {
                    this.setFlashMode("torch");
                }

                return true;
            }
        } catch (Exception e) {
            L.e(logTag, "toggleFlashMode", e);
        }

        return false;
    }

    /**
     * Only torch and off are applied; any other string changes nothing but still returns true.
     */
    private boolean setFlashMode(final String mode) {
        if (this.cameraParams != null && this.camera != null) {
            try {
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(mode) || Camera.Parameters.FLASH_MODE_OFF.equals(mode)) {
                    this.cameraParams.setFlashMode(mode);
                    this.camera.setParameters(this.cameraParams);
                }

                return true;
            } catch (Exception e) {
                L.e(logTag, "setFlashMode", e);
            }
        }

        return false;
    }

    @Override
    public final void onData(byte[] pcmData, int len) {
        if (this.capturing) {
            this.audioBytes += len;
            ++this.audioFrames;
            if (this.audioFrames % 300L == 0L) {
                L.i(logTag, "handle save pcm:" + 4096);
            }
            if (this.encoder != null && this.muxerReady && this.encoder.isReady()) {
                if (encoder.isReady()) {
                    encoder.muxer.pushData("push_audio", pcmData, System.currentTimeMillis());
                }
            }
        }

    }

    @Override
    public void onPreviewFrame(byte[] yuvData, Camera camera) {
        if (this.capturing && this.workHandler != null) {
            ++this.videoFrames;
            if (this.videoFrames % 300L == 0L) {
                L.i(logTag, "handle save yuv:" + yuvData.length);
            }
            if (this.encoder != null && this.muxerReady && this.encoder.isReady()) {
                if (encoder.isReady()) {
                    encoder.muxer.pushData("push_video", yuvData, System.currentTimeMillis());
                }
            }

            if (camera == null) {
                return;
            }
        }

        camera.addCallbackBuffer(yuvData);
    }

    /**
     * The encodeThread null check prevents a second start. capturing is set at once, but frames
     * still wait on muxerReady until the encoder started by message 4 reports success.
     */
    public void startEncoding() {
        if (this.encodeThread == null) {
            this.audioBytes = 0;
            this.encodeThread = new EncodeThread(this);
            this.encodeThread.start();
            if (this.workHandler != null) {
                this.workHandler.sendEmptyMessage(4);
            }

            this.capturing = true;
        }
    }

    public void stopEncoding() {
        // capturing is cleared first so no more frames or chunks are pushed. removeMessages(5)
        // collapses repeated stops into one pending stop. muxerReady is not reset here.
        this.capturing = false;
        if (this.encodeThread != null) {
            this.encodeThread.interrupt();
            this.encodeThread = null;
        }
        if (this.workHandler != null) {
            this.workHandler.removeMessages(5);
            this.workHandler.sendEmptyMessage(5);
        }
    }

    public void stopCamera() {
        this.releaseCamera();
    }

    public void onReady() {
    }

    /**
     * stopEncoding posts the muxer stop before the quit runnable is queued. Resetting prepared and
     * surfaceReady means both prepare and a new surfaceCreated are needed before the camera can
     * open again.
     */
    public void release() {
        if (!this.released) {
            this.released = true;
            this.stopEncoding();
            this.releaseCamera();
            if (this.encodeThread != null) {
                this.encodeThread.interrupt();
                this.encodeThread = null;
            }

            if (this.workThread != null) {
                // quit after the stop posted above has run
                final HandlerThread thread = this.workThread;
                this.workHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        thread.quit();
                    }
                });
                this.workThread = null;
            }

            this.surfaceHolder = null;
            this.prepared = false;
            this.surfaceReady = false;
        }
    }

    public void destroy() {
        this.release();
    }

    public final void setOptions(AVOptions option) {
        if (option != null) {
            this.options = option;
        }

    }

    public final void notifyRotationChanged(int rotation) {
        // The rotation is passed as a decimal string; changes made while the encoder is not ready
        // are dropped.
        if (this.encoder != null && this.encoder.isReady()) {
            if (encoder.isReady()) {
                encoder.muxer.setParameter("vid_rotation_chg", "" + rotation);
            }
        }

    }

    public void onCameraIdChanged(int cameraId) {
    }

    /**
     * Registers this object as the muxer's event listener, so native events pass through
     * onNativeCallbackEvent before reaching the given listener. Because onNativeCallbackEvent
     * ignores events while no listener is set, muxerReady can only become true after this has been
     * called with a non-null listener.
     */
    public final void setNativeListener(Streamer.EventListener listener) {
        this.nativeListener = listener;
        if (this.encoder != null) {
            if (encoder.muxer != null) {
                encoder.muxer.eventListener = this;
            }
        }

    }

    /**
     * Searches the supported list for an exact width and height match. Example: asking for 640x480
     * when it is not listed, with a preferred video size of 1280x720, sets 1280x720. If a
     * nativeListener is set, options are rewritten to 1280x720 and event 1014 reports both sizes.
     * Before Honeycomb there is no preferred size, so the parameters keep their current preview
     * size.
     */
    private void setPreviewSize(Camera.Parameters params, int width, int height) {
        Camera.Size ppsfv = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ppsfv = params.getPreferredPreviewSizeForVideo();
        }

        if (ppsfv != null) {
            L.d(logTag, "Camera preferred preview size for video is " + ppsfv.width + "x" + ppsfv.height);
        }

        List sizes = params.getSupportedPreviewSizes();
        Iterator sizeIterator = sizes.iterator();

        Camera.Size size;
        do {
            if (!sizeIterator.hasNext()) {
                L.i(logTag, "Unable to set preview size to " + width + "x" + height);
                if (ppsfv != null) {
                    params.setPreviewSize(ppsfv.width, ppsfv.height);
                } else {
                    L.w(logTag, "Unable to set preview size, ppsfv is null");
                }

                if (this.nativeListener != null) {
                    size = params.getPreviewSize();
                    this.options.videoCaptureWidth = size.width;
                    this.options.videoCaptureHeight = size.height;
                    String msg = "start preview warning, camera can not support preview size:" + width + "x" + height + ", the facts is:" + size.width + "x" + size.height;
                    this.nativeListener.onNativeCallbackEvent(null, 1014, msg, size.width, size.height);
                }

                return;
            }

            size = (Camera.Size) sizeIterator.next();
        } while (size.width != width || size.height != height);

        params.setPreviewSize(width, height);
    }

    /**
     * Runs on workThread, so encoder start and stop never block the thread that calls
     * startEncoding or stopEncoding.
     */
    final class CameraHandler extends Handler {
        private CameraCapture owner;

        public CameraHandler(Looper looper) {
            super(looper);
            this.owner = CameraCapture.this;
        }

        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // start the encoder with the current options
                case 4:
                    // The encoder takes the options current at start time. A StreamException is
                    // fed back as event 906, which clears muxerReady and notifies the native
                    // listener.
                    if (this.owner.encoder != null && !this.owner.encoder.isReady()) {
                        try {
                            this.owner.encoder.options = this.owner.options;
                            this.owner.encoder.start();
                        } catch (StreamException e) {
                            e.printStackTrace();
                            this.owner.onNativeCallbackEvent(null, 906, e.getMessage(), 0, 0);
                        }
                    }
                    break;

                // stop and release the muxer
                case 5:
                    // Stop and release sit in separate try blocks, so a failing stop still lets
                    // release run; the muxer is marked inactive before each.
                    if (this.owner.encoder != null) {
                        try {
                            EncoderSession encoder = this.owner.encoder;
                            if (encoder.muxer != null) {
                                MediaX264Muxer muxer = encoder.muxer;
                                muxer.setActive(false);
                                muxer.native_stop();
                            }
                        } catch (Exception e) {
                            L.i(CameraCapture.logTag, "handle encoder stop warning");
                        }

                        try {
                            EncoderSession encoder = this.owner.encoder;
                            if (encoder.muxer != null) {
                                MediaX264Muxer muxer = encoder.muxer;
                                muxer.setActive(false);
                                muxer.native_release();
                            }
                        } catch (Exception e) {
                            L.i(CameraCapture.logTag, "handle encoder release warning");
                        }
                    }
                    break;

                default:
                    break;

            }

        }
    }

    /**
     * Called after each successful openCamera, including the reopen done by switchCamera.
     */
    public interface PrepareListener {
        void onPrepared();
    }

    /**
     * Video codes come from the camera operations in this class; audio errors come only from
     * onEvent.
     */
    public interface ErrorListener {
        void onVideoError(int code, String msg);

        void onAudioError(int code, String msg);
    }

}
