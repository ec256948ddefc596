/*
 * Tests the streaming library's capture and publisher classes directly, without any activity.
 * Muxer counts the frames pushed to it and can fail at native start, and Capture puts one into its
 * encoder so the tests can see what gets muxed. capture() records every native event code in the
 * shared events list, then prepares the capture. Encoding runs off the test thread, so until polls
 * for up to three seconds of wall time. The publisher tests read the private core recorder by
 * reflection to check its state after start, stop and release.
 */
package com.lanvelor.platform.hahaliverec;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvalio.live.internal.AVOptions;
import com.selvalio.live.internal.MediaX264Muxer;
import com.selvalio.live.internal.Streamer;
import com.selvalio.live.internal.capture.CameraCapture;
import com.selvalio.live.internal.capture.LivePublisher;
import com.selvalio.live.internal.capture.session.record.camera.CameraRecorder;
import com.selvalio.live.widget.UCameraPreview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The streaming SDK's capture classes, driven as the older camera screens drive them through UEasyStreaming. */
@RunWith(RobolectricTestRunner.class)
public class StreamingSdkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Thread-safe list, because native event callbacks may add to it from other threads while the
     * test reads it.
     */
    private final List<Integer> events = new CopyOnWriteArrayList<>();

    /** The muxer stand-in, counting the frames it is handed; its start can be made to fail. */
    static class Muxer extends MediaX264Muxer {
        /**
         * Volatile, so the test thread sees values written from other threads.
         */
        volatile int pushed;
        volatile boolean failStart;

        Muxer() {
            super(1);
        }

        @Override
        public void native_start(int mode) {
            // The failure is thrown before the real start runs, so the encoder never starts.
            if (failStart) {
                throw new IllegalStateException("no encoder");
            }
            super.native_start(mode);
        }

        @Override
        public void pushData(String kind, byte[] data, long timestampMs) {
            // Only counts: the frames are not passed on to the superclass.
            pushed++;
        }
    }

    static class Capture extends CameraCapture {
        final Muxer muxer = new Muxer();

        Capture(Context context) {
            super(context);
            // Swapped in after the superclass constructor, so every encoded frame reaches the
            // counting muxer.
            encoder.muxer = muxer;
        }

        boolean encoderReady() {
            return encoder.isReady();
        }
    }

    private Capture capture() {
        Capture capture = new Capture(context);
        capture.setNativeListener(new Streamer.EventListener() {
            @Override
            public boolean onNativeCallbackEvent(Streamer streamer, int what, String msg, int arg1, int arg2) {
                events.add(what);
                return false;
            }
        });
        capture.prepare();
        return capture;
    }

    private static boolean until(BooleanSupplier condition) throws InterruptedException {
        // Checks first, then the deadline, sleeping 10 ms between polls. Returns true as soon as
        // the condition holds and false after 3000 ms.
        long end = System.currentTimeMillis() + 3000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    @Test
    public void captureStopsItsMuxerAtReleaseAndStreamsAgainAfterAStop() throws Exception {
        Capture released = capture();
        released.startEncoding();
        assertTrue(until(released::encoderReady));
        released.release();
        // An empty options list on the muxer is taken as the sign that release stopped it and let
        // it go.
        assertTrue("muxer stopped and released", until(released.muxer.options::isEmpty));

        Capture capture = capture();
        capture.startEncoding();
        assertTrue(until(capture::encoderReady));
        // Native event 907 is delivered before audio. After that, one 4096-byte PCM buffer counts
        // as one push.
        capture.onNativeCallbackEvent(null, 907, "", 0, 0);
        byte[] pcm = new byte[4096];
        capture.onData(pcm, pcm.length);
        assertEquals(1, capture.muxer.pushed);
        capture.stopEncoding();
        // After a stop and a second start, the next buffer is pushed again and the count goes from
        // 1 to 2.
        capture.startEncoding();
        capture.onData(pcm, pcm.length);
        assertEquals("audio pushed after the second start", 2, capture.muxer.pushed);
        capture.release();
    }

    @Test
    public void captureWhoseEncoderFailsToStartReportsIt() throws Exception {
        Capture capture = capture();
        capture.muxer.failStart = true;
        capture.startEncoding();
        // When the muxer throws at start, event 906 is expected to reach the native listener.
        assertTrue(until(() -> events.contains(906)));
        capture.release();
    }

    @Test
    public void cameraThatFailsToOpenIsReleasedAndOpensOnTheNextTry() {
        // With no camera info registered, no camera can open. surfaceCreated reports video error
        // 1003 and the prepare listener is not called.
        ShadowCamera.clearCameraInfo();
        Capture capture = capture();
        final List<String> seen = new CopyOnWriteArrayList<>();
        capture.setErrorListener(new CameraCapture.ErrorListener() {
            @Override
            public void onVideoError(int code, String msg) {
                seen.add("error " + code);
            }

            @Override
            public void onAudioError(int code, String msg) {
            }
        });
        capture.setPrepareListener(() -> seen.add("prepared"));
        SurfaceHolder holder = new SurfaceView(context).getHolder();
        capture.surfaceCreated(holder);
        assertEquals("[error 1003]", seen.toString());

        // With a camera added at id 0, the same holder prepares on the next surfaceCreated call,
        // after only the one error.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        capture.surfaceCreated(holder);
        assertEquals("[error 1003, prepared]", seen.toString());
        capture.release();
    }

    private LivePublisher publisher() {
        LivePublisher publisher = new LivePublisher(context);
        AVOptions options = new AVOptions();
        options.videoFramerate = 30;
        publisher.setOptions(options);
        publisher.setPreview(new UCameraPreview(context));
        publisher.prepare();
        return publisher;
    }

    private static CameraRecorder core(LivePublisher publisher) throws Exception {
        // core is a private field, so it is read by reflection to see the recorder's state and
        // recording flag.
        Field core = LivePublisher.class.getDeclaredField("core");
        core.setAccessible(true);
        return (CameraRecorder) core.get(publisher);
    }

    @Test
    public void publisherRecordsAndStopsAgainAfterAStop() throws Exception {
        LivePublisher publisher = publisher();
        CameraRecorder core = core(publisher);
        for (int i = 1; i <= 2; i++) {
            publisher.startEncoding();
            // Two cycles: the state is RECORDING as soon as start returns, while going back to
            // UNINITIALIZED after a stop is awaited.
            assertEquals("start " + i, CameraRecorder.State.RECORDING, core.state);
            publisher.stopEncoding();
            assertTrue("stop " + i, until(() -> core.state == CameraRecorder.State.UNINITIALIZED));
        }
        publisher.release();
    }

    @Test
    public void publisherReleasedWhileRecordingStopsTheRecording() throws Exception {
        LivePublisher publisher = publisher();
        CameraRecorder core = core(publisher);
        publisher.startEncoding();
        // Release comes while still recording, and a later stopEncoding must not throw; the
        // recorder is no longer recording.
        publisher.release();
        publisher.stopEncoding();
        assertFalse(core.recording);
    }
}
