// Stand-in for the streaming SDK's camera recorder capture.session.record.camera.CameraRecorder
// (Kickflip's CameraEncoder; not served). No real camera and no encoder: a worker thread takes the
// messages LivePublisher sends (4 reopen camera, 5 release camera, 6 release, 7 reset), and a frame thread
// ticks at the session frame rate, counting frames while recording and completing a requested stop.
package com.selvalio.live.internal.capture.session.record.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.selvalio.common.bus.EventHub;
import com.selvalio.live.internal.capture.session.SessionConfig;
import com.selvalio.live.internal.capture.session.gl.CameraRenderer;
import com.selvalio.live.internal.capture.session.gl.GLPreviewView;

public class CameraRecorder {
    public static String TAG = "CameraRecorder";

    public enum State {
        UNINITIALIZED, INITIALIZING, INITIALIZED, RECORDING, STOPPING, RELEASING
    }

    public interface CameraCallback {
        void onCameraOpened(Camera camera, Camera.Parameters params);
    }

    public CameraCallback callback;
    public CameraRenderer renderer;
    public GLPreviewView displayView;
    public EventHub eventBus;
    public int requestedCamera;
    public int currentCamera;
    public int newCameraId;
    public Camera camera;
    public Handler handler;
    public final Object lock = new Object();
    public final Object stateFence = new Object();
    public volatile boolean recording;
    public volatile boolean stopRequested;
    public SurfaceTexture surfaceTexture;
    public int frameCount;
    public volatile State state;
    public String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    private final Context context;
    private SessionConfig config;
    private final HandlerThread thread;
    private final Thread frameThread;
    private volatile boolean released;

    public CameraRecorder(Context context, SessionConfig config) {
        this.context = context;
        this.config = config;
        state = State.INITIALIZING;
        thread = new HandlerThread("CameraRecorder");
        thread.start();
        handler = new RecorderHandler(thread.getLooper());
        state = State.INITIALIZED;
        frameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!released) {
                    try {
                        Thread.sleep(frameIntervalMs());
                    } catch (InterruptedException e) {
                        return;
                    }
                    onFrame();
                }
            }
        }, "CameraRecorder-frames");
        frameThread.setDaemon(true);
        frameThread.start();
    }

    private void onFrame() {
        boolean stopped = false;
        synchronized (lock) {
            if (recording) {
                frameCount++;
            }
            if (stopRequested) {
                stopRequested = false;
                recording = false;
                stopped = true;
            }
        }
        if (stopped) {
            synchronized (stateFence) {
                state = State.UNINITIALIZED;
                stateFence.notifyAll();
            }
        }
    }

    public void releaseSurface() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public boolean setFlashMode(String mode) {
        flashMode = mode;
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.getSupportedFlashModes() == null || !params.getSupportedFlashModes().contains(mode)) {
            return false;
        }
        params.setFlashMode(mode);
        camera.setParameters(params);
        return true;
    }

    private int frameIntervalMs() {
        int fps = config != null ? config.options.videoFramerate : 0;
        return 1000 / (fps > 0 ? fps : 15);
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private final class RecorderHandler extends Handler {

        RecorderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4: // reopen camera: there is no camera behind this stand-in
                    currentCamera = requestedCamera;
                    break;
                case 5: // release camera
                    releaseCamera();
                    break;
                case 6: // release
                    released = true;
                    frameThread.interrupt();
                    releaseCamera();
                    releaseSurface();
                    synchronized (stateFence) {
                        state = State.UNINITIALIZED;
                        stateFence.notifyAll();
                    }
                    thread.quit();
                    break;
                case 7: // reset with a new session config
                    config = (SessionConfig) msg.obj;
                    synchronized (stateFence) {
                        state = State.INITIALIZED;
                        stateFence.notifyAll();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
