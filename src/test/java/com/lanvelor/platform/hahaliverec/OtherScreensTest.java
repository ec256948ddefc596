/*
 * Covers four smaller screens: the rules web page reached from login, the category picker and the
 * result it returns, the live assistant's fragment stack, and the socket keep-alive service. Tests
 * start from the app launch or a logged-in home screen. They check views, activity results, server
 * counters and log lines. The keep-alive test moves time by idling the main looper one heartbeat
 * interval at a time. It counts pings at the server and results logged under the keepSocketAlive
 * tag.
 */
package com.lanvelor.platform.hahaliverec;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.LiveAssistantActivity;
import com.lanvelor.platform.hahaliverec.activity.LoginActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionActivity;
import com.lanvelor.platform.hahaliverec.activity.SelectLiveActivity;
import com.lanvelor.platform.hahaliverec.activity.WebViewActivity;
import com.lanvelor.platform.hahaliverec.fragment.DanmuFragment;
import com.lanvelor.platform.hahaliverec.fragment.LiveAssistantFragment;
import com.lanvelor.platform.hahaliverec.localservice.SocketAliveService;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends AppTestBase {

    @Test
    public void rulesPageLoadsTheRulesAndFollowsTheProgress() {
        host.launch();
        LoginActivity login = host.until(LoginActivity.class, 5000);
        click(login, R.id.tv_halive_anchor_rule);
        WebViewActivity rules = (WebViewActivity) host.front();
        // The page's WebView is the first child of its container, and it loads the rules URL with
        // JavaScript on.
        WebView web = (WebView) ((ViewGroup) rules.findViewById(R.id.webview_container)).getChildAt(0);
        assertEquals("http://rules.example/page/h5/rule_anchor", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        ProgressBar bar = (ProgressBar) rules.findViewById(R.id.webview_progressBar);
        // Progress goes through the chrome client: at 40 the bar shows 40 and stays visible, at
        // 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, bar.getProgress());
        assertEquals(View.VISIBLE, bar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());

        click(rules, R.id.imgBtnBack);
        assertTrue(host.front() == login);
    }

    @Test
    public void categoryPickerMarksTheCurrentOneAndReturnsTheTappedOne() {
        OptionActivity home = startLoggedIn("anchor01", "123456");
        // The extras preset the current pick, so the header shows it and only that row is ticked.
        SelectLiveActivity picker = host.start(new Intent(home, SelectLiveActivity.class)
                .putExtra("currentSelectId", 401).putExtra("currentSelectName", "手机游戏"));
        RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler_select_live);
        assertTrue(host.until(() -> list.getChildCount() == 4, 10000));
        assertEquals("手机游戏", ((TextView) picker.findViewById(R.id.tv_current_select)).getText().toString());
        for (int i = 0; i < 4; i++) {
            View item = list.getChildAt(i);
            boolean current = ((TextView) item.findViewById(R.id.tv_live_name)).getText().toString().equals("手机游戏");
            // Rows that are not picked are INVISIBLE rather than GONE, so the ticked and unticked
            // rows keep the same layout.
            assertEquals(current ? View.VISIBLE : View.INVISIBLE, item.findViewById(R.id.image_select).getVisibility());
        }

        // The third row is the category with id 402. Tapping it sets result code 325 with the name
        // and id extras and finishes the picker, so home comes back to the front.
        list.getChildAt(2).findViewById(R.id.item_root_view).performClick();
        assertEquals(325, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("网络游戏", result.getStringExtra(OptionActivity.EXTRA_CATEGORY_NAME));
        assertEquals(402, result.getIntExtra(OptionActivity.EXTRA_CATEGORY_ID, 0));
        host.settle();
        assertTrue(host.front() == home);

        // With the list request failing, the picker shows a toast and no rows; this opening passes
        // no current-pick extras.
        server.failPath("/service/home/class_list", 500);
        picker = host.start(new Intent(home, SelectLiveActivity.class));
        assertTrue(toastShown("获取直播分类失败", 10000));
        assertEquals(0, ((RecyclerView) picker.findViewById(R.id.recycler_select_live)).getChildCount());
    }

    @Test
    public void liveAssistantOpensTheDanmuPageAndBacksOutStepByStep() {
        OptionActivity home = startLoggedIn("anchor01", "123456");
        LiveAssistantActivity assistant = host.start(new Intent(home, LiveAssistantActivity.class));
        assertTrue(shown(assistant) instanceof LiveAssistantFragment);
        assertTrue(texts(shown(assistant).getView()).contains("弹幕助手"));

        ((ViewGroup) shown(assistant).getView()).getChildAt(0).performClick();
        host.settle();
        assertTrue(shown(assistant) instanceof DanmuFragment);

        // The first back press pops the danmu fragment and leaves the activity in front; only the
        // second one returns to home.
        click(assistant, R.id.btn_back);
        assertTrue(shown(assistant) instanceof LiveAssistantFragment);
        assertTrue(host.front() == assistant);
        click(assistant, R.id.btn_back);
        assertTrue(host.front() == home);
    }

    @Test
    public void keepAlivePingsEveryIntervalAndReconnectsAfterADrop() {
        startLoggedIn("anchor01", "123456");
        assertNotNull(host.service(SocketAliveService.class));
        assertTrue(HGRecApplication.isDebugMode());
        int pings = server.serverInfoPings();
        // One second in, the first timer tick has run but no ping has been sent yet.
        host.run(1000);
        assertEquals("the first tick only starts the count", pings, server.serverInfoPings());
        // one ping per interval, also across the timer's own restart at one minute
        for (int i = 1; i <= 3; i++) {
            tick();
            // Copied into effectively final locals so the lambda can read them. After i intervals
            // the test expects i more pings and i success lines.
            int expected = pings + i, answers = i;
            assertTrue(host.until(() -> server.serverInfoPings() == expected && keepAliveLogs("success") == answers, 5000));
        }

        pings = server.serverInfoPings();
        // The server closes the one entry connection, and the test waits until the server sees no
        // connection left.
        assertEquals(1, server.dropEntryConnections());
        assertTrue(host.until(() -> server.entry.connectionCount() == 0, 2000));
        // Up to four intervals, each with 1.5 s more for a reconnect. The loop stops as soon as a
        // new ping reaches the server.
        for (int i = 0; i < 4 && server.serverInfoPings() == pings; i++) {
            tick();
            host.run(1500);
        }
        assertTrue("pings again after the drop", server.serverInfoPings() > pings);
        assertEquals("on a new connection", 1, server.entry.connectionCount());
        // The drop is expected to show as exactly one failure line. The success count then reaches
        // 4: three before the drop and one after it.
        assertEquals("a failed ping resets the socket", 1, keepAliveLogs("failure"));
        assertTrue(host.until(() -> keepAliveLogs("success") == 4, 5000));
    }

    private static long keepAliveLogs(String result) {
        // Counts messages under the keepSocketAlive tag that end with the given word; the other
        // result's lines do not end with it.
        return ShadowLog.getLogsForTag("keepSocketAlive").stream().filter(l -> l.msg.endsWith(result)).count();
    }

    private void tick() {
        // idleFor moves the paused main looper's clock forward by one heartbeat interval and runs
        // the timers that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TcpConstants.HEARTBEAT_INTERVAL_MS));
        host.settle();
    }

    private static Fragment shown(LiveAssistantActivity assistant) {
        return assistant.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
