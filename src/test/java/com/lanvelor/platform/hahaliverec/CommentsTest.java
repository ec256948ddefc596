/*
 * Checks how room comments, gifts and viewer counts travel from the server's room socket into each
 * screen that lists them: the landscape and portrait camera screens, the live assistant, the
 * screen-live chat list and the floating comment window. Viewers speak through the server, and
 * each check polls with endsWith(), which renders comments through lines() and compares only the
 * newest entries, so notices and lines before them don't matter. Several tests drop the room
 * connection and expect the app to enter the room again and keep receiving lines.
 * twoRequestsAtOnceAreBothAnswered calls LiveService directly instead of going through a screen.
 */
package com.lanvelor.platform.hahaliverec;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.activity.CameraPushActivity;
import com.lanvelor.platform.hahaliverec.activity.CameraPushPortraitActivity;
import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.LiveAssistantActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionDetailActivity;
import com.lanvelor.platform.hahaliverec.activity.ScreenLiveActivity;
import com.lanvelor.platform.hahaliverec.floatingwindow.FloatWindowManager;
import com.lanvelor.platform.hahaliverec.model.bean.Comment;
import com.lanvelor.platform.hahaliverec.tcp.ResultListener;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;
import com.lanvelor.platform.hahaliverec.widget.CommentReceiverView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import standin.AppHost;
import standin.StandInServer;
import tutu.CommentAdapter;
import tutu.LiveService;
import tutu.BaseRequestService;
import tutu.RoomAddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class CommentsTest extends AppTestBase {
    private static final int ROOM = 10001;
    /**
     * How lines() renders what viewersSpeak() sends: two chats, then gift 4 with a count of 3.
     */
    private static final List<String> LINES = Arrays.asList("观众甲:你好", "观众乙:主播加油", "观众甲:跑车x3");

    private OptionDetailActivity cameraSetup() {
        click(startLoggedIn("anchor01", "123456"), R.id.layout_camera_record);
        return (OptionDetailActivity) host.front();
    }

    /** A title, the orientation, start: the camera screen, once it shows the notice. */
    private Activity openCamera(OptionDetailActivity setup, int orientation, int notice) {
        TextView category = (TextView) setup.findViewById(R.id.tv_game_category);
        // Waits until the category label has left its placeholder, meaning a category has been
        // filled in, before starting.
        assertTrue(host.until(() -> !"选择直播分类".equals(category.getText().toString()), 5000));
        ((EditText) setup.findViewById(R.id.room_title)).setText("今晚聊天");
        click(setup, orientation);
        click(setup, R.id.btnStartLive);
        Activity camera = host.front();
        // Returns only once the newest comment is the expected connection notice.
        assertTrue(endsWith(() -> comments(camera), notice(notice), 10000));
        return camera;
    }

    private static List<String> notice(int id) {
        // A notice renders as the resource text followed by a colon, with no content after it.
        return Collections.singletonList(AppHost.app().getString(id) + ":");
    }

    /** Two chat lines and a gift from viewers, as LINES; then more lines if asked. */
    private static void viewersSpeak(int more) {
        server.sendChat(ROOM, "观众甲", "你好");
        server.sendChat(ROOM, "观众乙", "主播加油");
        server.sendGift(ROOM, "观众甲", 4, 3);
        for (int i = 0; i < more; i++) {
            // Extra lines are numbered from 0, so more = 20 ends with 第19条.
            server.sendChat(ROOM, "观众丙", "第" + i + "条");
        }
    }

    private static List<String> lines(List<Comment> comments) {
        // A gift comment with empty content, gift 跑车 and count 3 renders as 观众甲:跑车x3; a comment
        // with an empty gift gets no suffix.
        return comments.stream().map(c -> c.speaker + ":" + c.content + (c.gift.isEmpty() ? "" : c.gift + "x" + c.giftNum))
                .collect(Collectors.toList());
    }

    private boolean endsWith(Supplier<List<Comment>> comments, List<String> tail, long millis) {
        return host.until(() -> {
            List<String> l = lines(comments.get());
            return l.size() >= tail.size() && l.subList(l.size() - tail.size(), l.size()).equals(tail);
        }, millis);
    }

    private static List<Comment> comments(Activity screen) {
        return ((CommentReceiverView) screen.findViewById(R.id.commentRecevier)).getData();
    }

    private static List<Comment> comments(RecyclerView list) {
        return ((CommentAdapter) list.getAdapter()).getComments();
    }

    private static int lastShown(RecyclerView list) {
        // Index of the last item visible on screen, or -1 when nothing is shown.
        return ((LinearLayoutManager) list.getLayoutManager()).findLastVisibleItemPosition();
    }

    private boolean viewersShown(Activity camera) {
        // The audience count is read once, when the method is called; the wait then looks for that
        // exact number on screen.
        String n = String.valueOf(server.room.audience(ROOM));
        return host.until(() -> n.equals(((TextView) camera.findViewById(R.id.tvViewerNum)).getText().toString()), 5000);
    }

    @Test
    public void cameraScreensShowCommentsGiftsAndViewers() {
        // A viewer joins before the live starts, so the first count shown is not zero.
        server.viewerJoined(ROOM);
        OptionDetailActivity setup = cameraSetup();
        for (int orientation : new int[]{R.id.radio_button_landscape, R.id.radio_button_portrait}) {
            Activity camera = openCamera(setup, orientation, R.string.connect_server_success);
            assertSame(orientation == R.id.radio_button_landscape ? CameraPushActivity.class : CameraPushPortraitActivity.class,
                    camera.getClass());
            assertNotEquals(0, server.room.audience(ROOM));
            assertTrue(viewersShown(camera));

            viewersSpeak(0);
            assertTrue(endsWith(() -> comments(camera), LINES, 5000));
            host.run(100);
            // The gift also shows inside the comment view as its own text.
            assertTrue(texts(camera.findViewById(R.id.commentRecevier)).contains("送给你跑车 x3"));
            server.viewerJoined(ROOM);
            assertTrue(viewersShown(camera));
            host.back();
            // Back returns to the same setup screen, which the portrait round then reuses.
            assertSame(setup, host.front());
        }
    }

    @Test
    public void aRefusedEnterShowsTheFailure() {
        OptionDetailActivity setup = cameraSetup();
        // A token the room no longer accepts, so the enter is refused and the failure notice is
        // shown.
        server.account("anchor01").token = "another-device";
        int refused = server.room.refusedEnters();
        openCamera(setup, R.id.radio_button_landscape, R.string.connect_server_failure);
        assertEquals(refused + 1, server.room.refusedEnters());
        assertEquals(0, server.room.connectionsInRoom(ROOM));
    }

    @Test
    public void aLostRoomSocketIsEnteredAgain() {
        Activity camera = openCamera(cameraSetup(), R.id.radio_button_portrait, R.string.connect_server_success);
        int enters = server.room.enterCount(ROOM);
        // Exactly one room connection exists to drop: the camera screen's.
        assertEquals(1, server.dropRoomConnections(ROOM));
        // A lost socket shows the reconnect notice, then the success notice once the room is
        // entered again.
        List<String> again = new ArrayList<>(notice(R.string.try_reconnect_danmu));
        again.addAll(notice(R.string.connect_server_success));
        assertTrue(endsWith(() -> comments(camera), again, 10000));
        assertEquals(enters + 1, server.room.enterCount(ROOM));
        viewersSpeak(0);
        assertTrue(endsWith(() -> comments(camera), LINES, 5000));
    }

    @Test
    public void liveAssistantListsTheLines() {
        openCamera(cameraSetup(), R.id.radio_button_landscape, R.string.connect_server_success);
        LiveAssistantActivity assistant = host.start(new Intent(AppHost.app(), LiveAssistantActivity.class));
        ViewGroup container = (ViewGroup) assistant.findViewById(R.id.fragment_container);
        ((ViewGroup) container.getChildAt(0)).getChildAt(0).performClick(); // "弹幕助手"
        host.settle();
        RecyclerView list = (RecyclerView) container.getChildAt(0);
        viewersSpeak(20);
        // 3 lines from viewersSpeak plus 20 more makes 23 comments.
        assertTrue(host.until(() -> comments(list).size() == 23, 5000));
        assertEquals(LINES, lines(comments(list)).subList(0, 3));

        // the lost socket brings the list back to its end; the camera screen behind enters again
        list.scrollToPosition(0);
        host.run(100);
        // Scrolled to the top, the last visible index is below 22, the index of the newest of the
        // 23 comments.
        assertTrue(lastShown(list) < 22);
        int enters = server.room.enterCount(ROOM);
        server.dropRoomConnections(ROOM);
        // The reconnect brings the list back to its newest line without any touch.
        assertTrue(host.until(() -> lastShown(list) == 22, 10000));
        assertTrue(host.until(() -> server.room.enterCount(ROOM) == enters + 1, 10000));
        server.sendChat(ROOM, "观众丁", "回来了");
        assertTrue(endsWith(() -> comments(list), Collections.singletonList("观众丁:回来了"), 5000));
    }

    /** Two requests at once on a new room connection, one with a title of 300 bytes: each goes out and is answered. */
    @Test
    public void twoRequestsAtOnceAreBothAnswered() {
        // Points the app's room address at the server's room port.
        RoomAddress room = new RoomAddress();
        room.host = StandInServer.TCP_HOST;
        room.ports = new short[]{(short) server.roomPort};
        HGRecApplication.setRoom(room);
        // Closes any open streams so the two requests share a new connection.
        LiveService.closeStreams();
        List<Integer> answered = new ArrayList<>();
        ResultListener listener = new ResultListener() {
            // The answer's code is read as an int at byte offset 4 of the reply.
            @Override public void onDataResult(Object data, int code, String msg) { answered.add(BaseRequestService.readInt((byte[]) data, 4)); }
            @Override public void onCodeResult(int code, String msg) { }
        };
        // 100 copies of a character that takes 3 bytes in UTF-8 make the 300-byte title.
        String title = String.join("", Collections.nCopies(100, "聊"));
        LiveService.getInstance(AppHost.app()).keepSocketAlive(listener);
        // Sent right after the keep-alive, without waiting for its answer.
        LiveService.getInstance(AppHost.app()).updateLiveInfo(400, "达人生活", title, "FHD", listener);
        assertTrue(host.until(() -> answered.size() == 2, 5000));
        assertTrue(answered.containsAll(Arrays.asList(TcpConstants.KEEP_ALIVE_RESP, TcpConstants.UPDATE_INFO_RESP)));
        // The server joins the fields of the update with "|".
        assertEquals("400|达人生活|" + title + "|FHD", server.room.lastUpdateInfo());
        LiveService.closeStreams();
    }

    private ScreenLiveActivity openScreenLive() {
        ScreenLiveActivity live = goScreenLive("今晚聊天");
        // Waits until the screen live has entered the room on exactly one connection.
        assertTrue(host.until(() -> server.room.connectionsInRoom(ROOM) == 1, 10000));
        return live;
    }

    @Test
    public void screenLiveListsTheLinesAndTheUnreadButton() {
        ScreenLiveActivity live = openScreenLive();
        RecyclerView list = (RecyclerView) live.findViewById(R.id.chatList);
        viewersSpeak(20);
        assertTrue(endsWith(() -> comments(list), Collections.singletonList("观众丙:第19条"), 5000));
        assertTrue(lines(comments(list)).containsAll(LINES));
        // New lines keep the list scrolled to its newest item.
        assertEquals(comments(list).size() - 1, lastShown(list));

        // a finger drags the list down: it shows earlier lines, and a new one brings the unread button
        long t = android.os.SystemClock.uptimeMillis();
        // One drag of 12 events 100 ms apart: DOWN at i = 0, MOVE for 1 to 10, UP at 11; y rises
        // from 50 to 350, and min() keeps the UP at the last MOVE's y.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, action, 50, 50 + Math.min(i, 10) * 30, 0));
        }
        host.run(500);
        assertTrue(lastShown(list) < comments(list).size() - 1);
        View unread = live.findViewById(R.id.btn_unrend_message);
        server.sendChat(ROOM, "观众丁", "在吗");
        // A line arriving while earlier lines are shown brings up the unread button instead of
        // scrolling.
        assertTrue(host.until(() -> unread.getVisibility() == View.VISIBLE, 5000));
        click(live, R.id.btn_unrend_message);
        host.run(200);
        // Clicking it hides the button as GONE and jumps to the newest line.
        assertEquals(View.GONE, unread.getVisibility());
        assertEquals(comments(list).size() - 1, lastShown(list));
    }

    @Test
    public void floatingCommentWindowShowsTheLines() {
        openScreenLive();
        // Going home while live shows the floating comment window.
        host.home();
        assertTrue(host.until(() -> FloatWindowManager.getComments() != null, 5000));
        // the window keeps FloatWindowManager.maxComments (1) comments: each line shows as it comes
        Runnable[] sends = {() -> server.sendChat(ROOM, "观众甲", "你好"), () -> server.sendChat(ROOM, "观众乙", "主播加油"),
                () -> server.sendGift(ROOM, "观众甲", 4, 3)};
        for (int i = 0; i < sends.length; i++) {
            sends[i].run();
            // Each send must leave the window ending with the single matching line.
            assertTrue(endsWith(FloatWindowManager::getComments, LINES.subList(i, i + 1), 5000));
        }
    }

    /** A comment limit set while the floating comment window is shown holds for the window shown next time. */
    @Test
    public void aCommentLimitSetWhileShownHoldsForTheNextWindow() {
        try {
            FloatWindowManager.showCommentWindow(AppHost.app());
            // The limit is set while a window is shown, then that window is removed and a new one
            // shown.
            FloatWindowManager.setMaxComments(2);
            FloatWindowManager.removeCommentWindow(AppHost.app());
            FloatWindowManager.showCommentWindow(AppHost.app());
            FloatWindowManager.addComment(new Comment("观众甲", "你好"));
            FloatWindowManager.addComment(new Comment("观众乙", "主播加油"));
            FloatWindowManager.addComment(new Comment("观众甲", "", "跑车", 3));
            assertTrue(endsWith(FloatWindowManager::getComments, LINES.subList(1, 3), 5000));
            // Three comments were added but only the newest two are kept.
            assertEquals(2, FloatWindowManager.getComments().size());
        } finally {
            FloatWindowManager.removeCommentWindow(AppHost.app());
            // Restores the limit of 1 that floatingCommentWindowShowsTheLines expects.
            FloatWindowManager.maxComments = 1;
        }
    }
}
