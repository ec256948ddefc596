/*
 * Tests the live-setup screen end to end on Robolectric, starting from a logged-in home activity.
 * A setup page is opened by tapping a home tile, and the tests work its category drawer, room
 * title and quality or orientation radio buttons. They then press start and read the intent the
 * page would launch, without entering that activity. One home activity is cached in a field, so
 * every open in a test taps the same logged-in screen. Category rows are found by walking the
 * recycler's attached children for matching text, and the drawer's slide is stepped by hand. The
 * screen-live cases also go through the capture-permission request and the stream request to the
 * test server.
 */
package com.lanvelor.platform.hahaliverec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.activity.CameraPushActivity;
import com.lanvelor.platform.hahaliverec.activity.CameraPushPortraitActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionDetailActivity;
import com.lanvelor.platform.hahaliverec.activity.ScreenLiveActivity;
import com.lanvelor.platform.hahaliverec.fragment.ShareFragment;
import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveSetupTest extends AppTestBase {
    /**
     * Request paths on the test server whose counts and query parameters the tests check: the
     * category list and the stream request made before a screen live.
     */
    private static final String CLASSES = "/service/home/class_list", STREAM = "/service/zhibo/stream";
    /**
     * Home activity for the helpers; null until startHome logs in. JUnit builds a new instance for
     * each test method, so each test logs in once and reuses this screen for every open.
     */
    private OptionActivity home;

    @Test
    public void drawerListsTheClassesAndKeepsThePick() {
        // The category list loads asynchronously, so the test waits for a known row before reading
        // the label and tick marks; the first category is the default pick.
        OptionDetailActivity setup = open(R.id.layout_camera_record);
        assertTrue(host.until(() -> row(setup, "手机游戏") != null, 10000));
        assertEquals("达人生活", category(setup));
        assertTrue(checked(setup, "达人生活"));

        click(setup, R.id.img_choose_category);
        // The drawer only counts as open once it is both open and fully visible, so a drawer still
        // sliding fails the check.
        assertTrue(drawerOpens(setup, true));
        // Picking a row is expected to update the label and close the drawer on its own.
        row(setup, "手机游戏").performClick();
        host.settle();
        assertEquals("手机游戏", category(setup));
        assertTrue(drawerOpens(setup, false));

        // The category label opens the same drawer as the icon, and the tick must have moved from
        // the default row to the picked one.
        click(setup, R.id.tv_game_category);
        assertTrue(drawerOpens(setup, true));
        assertTrue(host.until(() -> checked(setup, "手机游戏"), 3000));
        assertFalse(checked(setup, "达人生活"));
        title(setup).setText("今晚吃鸡");
        // The class id sent with start comes from the picked row: the second category maps to 401,
        // the default to 400 (see the third test) and the third to 402.
        assertEquals(401, pressStart(setup).getIntExtra("classId", -1));

        click(setup, R.id.imgBtnBack);
        // Reopening keeps the earlier pick, and the category list is requested again, once for
        // each opening, which makes two requests in total.
        OptionDetailActivity again = open(R.id.layout_camera_record);
        assertTrue(host.until(() -> "手机游戏".equals(category(again)) && checked(again, "手机游戏"), 10000));
        assertEquals(2, server.requestCount(CLASSES));
    }

    @Test
    public void titleQualityAndOrientationAreKeptPerLiveType() {
        OptionDetailActivity camera = open(R.id.layout_camera_record);
        EditText title = title(camera);
        // Exactly twenty characters, so appending one more character tests the length limit: the
        // extra character is dropped.
        String twenty = "一二三四五六七八九十一二三四五六七八九十";
        title.setText(twenty);
        title.append("多");
        assertEquals(twenty, title.getText().toString());
        // Index 2 of getCompoundDrawables is the right-hand drawable, which is where the clear
        // icon appears while the field has text.
        assertNotNull(title.getCompoundDrawables()[2]);
        // An ACTION_UP at x = width - 1, y = 5 lands on the right-hand icon. It clears the text,
        // and the icon goes away with it.
        title.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, title.getWidth() - 1, 5, 0));
        assertEquals("", title.getText().toString());
        assertNull(title.getCompoundDrawables()[2]);

        assertTrue(picked(camera, R.id.radio_button_HD));
        assertTrue(picked(camera, R.id.radio_button_portrait));
        title.setText("深夜食堂");
        click(camera, R.id.radio_button_FHD);
        click(camera, R.id.radio_button_landscape);
        // Start needs a loaded category (see the next test), so the test waits for the default
        // category before pressing it.
        assertTrue(host.until(() -> "达人生活".equals(category(camera)), 10000));
        pressStart(camera);

        click(camera, R.id.imgBtnBack);
        // The screen setup keeps its own values: there is no orientation group, the title is empty
        // and quality is back at the HD default. The camera page's choices do not carry over.
        OptionDetailActivity screen = open(R.id.layout_screen_record);
        assertEquals(View.GONE, screen.findViewById(R.id.radio_group_screen_orientation).getVisibility());
        assertEquals("", title(screen).getText().toString());
        assertTrue(picked(screen, R.id.radio_button_HD));
        click(screen, R.id.imgBtnBack);

        // Back on the camera page, the title, FHD and landscape chosen before start are all
        // restored.
        OptionDetailActivity again = open(R.id.layout_camera_record);
        assertEquals("深夜食堂", title(again).getText().toString());
        assertTrue(picked(again, R.id.radio_button_FHD));
        assertTrue(picked(again, R.id.radio_button_landscape));
    }

    @Test
    public void cameraStartOpensTheLiveForTheOrientationOnlyWithTitleCategoryAndNetwork() {
        // With the category list failing, the label stays at its placeholder. The 300 ms run lets
        // the failure handling finish before the label is read.
        server.failPath(CLASSES, 500);
        OptionDetailActivity setup = open(R.id.layout_camera_record);
        assertTrue(host.until(() -> server.requestCount(CLASSES) == 1, 10000));
        host.run(300);
        assertEquals("选择直播分类", category(setup));
        // The checks run in a fixed order: with no title, start reports the missing title before
        // it ever looks at the category.
        assertNull(pressStart(setup));
        assertEquals("请填写房间标题", ShadowToast.getTextOfLatestToast());
        title(setup).setText("深夜食堂");
        assertNull(pressStart(setup));
        assertEquals("请选择直播类型", ShadowToast.getTextOfLatestToast());

        // Failures are cleared before reopening, because the category list is only requested when
        // the page opens.
        server.clearFailures();
        click(setup, R.id.imgBtnBack);
        OptionDetailActivity again = open(R.id.layout_camera_record);
        title(again).setText("深夜食堂");
        assertTrue(host.until(() -> "达人生活".equals(category(again)), 10000));
        ConnectivityManager network = (ConnectivityManager) again.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is kept so it can be restored; with no active network, start is
        // refused with a toast even though title and category are set.
        NetworkInfo connected = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        assertNull(pressStart(again));
        assertEquals("当前网络未连接", ShadowToast.getTextOfLatestToast());

        shadowOf(network).setActiveNetworkInfo(connected);
        click(again, R.id.radio_button_BD);
        // Portrait is still the default orientation, so start opens the portrait camera activity.
        // It carries the default category's id 400, the title and the chosen quality.
        Intent portrait = pressStart(again);
        assertEquals(CameraPushPortraitActivity.class.getName(), portrait.getComponent().getClassName());
        assertEquals(400, portrait.getIntExtra("classId", -1));
        assertEquals("深夜食堂", portrait.getStringExtra("room_name"));
        assertEquals("BD", portrait.getStringExtra("quality"));
        // Switching to landscape changes only which activity start opens.
        click(again, R.id.radio_button_landscape);
        assertEquals(CameraPushActivity.class.getName(), pressStart(again).getComponent().getClassName());
    }

    @Test
    public void screenStartAsksForTheCaptureThenOpensTheScreenLive() {
        OptionDetailActivity setup = screenSetup();
        // screenSetup left a preparing dialog up; its first text is the preparing message.
        assertEquals("准备开始...", texts(latestDialog().getWindow().getDecorView()).get(0));
        Intent capture = captureRequest(setup);
        // Once the capture request goes out, the dialog is closed. The stream request carries the
        // account's token and record "0", after screenSetup toggled the home record checkbox.
        assertFalse(latestDialog().isShowing());
        assertEquals(server.tokenOf(10001), server.lastQuery(STREAM).get("access_token"));
        assertEquals("0", server.lastQuery(STREAM).get("record"));

        // Granting capture with RESULT_OK opens the screen live with the setup's title, quality
        // and third category (402). The push URL ends in the account number 10001 on the sink's
        // port.
        shadowOf(setup).receiveResult(capture, Activity.RESULT_OK, new Intent());
        Intent live = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(ScreenLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("王者上分", live.getStringExtra("room_name"));
        assertEquals("HD", live.getStringExtra("quality"));
        assertEquals(402, live.getIntExtra("classId", -1));
        assertEquals("网络游戏", live.getStringExtra("classTitle"));
        assertEquals("rtmp://publish.livesite.example:" + server.sinkPort + "/live/10001", live.getStringExtra("pushUrl"));
    }

    @Test
    public void screenStartStopsOnCancelRefusalOrStaleLogin() {
        OptionDetailActivity setup = screenSetup();
        // Refusing the capture starts nothing and shows a cancel toast.
        shadowOf(setup).receiveResult(captureRequest(setup), Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        assertEquals("已取消屏幕录制", ShadowToast.getTextOfLatestToast());

        // When the server reports the account as already live elsewhere, start shows a toast and
        // closes the preparing dialog.
        server.setLive(10001, true);
        pressStart(setup);
        assertTrue(toastShown("该帐号已在其他设备上直播", 10000));
        assertFalse(latestDialog().isShowing());

        server.setLive(10001, false);
        // Changing the token on the server makes the app's token stale. The outside list still
        // holds only the first capture request, so neither refused start asked for capture again.
        server.account("anchor01").token = "elsewhere";
        pressStart(setup);
        assertTrue(toastShown("登录已失效,请重新登录", 10000));
        assertEquals(1, host.outside.size());
    }

    @Test
    public void shareHandsTheRoomToTheShareService() {
        OptionDetailActivity setup = open(R.id.layout_camera_record);
        // The share panel is a fragment found by its tag. Tapping a target hands the platform,
        // text and room URL to the share API, and the panel goes away.
        click(setup, R.id.btnShare);
        share(setup, "微信好友");
        assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.lastPlatform);
        assertEquals("主播小哈正在哈直播直播, 房间号10001, 快来看吧!", UMShareAPI.lastText);
        assertEquals(HgtvNetUri.HOST + "/room/10001", UMShareAPI.lastUrl);
        assertNull(setup.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG));

        // once a live is started, its title goes with the room
        title(setup).setText("深夜食堂");
        assertTrue(host.until(() -> "达人生活".equals(category(setup)), 10000));
        pressStart(setup);
        click(setup, R.id.imgBtnBack);
        // The home screen's share button builds the same text but adds the title of the live just
        // started.
        click(home, R.id.img_btn_share);
        share(home, "QQ");
        assertEquals(SHARE_MEDIA.QQ, UMShareAPI.lastPlatform);
        assertEquals("主播小哈正在哈直播直播「深夜食堂」, 房间号10001, 快来看吧!", UMShareAPI.lastText);
    }

    /**
     * Toggles the home record checkbox, opens the screen setup, picks the third category and sets
     * a title. Start launches no activity yet: it shows a dialog while the rest of the flow runs
     * asynchronously.
     */
    private OptionDetailActivity screenSetup() {
        click(startHome(), R.id.checkbox_is_record);
        OptionDetailActivity setup = open(R.id.layout_screen_record);
        assertTrue(host.until(() -> row(setup, "网络游戏") != null, 10000));
        click(setup, R.id.img_choose_category);
        row(setup, "网络游戏").performClick();
        title(setup).setText("王者上分");
        assertNull(pressStart(setup));
        assertTrue(latestDialog().isShowing());
        return setup;
    }

    /**
     * The capture request goes to the system, not into the app, so it is read from the host's
     * outside list. The test waits for the list and takes its latest entry, then compares its
     * component with the platform's own capture intent.
     */
    private Intent captureRequest(OptionDetailActivity setup) {
        assertTrue(host.until(() -> !host.outside.isEmpty(), 10000));
        Intent capture = host.outside.get(host.outside.size() - 1);
        MediaProjectionManager system = (MediaProjectionManager) setup.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertEquals(system.createScreenCaptureIntent().getComponent(), capture.getComponent());
        return capture;
    }

    private OptionActivity startHome() {
        return home != null ? home : (home = startLoggedIn("anchor01", "123456"));
    }

    /**
     * The cast assumes the tile opens OptionDetailActivity in front.
     */
    private OptionDetailActivity open(int kind) {
        click(startHome(), kind);
        return (OptionDetailActivity) host.front();
    }

    private Intent pressStart(Activity setup) { // takes the screen start opens (null if none) without opening it
        setup.findViewById(R.id.btnStartLive).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each press only
        // sees activities started after the previous call.
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    private void share(FragmentActivity activity, String target) {
        // Assumes the share fragment is showing; a missing tag fails with a null pointer.
        find(activity.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG).getView(), target).performClick();
        host.settle();
    }

    private static View find(View view, String text) {
        // Depth-first search: the view itself is checked first, then its children in order. The
        // loop stops at the first match; the result is null when no TextView has exactly this
        // text.
        View found = view instanceof TextView && text.equals(((TextView) view).getText().toString()) ? view : null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static View row(Activity setup, String name) {
        // Only rows attached to the RecyclerView are searched, so a row not yet bound or scrolled
        // away reads as null; that is why callers poll.
        RecyclerView list = (RecyclerView) setup.findViewById(R.id.recycler_select_live);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean checked(Activity setup, String name) {
        View row = row(setup, name);
        // A row counts as checked when its tick view is VISIBLE. A row that is not found counts as
        // unchecked.
        return row != null && row.findViewById(R.id.image_select).getVisibility() == View.VISIBLE;
    }

    private static String category(Activity setup) {
        return ((TextView) setup.findViewById(R.id.tv_game_category)).getText().toString();
    }

    private static EditText title(Activity setup) {
        return (EditText) setup.findViewById(R.id.room_title);
    }

    private static boolean picked(Activity setup, int id) {
        return ((RadioButton) setup.findViewById(id)).isChecked();
    }

    /** Waits for the drawer to settle; the host draws no frames, so the drawer's slide is stepped here. */
    private boolean drawerOpens(Activity setup, boolean open) {
        DrawerLayout drawer = (DrawerLayout) setup.findViewById(R.id.drawer_layout);
        return host.until(() -> {
            // computeScroll advances the drawer's pending slide by one step on each poll.
            // Requiring open and visible to agree means open=false waits for a fully hidden
            // drawer.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT) == open && drawer.isDrawerVisible(Gravity.RIGHT) == open;
        }, 3000);
    }
}
