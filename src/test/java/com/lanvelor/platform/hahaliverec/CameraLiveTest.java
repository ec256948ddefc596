/*
 * Drives the camera live flow against the test server. setup() logs in and fills the setup screen,
 * open() picks an orientation and opens the camera screen, goLive() presses start and waits for
 * sound to reach the server's sink, and confirm() checks the latest dialog's message before a
 * button on it is clicked. Most tests loop over landscape and portrait with one setup screen, so
 * each round must leave the camera screen before the next one opens it. realTimeMic() replaces the
 * microphone before every test, and the two shadow classes make the recorder fail to initialize or
 * the echo canceller fail to be created.
 */
package com.lanvelor.platform.hahaliverec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.activity.CameraPushPortraitActivity;
import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.LivePushEndActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionDetailActivity;

import net.com.camerarecording.CameraRecordingProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.AppHost;
import standin.StandInServer;
import standin.StreamSink;
import tutu.UserSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraLiveTest extends AppTestBase {
    /**
     * Id the tests expect for the anchor01 login: the stream key, the access token lookup and the
     * server's live state are all checked against it.
     */
    private static final int ANCHOR = 10001;
    /**
     * Atomic because it is incremented from whatever thread reads the microphone and read from the
     * test thread.
     */
    private final AtomicInteger micReads = new AtomicInteger();

    /** The microphone gives 44.1 kHz 16-bit stereo in real time, as a device's does. */
    @Before
    public void realTimeMic() {
        // Each read claims to fill the whole buffer but blocks for as long as that much sound
        // would take to record, so the recorder's reading loop runs at a realistic pace instead of
        // spinning.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buf, int offset, int size, boolean blocking) {
                micReads.incrementAndGet();
                try {
                    // 176400 bytes per second is 44100 samples times 2 bytes times 2 channels; a
                    // 4096-byte read sleeps 4096000 / 176400 = 23 ms after integer division.
                    Thread.sleep(size * 1000L / 176400);
                } catch (InterruptedException e) {
                    // An interrupted read reports 0 bytes.
                    return 0;
                }
                return size;
            }
        });
    }

    @Test
    public void startGoesOnAirAndTwoLivesInOneRunEndOnTheEndPage() {
        OptionDetailActivity setup = setup();
        for (boolean portrait : new boolean[] {false, true}) {
            Activity live = open(setup, portrait);
            // instanceof binds tighter than ==, so this checks that only the portrait choice opens
            // CameraPushPortraitActivity.
            assertTrue(live instanceof CameraPushPortraitActivity == portrait);
            CameraRecordingProxy camera = camera(live);
            // The camera is already recording before start is pressed, at 1,000,000 bits per
            // second and 20 frames per second.
            assertTrue(camera.bitrate == 1000 * 1000 && camera.fps == 20 && camera.recording);

            StreamSink.Stream stream = goLive(live);
            // The stream request reports the orientation: "1" for landscape, "2" for portrait.
            assertEquals(portrait ? "2" : "1", server.lastQuery("/service/zhibo/stream").get("direction"));
            // The whole query map is compared as a string, so its key order matters; class_id 401
            // is the category picked in setup().
            assertEquals("{access_token=" + server.tokenOf(ANCHOR) + ", class_id=401, room_name=今晚吃鸡}",
                    server.lastQuery("/service/zhibo/live_start").toString());
            // The stream is keyed by the anchor id, has received an FLV header, and the camera
            // holds a muxer while live.
            assertTrue(stream.key.equals("" + ANCHOR) && stream.flvHeader && camera.muxer != null);

            // Back while live asks for confirmation instead of leaving.
            host.back();
            click(confirm("确定结束直播?"), R.id.btn_sure);
            LivePushEndActivity end = host.until(LivePushEndActivity.class, 10000);
            assertNotNull(end);
            // Ending a live closes the stream at the sink and drops the muxer.
            assertTrue(host.until(() -> !stream.open, 5000));
            assertNull(camera.muxer);
            // The network-dropped toast belongs only to a lost stream, never to an ending the
            // anchor confirmed.
            assertFalse(ShadowToast.showedToast("网络不给力,直播中断"));
            // With 23 ms reads, a live recorder would add about 13 reads in 300 ms; an unchanged
            // count shows the microphone loop stopped.
            int reads = micReads.get();
            host.run(300);
            assertEquals(reads, micReads.get());
            click(end, R.id.btn_finish_live);
            // Leaving the end page is what stops the live on the server.
            assertTrue(host.until(() -> !server.isLive(ANCHOR), 5000));
        }
    }

    @Test
    public void startWithoutNetworkOrPushUrlStaysOffAir() {
        OptionDetailActivity setup = setup();
        Activity live = open(setup, false);
        // The current network is kept so it can be put back once the offline case is checked.
        ConnectivityManager cm = (ConnectivityManager) live.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        click(live, R.id.btn_change_push);
        assertEquals("检测到网络已断开", ShadowToast.getTextOfLatestToast());
        // Without a network, start is refused locally and no stream address is requested.
        assertEquals(0, server.requestCount("/service/zhibo/stream"));
        shadowOf(cm).setActiveNetworkInfo(network);

        // The server refuses a stream address while the anchor is already live and answers with
        // the LIVE_NOW text, which the toast must quote.
        server.setLive(ANCHOR, true);
        click(live, R.id.btn_change_push);
        assertTrue(toastShown("获取推流地址失败：" + StandInServer.LIVE_NOW, 10000));
        assertEquals("开始直播", text(live, R.id.btn_change_push));
        server.setLive(ANCHOR, false);
        // Not live, so back leaves without a confirm dialog.
        host.back();

        live = open(setup, true);
        // The stream request now fails with a server message; the toast quotes it and live_start
        // is never sent.
        server.failPath("/service/zhibo/stream", "直播间已被封禁");
        click(live, R.id.btn_change_push);
        assertTrue(toastShown("推流失败：直播间已被封禁", 10000));
        assertEquals("开始直播", text(live, R.id.btn_change_push));
        assertEquals(0, server.requestCount("/service/zhibo/live_start"));
        // a later start still works
        server.clearFailures();
        goLive(live);
        host.back();
        click(confirm("确定结束直播?"), R.id.btn_sure);
        assertNotNull(host.until(LivePushEndActivity.class, 10000));
    }

    @Test
    public void flashCameraAndBeautyFollowTheButtons() {
        OptionDetailActivity setup = setup();
        for (boolean portrait : new boolean[] {false, true}) {
            Activity live = open(setup, portrait);
            CameraRecordingProxy camera = camera(live);
            click(live, R.id.img_btn_flashlight);
            assertEquals(1, camera.flashMode);
            assertIcon(live, R.id.img_btn_flashlight, R.drawable.selector_btn_have_flashlight);
            click(live, R.id.img_btn_camera_transfer);
            assertTrue(camera.cameraFacing == 1 && camera.flashMode == 0);
            assertIcon(live, R.id.img_btn_flashlight, R.drawable.selector_btn_no_flashlight);
            click(live, R.id.img_btn_flashlight);
            assertEquals("使用后置摄像头才能开启闪光灯", ShadowToast.getTextOfLatestToast());
            assertEquals(0, camera.flashMode);
            click(live, R.id.img_btn_camera_transfer);
            click(live, R.id.img_btn_flashlight);
            assertTrue(camera.cameraFacing == 0 && camera.flashMode == 1);

            // beauty is on at first in landscape, off in portrait
            for (boolean on : new boolean[] {portrait, !portrait}) {
                click(live, R.id.img_btn_meiyan);
                assertEquals(on ? 7.0 : 0.0, camera.gaussRadius, 0);
                assertIcon(live, R.id.img_btn_meiyan, on ? R.drawable.meizhuang : R.drawable.meiyan_close);
            }
            host.back();
        }
    }

    @Test
    public void stopAsksFirstAndADroppedStreamEndsTheLive() {
        OptionDetailActivity setup = setup();
        for (boolean portrait : new boolean[] {false, true}) {
            Activity live = open(setup, portrait);
            StreamSink.Stream stream = goLive(live);
            // Clears earlier toasts so the check after the dropped stream sees only toasts shown
            // in this round.
            ShadowToast.reset();
            // Both the start/stop button and the exit button ask first; cancelling keeps the live
            // going.
            for (int id : new int[] {R.id.btn_change_push, R.id.img_btn_exit}) {
                click(live, id);
                click(confirm("确定结束直播?"), R.id.btn_cancel);
            }
            // Half a second after cancelling, the screen is still in front, the stream is open and
            // the server still counts the anchor as live.
            host.run(500);
            assertTrue(host.front() == live && stream.open && server.isLive(ANCHOR));
            assertEquals("停止直播", text(live, R.id.btn_change_push));

            // Losing the stream ends the live by itself and opens the end page without a confirm
            // dialog.
            server.sink.dropConnections();
            LivePushEndActivity end = host.until(LivePushEndActivity.class, 10000);
            assertNotNull(end);
            // only the landscape screen says why
            assertEquals(!portrait, ShadowToast.showedToast("网络不给力,直播中断"));
            click(end, R.id.btn_finish_live);
        }
    }

    @Test
    public void endPageSumsUpAndStopsTheLiveDeletingTheVideoOnlyWhenAsked() {
        OptionDetailActivity setup = setup();
        for (boolean delete : new boolean[] {true, false}) {
            Activity live = open(setup, false);
            goLive(live);
            // Raises the anchor's xiaodian total by 300 while live.
            server.setXiaodian(ANCHOR, server.account("anchor01").xiaodian + 300);
            if (!delete) {
                // With the user info request failing, the end page expects 1500 instead of the 300
                // it shows when the request answers.
                server.failPath("/service/user/info", 500); // then the known total is shown
            }
            // Stays live for 1.5 s so the recorded duration is at least one second.
            host.run(1500);
            String audience = text(live, R.id.tvViewerNum);
            click(live, R.id.btn_change_push);
            click(confirm("确定结束直播?"), R.id.btn_sure);
            LivePushEndActivity end = host.until(LivePushEndActivity.class, 10000);
            assertNotNull(end);
            // Duration is in seconds and shown as 00:00:%02d, so 2 seconds reads 00:00:02; this
            // format fits only lives under a minute.
            long duration = end.getIntent().getLongExtra("duration", -1);
            assertTrue(duration >= 1);
            // The end page shows the account's anchor name, the viewer count the camera screen
            // last showed, and the duration.
            assertEquals(Arrays.asList("主播小哈", audience, String.format("00:00:%02d", duration)), Arrays.asList(
                    text(end, R.id.tv_anchor_name), text(end, R.id.tv_viewer_count), text(end, R.id.tv_view_duration)));
            String xiaodian = delete ? "300" : "1500";
            assertTrue(host.until(() -> xiaodian.equals(text(end, R.id.tv_view_xiaodian)), 10000));

            TextView deleteVideo = (TextView) end.findViewById(R.id.tv_delete_record);
            assertEquals(View.VISIBLE, deleteVideo.getVisibility());
            click(end, R.id.tv_delete_record);
            // Cancelling leaves the delete link visible; confirming hides it as INVISIBLE.
            click(confirm("确定删除视频?"), R.id.btn_cancel);
            assertEquals(View.VISIBLE, deleteVideo.getVisibility());
            if (delete) {
                click(end, R.id.tv_delete_record);
                click(confirm("确定删除视频?"), R.id.btn_sure);
                assertEquals(View.INVISIBLE, deleteVideo.getVisibility());
            }
            // Back on the end page also stops the live; is_del=1 is sent only when the video was
            // deleted, and is absent otherwise.
            host.back();
            assertTrue(host.until(() -> !server.isLive(ANCHOR), 5000));
            assertEquals(delete, server.videoDeleted(ANCHOR));
            assertEquals(delete ? "1" : null, server.lastQuery("/service/zhibo/live_stop").get("is_del"));
        }
    }

    @Test
    public void endPageShowsWithoutTheUserOrTheLogin() {
        startLoggedIn("anchor01", "123456");
        UserSession login = HGRecApplication.getSettings();
        // the user info answers, fails, or is not asked for when the app came back without its login
        for (int round = 0; round < 3; round++) {
            HGRecApplication.setUser(null);
            HGRecApplication.setSettings(round == 2 ? null : login);
            if (round == 1) {
                server.failPath("/service/user/info", 500);
            }
            // Request count before this round, so only a new user info request satisfies the wait
            // below.
            int asked = server.requestCount("/service/user/info");
            // Opens the end page directly with an audience of 7 and no live behind it.
            LivePushEndActivity end = host.start(new Intent(AppHost.app(), LivePushEndActivity.class).putExtra("audience", 7));
            if (round < 2) {
                assertTrue(host.until(() -> server.requestCount("/service/user/info") > asked, 5000));
            }
            host.run(300);
            // The viewer count comes from the intent and shows in every round, whatever happened
            // to the user info.
            assertEquals("7", text(end, R.id.tv_viewer_count));
            click(end, R.id.btn_finish_live);
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void aMicrophoneThatCannotStartShowsTheHardwareError() {
        OptionDetailActivity setup = setup();
        for (boolean portrait : new boolean[] {false, true}) {
            Activity live = open(setup, portrait);
            click(live, R.id.btn_change_push);
            assertTrue(host.until(() -> latestDialog() != null && latestDialog().isShowing()
                    && latestDialog().findViewById(R.id.dialog_message) != null, 10000));
            assertEquals(live.getString(R.string.hardware_error),
                    ((TextView) latestDialog().findViewById(R.id.dialog_message)).getText().toString());
            click(latestDialog(), R.id.btn_sure);
            assertTrue(live.isFinishing() || live.isDestroyed());
            host.run(500);
            // Presses back at most three times to return to the setup screen for the next
            // orientation.
            for (int i = 0; i < 3 && host.front() != setup; i++) {
                host.back();
            }
        }
    }

    @Test
    @Config(shadows = NoEchoCanceler.class)
    public void aLiveGoesOnWhenTheListedEchoCancelerCannotBeMade() {
        // Registers an effect whose type is the AEC type, so a lookup of available effects finds
        // an echo canceller.
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_AEC.toString(),
                AudioEffect.EFFECT_TYPE_AEC.toString(), "", "", ""));
        OptionDetailActivity setup = setup();
        for (boolean portrait : new boolean[] {false, true}) {
            Activity live = open(setup, portrait);
            goLive(live);
            host.back();
            click(confirm("确定结束直播?"), R.id.btn_sure);
            click(host.until(LivePushEndActivity.class, 10000), R.id.btn_finish_live);
        }
    }

    @Test
    public void theEchoCancelerCanBeEnabledAgainAfterItsRelease() {
        // Enabling after a release must succeed again, checked for two sessions in a row.
        CameraPushPortraitActivity live = (CameraPushPortraitActivity) open(setup(), true);
        for (int session = 1; session <= 2; session++) {
            assertTrue(live.enableEchoCanceler(session));
            assertTrue(live.releaseEchoCanceler());
        }
    }

    @Test
    public void anUncaughtExceptionEndsTheScreenAndGoesOnToTheEarlierHandler() throws Exception {
        // An uncaught RuntimeException thrown off the main thread must reach the handler installed
        // before, show its message as a toast and finish the camera screen.
        List<Throwable> caught = catchUncaught();
        Activity live = open(setup(), false);
        dieOnAThread();
        assertEquals("[java.lang.RuntimeException: boom]", caught.toString());
        assertEquals("boom", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing() || live.isDestroyed());
    }

    /** A microphone that another app holds: the recorder is made but not initialized. */
    @Implements(AudioRecord.class)
    public static class BusyMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            // A fixed positive minimum, so the buffer size query succeeds and only the setup step
            // fails.
            return 4096;
        }

        @Implementation
        protected int native_setup(Object record, Object attributes, int[] sampleRate, int channelMask, int channelIndexMask,
                int format, int bufferSize, int[] session, Parcel source, long nativeRecord, int historyMs, int inputFlags) {
            // A non-success code from the native setup leaves the AudioRecord uninitialized.
            return -1;
        }
    }

    /** A device that lists an echo canceller but can't make one for the session. */
    @Implements(AcousticEchoCanceler.class)
    public static class NoEchoCanceler {
        @Implementation
        protected static AcousticEchoCanceler create(int audioSession) {
            // A null from create() is how the platform reports it could not make the canceller for
            // the session.
            return null;
        }
    }

    /** Home, its camera entry, then on the setup screen a title and a category from the drawer. */
    private OptionDetailActivity setup() {
        // Logs in, then opens the camera entry on the home screen.
        click(startLoggedIn("anchor01", "123456"), R.id.layout_camera_record);
        OptionDetailActivity setup = (OptionDetailActivity) host.front();
        ((EditText) setup.findViewById(R.id.room_title)).setText("今晚吃鸡");
        click(setup, R.id.img_choose_category);
        ViewGroup list = (ViewGroup) setup.findViewById(R.id.recycler_select_live);
        // The category drawer fills in asynchronously; item 1 is clicked, so at least two items
        // are needed.
        assertTrue(host.until(() -> list.getChildCount() > 1, 5000));
        list.getChildAt(1).findViewById(R.id.item_root_view).performClick(); // 手机游戏
        host.settle();
        return setup;
    }

    /** Picks the orientation and presses start on the setup screen; returns the camera screen. */
    private Activity open(OptionDetailActivity setup, boolean portrait) {
        click(setup, portrait ? R.id.radio_button_portrait : R.id.radio_button_landscape);
        click(setup, R.id.btnStartLive);
        return host.front();
    }

    /** Presses start on the camera screen and waits until the sink receives sound. */
    private StreamSink.Stream goLive(Activity live) {
        // The index the new stream will take in the sink's list, since earlier rounds leave their
        // streams there.
        int before = server.sink.streams().size();
        click(live, R.id.btn_change_push);
        // Live means a new stream with at least one audio tag and the server marking the anchor as
        // live.
        assertTrue(host.until(() -> server.sink.streams().size() > before
                && server.sink.streams().get(before).audioTags.get() > 0 && server.isLive(ANCHOR), 10000));
        assertEquals("停止直播", text(live, R.id.btn_change_push));
        return server.sink.streams().get(before);
    }

    /**
     * Checks the latest dialog is showing with the expected message and returns it so a button can
     * be clicked on it.
     */
    private Dialog confirm(String message) {
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        return dialog;
    }

    private static CameraRecordingProxy camera(Activity live) {
        // The camera lives in a fragment on each camera screen, found by its container id.
        return (CameraRecordingProxy) live.getFragmentManager().findFragmentById(R.id.camera_recording);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void assertIcon(Activity a, int id, int drawable) {
        // Compares the resource id the button's drawable was created from, which survives state
        // changes that a drawable comparison would not.
        assertEquals(drawable, shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId());
    }
}
