/*
 * Follows a screen live from start to finish: the running stream, its floating windows and
 * notification, the stop dialog, and endings caused by failures. Tests reach ScreenLiveActivity
 * through goLive, then check the live-start request, audio arriving at the stream sink and the
 * ongoing notification. They also check the views added to the WindowManager and the end page's
 * extras and wake locks. The helpers read that state from Robolectric shadows and return null when
 * nothing is there, so callers can poll for a window or notification to appear or vanish.
 * startRefused closes the sink's port around one start and reopens it afterwards.
 */
package com.lanvelor.platform.hahaliverec;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.activity.LivePushEndActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionDetailActivity;
import com.lanvelor.platform.hahaliverec.activity.ScreenLiveActivity;
import com.lanvelor.platform.hahaliverec.floatingwindow.CommentWindow;
import com.lanvelor.platform.hahaliverec.floatingwindow.FloatWindowService;
import com.lanvelor.platform.hahaliverec.floatingwindow.FloatingBarWindow;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.Map;

import standin.AppHost;
import standin.StreamSink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreenLiveTest extends AppTestBase {

    @Test
    public void goLiveStreamsTheScreenAndStartsTheLive() {
        ScreenLiveActivity live = goLive();
        assertEquals("手机游戏", ((TextView) live.findViewById(R.id.tv_live_category)).getText().toString());
        assertNotNull(host.service(FloatWindowService.class));
        // Going live sends one live-start request with the category id and title, and the server
        // marks account 10001 live.
        assertTrue(host.until(() -> server.requestCount("/service/zhibo/live_start") == 1, 10000));
        Map<String, String> started = server.lastQuery("/service/zhibo/live_start");
        assertEquals("401", started.get("class_id"));
        assertEquals("王者上分", started.get("room_name"));
        assertTrue(server.isLive(10001));
        // The sink's latest stream must have received at least one audio tag, which shows the
        // screen stream really reached it.
        assertTrue(host.until(() -> sinkStream() != null && sinkStream().audioTags.get() > 0, 10000));
        Notification n = notification();
        assertEquals("游戏直播正在进行中", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification is flagged as an ongoing event, so it stays while the live runs.
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void floatingWindowShowsOverTheLauncherAndLeadsBack() throws Exception {
        ScreenLiveActivity live = goLive();
        assertTrue(host.until(() -> notification() != null, 10000));
        // With the app in the background, both the floating bar and the comment window are
        // expected to be added.
        host.home();
        assertTrue(host.until(() -> window(FloatingBarWindow.class) != null && window(CommentWindow.class) != null, 5000));
        FloatingBarWindow bar = window(FloatingBarWindow.class);
        CommentWindow comments = window(CommentWindow.class);
        TextView chat = (TextView) bar.findViewById(R.id.tv_controller_chat);
        assertEquals("关闭聊天", chat.getText().toString());
        // show_content toggles both the chat label and the comment window's visibility; two taps
        // bring back the starting state.
        bar.findViewById(R.id.show_content).performClick();
        assertEquals("开启聊天", chat.getText().toString());
        assertEquals(View.GONE, comments.getVisibility());
        bar.findViewById(R.id.show_content).performClick();
        assertEquals("关闭聊天", chat.getText().toString());
        assertEquals(View.VISIBLE, comments.getVisibility());

        // turned to landscape and back, the bar slides to the nearer edge of the portrait screen
        Display display = ((WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        shadowOf(display).setRotation(Surface.ROTATION_90);
        drag(bar, 0);
        shadowOf(display).setRotation(Surface.ROTATION_0);
        // For a 480-pixel-wide screen, the drag ends at x = 320, past the middle at 240, so the
        // bar should settle on the right-hand side.
        drag(bar, display.getWidth() * 2 / 3);
        assertTrue(((WindowManager.LayoutParams) bar.getLayoutParams()).x > display.getWidth() / 2);

        // back_home brings the live activity back to the front, and both floating windows are
        // removed.
        bar.findViewById(R.id.back_home).performClick();
        host.settle();
        assertSame(live, host.front());
        host.run(3000); // the bar's slide, posted while it was shown, runs on with the bar gone
        assertNull(window(FloatingBarWindow.class));
        assertNull(window(CommentWindow.class));

        // the notification leads back too; the bar's close button asks to stop
        host.home();
        assertTrue(host.until(() -> window(FloatingBarWindow.class) != null, 5000));
        // Firing the notification's content intent also brings back the live and removes the bar.
        notification().contentIntent.send();
        host.settle();
        assertSame(live, host.front());
        assertNull(window(FloatingBarWindow.class));
        host.home();
        assertTrue(host.until(() -> window(FloatingBarWindow.class) != null, 5000));
        // The bar's close button does not stop at once: it brings back the live with the stop
        // dialog. The sink has seen one connection in all, so these trips never restarted the
        // stream.
        window(FloatingBarWindow.class).findViewById(R.id.close_live).performClick();
        host.settle();
        assertSame(live, host.front());
        assertEquals("是否停止游戏直播?", dialogMessage());
        assertTrue(latestDialog().isShowing());
        assertEquals(1, server.sinkConnections("10001"));
    }

    /** A finger takes the bar to x, lower down, and lets go; returns once the bar has slid to an edge. */
    private void drag(FloatingBarWindow bar, int x) {
        long t = SystemClock.uptimeMillis();
        // Down at (0, 0), a move to (x, 200) 100 ms later, then up there. The two-second run lets
        // the release slide finish.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 200, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 200, 0));
        host.run(2000);
    }

    @Test
    public void stopAsksThenEndsTheLiveOnTheEndPage() throws Exception {
        ScreenLiveActivity live = goLive();
        assertTrue(host.until(() -> notification() != null, 10000));
        // a second start of the running service keeps the screen on with the one wake lock, let go at the end
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        // Starting the running service a second time must not take another wake lock; both checks
        // at the end expect the lock to be released.
        AppHost.app().startService(new Intent(AppHost.app(), FloatWindowService.class));
        host.settle();
        click(live, R.id.btn_close_live);
        assertEquals("是否停止游戏直播?", dialogMessage());
        // Cancelling closes the dialog. After a further second, the live is still in front and its
        // sink stream still open.
        click(latestDialog(), R.id.btn_cancel);
        assertFalse(latestDialog().isShowing());
        host.run(1000);
        assertSame(live, host.front());
        assertTrue(sinkStream().open);

        // The back key shows the same stop dialog as the close button.
        host.back();
        click(latestDialog(), R.id.btn_sure);
        LivePushEndActivity end = host.until(LivePushEndActivity.class, 10000);
        // The end page is told the push type and the audience, and a duration of at least 1.
        assertEquals("screen", end.getIntent().getStringExtra("pushType"));
        assertTrue(end.getIntent().hasExtra("audience"));
        assertTrue(end.getIntent().getLongExtra("duration", -1) >= 1);
        // A normal stop shows no push-failure toast, and it removes the service, the notification,
        // the wake lock and the sink stream.
        assertFalse(ShadowToast.showedToast("网络不稳定，请稍后再试"));
        assertNull(host.service(FloatWindowService.class));
        assertNull(notification());
        assertFalse(screenOn.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(host.until(() -> !sinkStream().open, 5000));

        // the next live still warns when its push fails
        startRefused((OptionDetailActivity) back(end));
        assertTrue(toastShown("网络不稳定，请稍后再试", 1000));
    }

    @Test
    public void pushFailuresEndTheLiveWithTheirMessage() throws Exception {
        // A refused push ends on the end page with a toast; no live-start request is sent and no
        // window service starts.
        startRefused(screenLiveSetup("王者上分"));
        assertTrue(toastShown("网络不稳定，请稍后再试", 1000));
        assertEquals(0, server.requestCount("/service/zhibo/live_start"));
        assertNull(host.service(FloatWindowService.class));

        // the network goes while the streamer is away in another app
        startScreenLive((OptionDetailActivity) back(host.front()));
        assertTrue(host.until(() -> notification() != null, 10000));
        host.home();
        assertTrue(host.until(() -> window(FloatingBarWindow.class) != null, 5000));
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Losing the network and the sink connection together ends the live with the disconnect
        // toast, and both windows are removed.
        shadowOf(cm).setActiveNetworkInfo(null);
        server.sink.dropConnections();
        assertNotNull(host.until(LivePushEndActivity.class, 10000));
        assertTrue(toastShown("网络连接已断开", 1000));
        assertNull(host.service(FloatWindowService.class));
        assertTrue(host.until(() -> window(FloatingBarWindow.class) == null && window(CommentWindow.class) == null, 2000));
    }

    @Test
    public void anUncaughtExceptionEndsTheScreenAndGoesOnToTheEarlierHandler() throws Exception {
        // The base class collects what reaches the earlier uncaught-exception handler. Exactly the
        // thrown exception must arrive there, and the live must be finishing or gone.
        List<Throwable> caught = catchUncaught();
        ScreenLiveActivity live = goLive();
        dieOnAThread();
        assertEquals("[java.lang.RuntimeException: boom]", caught.toString());
        assertTrue(live.isFinishing() || live.isDestroyed());
    }

    /** Starts a live while the stream sink's port is closed: it ends on the end page. */
    private void startRefused(OptionDetailActivity setup) throws Exception {
        server.stopSink();
        // The sink is reopened in finally, so a failed assertion does not leave later steps
        // without a stream port.
        try {
            startScreenLive(setup);
            assertNotNull(host.until(LivePushEndActivity.class, 10000));
        } finally {
            server.startSink();
        }
    }

    /** Leaves the end page with its button. */
    private Activity back(Activity end) {
        click(end, R.id.btn_finish_live);
        return host.front();
    }

    @Test
    @Config(shadows = DeadMicrophone.class)
    public void aMicrophoneThatCannotStartShowsTheHardwareError() {
        ScreenLiveActivity live = goLive();
        // The error comes up as a dialog once capture starts. Confirming it finishes the live and
        // leaves some other activity in front.
        assertTrue(host.until(() -> latestDialog() != null && latestDialog().isShowing(), 10000));
        assertEquals(live.getString(R.string.hardware_error), dialogMessage());
        click(latestDialog(), R.id.btn_sure);
        assertTrue(live.isFinishing() || live.isDestroyed());
        assertFalse(host.front() instanceof ScreenLiveActivity);
    }

    /** A device whose microphone does not take 44.1 kHz stereo: AudioRecord reports no buffer size. */
    @Implements(android.media.AudioRecord.class)
    public static class DeadMicrophone {
        @Implementation
        protected static int native_get_min_buff_size(int sampleRate, int channels, int format) {
            return 0;
        }
    }

    private static <T extends View> T window(Class<T> type) {
        WindowManager wm = (WindowManager) AppHost.app().getSystemService(Context.WINDOW_SERVICE);
        // Scans the views the shadow window manager has added and returns the first one of the
        // type, or null once it has been removed.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (type.isInstance(v)) return type.cast(v);
        }
        return null;
    }

    private static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    private StreamSink.Stream sinkStream() {
        List<StreamSink.Stream> s = server.sink.streams();
        // The latest stream the sink accepted, or null before any connection.
        return s.isEmpty() ? null : s.get(s.size() - 1);
    }

    private Notification notification() {
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // First posted notification, or null when none is posted; the screen live posts only the
        // one.
        return all.isEmpty() ? null : all.get(0);
    }

    private ScreenLiveActivity goLive() {
        // All screen lives in this class use the same title.
        return goScreenLive("王者上分");
    }
}
