/*
 * Drives a camera live-publishing session through a CameraRecorder for camera frames and an
 * InputRecorder, both built from one SessionConfig and sharing this object's EventHub. The
 * constructor registers this object's @Subscribe methods on the hub, and prepare builds the
 * recorders and then calls openCamera, which attaches a GL renderer to the preview set earlier by
 * setPreview. The pause and resume methods and switchCamera post numbered messages to the core's
 * handler, while startEncoding and stopEncoding flip recording flags on both recorders under their
 * locks. release stops encoding, waits out a STOPPING core and unregisters from the hub. Hub
 * events are passed on to nativeListener as numeric codes.
 */
package com.selvalio.live.internal.capture;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;

import com.selvalio.common.annotations.Subscribe;
import com.selvalio.common.bus.BusException;
import com.selvalio.common.bus.EventHub;
import com.selvalio.common.bus.HandlerMethod;
import com.selvalio.common.bus.SubscriberScanner;
import com.selvalio.common.bus.index.IndexEntry;
import com.selvalio.common.logger.L;
import com.selvalio.live.internal.capture.session.SessionConfig;
import com.selvalio.live.internal.capture.session.event.BufferOverflowEvent;
import com.selvalio.live.internal.capture.session.event.MuxerPrepareStatusEvent;
import com.selvalio.live.internal.capture.session.event.PreviewSizeUnsupportedEvent;
import com.selvalio.live.internal.capture.session.gl.CameraRenderer;
import com.selvalio.live.internal.capture.session.gl.GLPreviewView;
import com.selvalio.live.internal.capture.session.record.camera.CameraRecorder;
import com.selvalio.live.internal.capture.session.record.input.InputRecorder;
import com.selvalio.live.widget.UCameraPreview;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import tutu.EventParam;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public final class LivePublisher extends CameraCapture implements CameraRecorder.CameraCallback {

    private static final String TAG = "UEasyStreaming";

    /**
     * Null until prepare succeeds and again after release, so most methods check it before doing
     * anything.
     */
    private CameraRecorder core;
    private SessionConfig sessionConfig;
    /**
     * Shares the session config with core, and is reset with a fresh config on every start after
     * the first.
     */
    private InputRecorder recorder;

    private UCameraPreview preview;
    /**
     * Publisher-level flag that makes repeated startEncoding or stopEncoding calls no-ops.
     */
    private boolean recording;
    /**
     * The first start reuses the config built in prepare; later starts rebuild it.
     */
    private boolean firstStart = true;

    public LivePublisher(Context context) {
        this.context = context;
        dataSink = new EventHub();
        EventHub bus = dataSink;
        // Subscribe the @Subscribe methods of this class, found through the index or by reflection and cached per class
        Class subscriberClass = getClass();
        SubscriberScanner scanner = bus.finder;
        // Cache hit skips scanning entirely, so each class is scanned at most once.
        List methods = (List) SubscriberScanner.CACHE.get(subscriberClass);
        if (methods == null) {
            // The reflection-only path walks from this class up through each superclass,
            // reflecting each level.
            if (scanner.ignoreIndex) {
                SubscriberScanner.ScanState state = SubscriberScanner.obtainState();
                state.init(subscriberClass);
                while (state.clazz != null) {
                    scanner.scanByReflection(state);
                    state.moveToSuperclass();
                }
                methods = SubscriberScanner.collectAndRecycle(state);
            } else {
                SubscriberScanner.ScanState state = SubscriberScanner.obtainState();
                state.init(subscriberClass);
                while (state.clazz != null) {
                    IndexEntry info = null;
                    // Reuses the previous level's super entry when it describes the current class,
                    // avoiding a search of every index.
                    if (state.info != null && state.info.superInfo() != null) {
                        IndexEntry superInfo = state.info.superInfo();
                        if (state.clazz == superInfo.subscriberClass()) {
                            info = superInfo;
                        }
                    }
                    // Otherwise each registered index is asked in order, and the first non-null
                    // lookup wins.
                    if (info == null && scanner.indexes != null) {
                        Iterator iterator = scanner.indexes.iterator();
                        while (info == null && iterator.hasNext()) {
                            info = ((IndexEntry) iterator.next()).lookup();
                        }
                    }
                    state.info = info;
                    if (state.info != null) {
                        for (HandlerMethod handler : state.info.handlerMethods()) {
                            // Scanning goes from subclass to superclass, so checkAdd sees a
                            // subclass's handlers before those of its parents.
                            if (state.checkAdd(handler.method, handler.eventType)) {
                                state.methods.add(handler);
                            }
                        }
                    } else {
                        // A level without an index entry falls back to reflection, so indexed and
                        // unindexed classes can mix in one hierarchy.
                        scanner.scanByReflection(state);
                    }
                    state.moveToSuperclass();
                }
                methods = SubscriberScanner.collectAndRecycle(state);
            }
            // The throw comes before the cache put, so a class without handlers fails on every
            // construction instead of caching an empty list.
            if (methods.isEmpty()) {
                throw new BusException("Subscriber " + subscriberClass
                        + " and its super classes have no public methods with the @Subscribe annotation");
            }
            SubscriberScanner.CACHE.put(subscriberClass, methods);
        }
        // All handlers are added while holding the hub's monitor, as one group with respect to
        // other code that synchronizes on the hub.
        synchronized (bus) {
            for (HandlerMethod handler : (List<HandlerMethod>) methods) {
                bus.subscribe(this, handler);
            }
        }
        new EventHandler();
    }

    @Override
    public void setPreview(UCameraPreview tPreview) {
        L.i(TAG, "setSurfaceView...............");
        // Must be set before prepare, because prepare calls openCamera, which configures this
        // view.
        preview = tPreview;
    }

    @Override
    public void openCamera() {
        L.i(TAG, "startPreview...............");
        // Does nothing until prepare has created core.
        if (core != null) {
            GLPreviewView view = preview;
            core.renderer = new CameraRenderer(core);
            // GLSurfaceView needs the client version set before setRenderer; WHEN_DIRTY draws only
            // on requestRender, and preserving the EGL context lets pause and resume keep GL state
            // where the device allows it.
            view.setEGLContextClientVersion(2);
            view.setRenderer(core.renderer);
            view.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            view.setPreserveEGLContextOnPause(true);
            core.displayView = view;
            // The listener is told only once the renderer and display view are wired to core.
            if (prepareListener != null)
                prepareListener.onPrepared();
        }
    }

    @Override
    public void releaseCamera() {
        L.i(TAG, "stopPreview...............");
    }

    @Override
    public void prepare() {
        // Makes prepare a no-op until release clears the flag.
        if (prepared)
            return;
        L.i(TAG, "prepare...............");
        sessionConfig = new SessionConfig.Builder(options).build();
        try {
            core = new CameraRecorder(context, sessionConfig);
            core.callback = this;
            // Session sink and core publish to the same hub, so events from both reach this
            // object's handlers.
            sessionConfig.sink.setEventHub(dataSink);
            core.eventBus = dataSink;
            recorder = new InputRecorder(sessionConfig);
            // Set only after both recorders are built; an exception leaves it false, so prepare
            // can be tried again.
            prepared = true;
            recording = false;
            openCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int switchCamera(int cameraId) {
        // The current id is returned, so a caller sees an unchanged id when core is absent, the id
        // is the same, or only one camera exists.
        if (core != null && this.cameraId != cameraId) {
            if (Camera.getNumberOfCameras() == 1) {
                L.w(CameraRecorder.TAG, "Ignoring requestCamera: only one device camera available.");
            } else {
                core.requestedCamera = cameraId;
                // Messages are posted only while a camera is open and differs from the request;
                // message 5 is queued before 4 and the handler takes them in that order.
                if (core.camera != null && core.requestedCamera != core.currentCamera) {
                    core.handler.sendMessage(core.handler.obtainMessage(5));
                    core.handler.sendMessage(core.handler.obtainMessage(4));
                }
                // Updated even when no message was posted, such as when the camera is not yet
                // open.
                this.cameraId = cameraId;
            }
        }
        return this.cameraId;
    }

    @Override
    public void stopCamera() {
        L.i(TAG, "onPause...............");
        if (core != null) {
            L.i(CameraRecorder.TAG, "onHostActivityPaused");
            // Holding core.lock keeps the view pause and the recording and surface check
            // consistent with other code using that lock.
            synchronized (core.lock) {
                if (core.displayView != null) {
                    core.displayView.onPause();
                }
                // While recording, the camera is left running through the pause.
                if (!core.recording && core.surfaceTexture != null) {
                    if (core.displayView != null) {
                        core.releaseSurface();
                    }
                    core.handler.sendMessage(core.handler.obtainMessage(5));
                }
            }
        }
    }

    @Override
    public void onReady() {
        L.i(TAG, "onResume...............");
        if (core != null) {
            synchronized (core.lock) {
                if (core.displayView != null) {
                    core.displayView.onResume();
                }
                // Mirrors stopCamera: message 4 is posted only when not recording and a surface
                // texture exists.
                if (!core.recording && core.surfaceTexture != null) {
                    core.handler.sendMessage(core.handler.obtainMessage(4));
                } else {
                    L.w(CameraRecorder.TAG, "Didn't try to open camera onHAResume. rec: " + core.recording
                            + " mSurfaceTexture ready? " + (core.surfaceTexture == null ? " no" : " yes"));
                }
            }
        }
    }

    @Override
    public void release() {
        // Stopping first moves an active recording into STOPPING, which the wait below then
        // handles.
        stopEncoding();
        if (core != null) {
            if (core.state == CameraRecorder.State.STOPPING) {
                L.i(CameraRecorder.TAG, "Release called while stopping. Trying to sync");
                // The loop re-checks state after every wakeup; an interrupt is printed and the
                // wait continues until the state reaches UNINITIALIZED.
                synchronized (core.stateFence) {
                    while (core.state != CameraRecorder.State.UNINITIALIZED) {
                        L.i(CameraRecorder.TAG,
                                "Release called while stopping. Waiting for uninit'd state. Current state: " + core.state);
                        try {
                            core.stateFence.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                L.i(CameraRecorder.TAG, "Stopped. Proceeding to release");
            }
            // After message 6 is posted, core is dropped so later calls become no-ops, and
            // prepared is cleared so prepare runs again.
            core.state = CameraRecorder.State.RELEASING;
            core.handler.sendMessage(core.handler.obtainMessage(6));
            core = null;
            prepared = false;
        }
        if (dataSink != null) {
            dataSink.unregister(this);
            dataSink = null;
        }
    }

    @Override
    public void startEncoding() {
        L.i(TAG, "startRecord...............");
        // Ignored while already recording or before prepare.
        if (recording || core == null)
            return;
        recording = true;
        // Every start after the first rebuilds the session config and resets the encoders
        if (!firstStart) {
            try {
                sessionConfig = new SessionConfig.Builder(options).build();
                // This exception is not caught by the IOException handler below and reaches the
                // caller.
                if (core.state != CameraRecorder.State.UNINITIALIZED) {
                    throw new IllegalArgumentException("reset called in invalid state" + core.state.name());
                }
                // The calling thread blocks on stateFence until the handler, given message 7 and
                // the new config, moves core out of INITIALIZING.
                core.state = CameraRecorder.State.INITIALIZING;
                core.handler.sendMessage(core.handler.obtainMessage(7, sessionConfig));
                synchronized (core.stateFence) {
                    while (core.state == CameraRecorder.State.INITIALIZING) {
                        try {
                            core.stateFence.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // An IOException from this reset is only logged, and the start continues.
                recorder.reset(sessionConfig);
            } catch (IOException e) {
                L.e(TAG, "Failed to reset recoder");
                e.printStackTrace();

            }
        } else
            firstStart = false;
        // Core enters RECORDING only from INITIALIZED; otherwise it is logged, but the recorder
        // below is still started.
        if (core.state != CameraRecorder.State.INITIALIZED) {
            L.e(CameraRecorder.TAG, "startRecording called in invalid state. Ignoring");
        } else {
            synchronized (core.lock) {
                // Frame count and flags change under core.lock, the same lock stopCamera and
                // onReady read them under.
                core.frameCount = 0;
                core.recording = true;
                core.state = CameraRecorder.State.RECORDING;
            }
        }
        // Timestamps restart from zero, and notify wakes one thread waiting on recorder.lock, if
        // any.
        synchronized (recorder.lock) {
            recorder.baseTime = 0L;
            recorder.startTime = 0L;
            recorder.recording = true;
            recorder.lock.notify();
        }
    }

    @Override
    public void stopEncoding() {
        // Acts only after a start; the recorder stops first, then core is asked to stop.
        if (recording) {
            recording = false;
            L.i(InputRecorder.TAG, "stopRecording");
            synchronized (recorder.lock) {
                recorder.recording = false;
            }
            if (core.state != CameraRecorder.State.RECORDING) {
                L.e(CameraRecorder.TAG, "StopRecording called in invalid state");
            } else {
                // Core only gets a stopRequested flag here; release waits on stateFence until its
                // state reaches UNINITIALIZED.
                core.state = CameraRecorder.State.STOPPING;
                L.i(CameraRecorder.TAG, "stopRecording");
                synchronized (core.lock) {
                    core.stopRequested = true;
                }
            }
        }
        L.i(TAG, "stopAllRecord...............");
    }

    @Override
    public boolean toggleFlashMode() {
        boolean isOpen = false;
        // Toggles between "torch" and "off" from the current mode and returns setFlashMode's
        // result, or false without core.
        if (core != null)
            isOpen = core.setFlashMode(core.flashMode.equals("torch") ? "off" : "torch");
        return isOpen;
    }

    @Override
    public void onCameraIdChanged(int newCameraId) {
        if (core != null) {
            // Renderer and core both record the new id; the core copy is written under core.lock.
            core.renderer.pendingCameraId = newCameraId;
            synchronized (core.lock) {
                core.newCameraId = newCameraId;
            }
        }
    }

    @Override
    public void destroy() {
        L.i(TAG, "onDestory...............");
        release();
    }

    @Override
    public void onCameraOpened(Camera camera, Camera.Parameters params) {
        // Keeps the opened camera and its parameters on the base class.
        this.camera = camera;
        cameraParams = params;
        cameraParams.getSupportedPreviewSizes();
    }

    @Subscribe
    public void bufferOverflowEvent(@EventParam BufferOverflowEvent bufferOverflowEvent) {
        L.i(TAG, "bufferOverflowEvent...............");
        // A null listener drops the event; otherwise a fixed code is sent.
        if (nativeListener != null)
            nativeListener.onNativeCallbackEvent(null, 267, "", 0, 0);
    }

    @Subscribe
    public void muxerPrepareStatusEvent(@EventParam MuxerPrepareStatusEvent statusEvent) {
        if (nativeListener != null) {
            // Failed and successful muxer preparation map to different codes.
            if (!statusEvent.success) {
                nativeListener.onNativeCallbackEvent(null, 906, "", 0, 0);
            } else {
                nativeListener.onNativeCallbackEvent(null, 907, "", 0, 0);
            }
        }
    }
    
    @Subscribe 
    public void unSupportPreviewSizeEvent(@EventParam PreviewSizeUnsupportedEvent event) {
        if (nativeListener != null) {
            // The message is logged only when a listener exists, and is passed on with the
            // unsupported width and height.
            L.e(TAG, event.message);
            nativeListener.onNativeCallbackEvent(null, 1014, event.message, event.width, event.height);
        }
    }

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * constructor needs a thread that has one.
     */
    final class EventHandler extends Handler {

        private EventHandler() {
        }
    }
}
