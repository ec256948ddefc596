/*
 * Robolectric tests of the account flow: auto-login from a saved account, manual login and its
 * refusals, the test-host switch, the home screen and logout. Each test drives the app through
 * AppHost, waits with until for a screen or condition under a timeout, and then checks toasts,
 * dialogs, saved settings and static app state. The server is the one AppTestBase starts and
 * resets before each test; tests that stop its entry side start it again in finally, so later
 * tests can still connect.
 */
package com.lanvelor.platform.hahaliverec;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.LoginActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionDetailActivity;
import com.lanvelor.platform.hahaliverec.activity.WebViewActivity;
import com.lanvelor.platform.hahaliverec.fragment.ShareFragment;
import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.lanvelor.platform.hahaliverec.util.PasswordEncoder;
import com.lanvelor.platform.hahaliverec.tcp.ResultListener;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.AppHost;
import tutu.AccountPresenterImpl;
import tutu.LiveSettings;
import tutu.LoginRequest;
import tutu.RequestService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @Test
    public void savedAccountLogsInByItself() {
        // A correct saved account skips the login screen and lands on home showing the server's
        // nickname.
        OptionActivity home = startLoggedIn("anchor01", "123456");
        assertEquals("主播小哈", ((TextView) home.findViewById(R.id.tv_anchor_name)).getText().toString());
        // the server address is kept for the TCP requests that follow
        assertEquals(TcpConstants.ENTRY_HOST, HGRecApplication.getPushConfig().host);
        assertEquals(TcpConstants.ENTRY_PORT, HGRecApplication.getPushConfig().ports[0]);
    }

    @Test
    public void autoLoginFallsBackToTheLoginScreen() throws Exception {
        // Three failed auto-logins in turn, each ending on the login screen: a wrong password with
        // its toast, a non-anchor account, and an entry server that is down.
        saveAccount("anchor01", "wrong");
        host.launch();
        assertNotNull(host.until(LoginActivity.class, 15000));
        assertTrue(ShadowToast.showedToast("密码错误"));

        saveAccount("viewer01", "123456");
        // A new AppHost launches the app from scratch, as a fresh start would.
        host = new AppHost(null);
        host.launch();
        assertNotNull(host.until(LoginActivity.class, 15000));

        saveAccount("anchor01", "123456");
        server.stopEntry();
        try {
            host = new AppHost(null);
            host.launch();
            assertNotNull(host.until(LoginActivity.class, 15000));
            assertTrue(ShadowToast.showedToast("连接服务器失败"));
        } finally {
            // Restarted even when an assertion fails, so the following tests find the entry server
            // up.
            server.startEntry();
        }
    }

    @Test
    public void aSlowAutoLoginStillOpensHome() {
        saveAccount("anchor01", "123456");
        host.launch();
        // the splash waits past twenty seconds before the servers answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertNotNull(host.until(OptionActivity.class, 15000));
    }

    @Test
    public void loginWithTheServerDownSaysSoAndCanBeTriedAgain() throws Exception {
        host.launch();
        LoginActivity login = host.until(LoginActivity.class, 5000);
        server.stopEntry();
        try {
            typeLogin(login, "anchor01", "123456");
            assertTrue(toastShown("连接服务器失败", 10000));
            // The last dialog shown must be closed after the failure, which leaves the screen
            // ready for the retry below.
            assertFalse(latestDialog().isShowing());
        } finally {
            server.startEntry();
        }
        typeLogin(login, "anchor01", "123456");
        assertNotNull(host.until(OptionActivity.class, 15000));
    }

    @Test
    public void repliesComingInTwoPartsStillLogIn() {
        // Each reply arrives in two parts; startLoggedIn fails unless home still opens.
        server.splitPackets(1000);
        startLoggedIn("anchor01", "123456");
    }

    @Test
    public void refusedTcpAccountRequestsAreReported() {
        startLoggedIn("anchor01", "123456");
        // A one-element array, so the anonymous listener can write the code back.
        int[] code = {0};
        RequestService.getInstance(AppHost.app()).fetchUserInfo(99999, new ResultListener() {
            @Override public void onDataResult(Object data, int c, String msg) { code[0] = c; }
            @Override public void onCodeResult(int c, String msg) { code[0] = c; }
        });
        // Either callback path must report 404 for the unknown user id 99999.
        assertTrue(host.until(() -> code[0] == 404, 5000));

        new AccountPresenterImpl(AppHost.app()).loginTcp(new LoginRequest("nobody", "123456"));
        assertTrue(toastShown("用户不存在", 5000));
    }

    @Test
    public void loginOpensHomeAndSavesTheAccount() {
        host.launch();
        typeLogin(host.until(LoginActivity.class, 5000), "anchor01", "123456");
        assertNotNull(host.until(OptionActivity.class, 15000));
        assertTrue(ShadowToast.showedToast("登录成功"));
        assertEquals("anchor01", loginSettings().getAccount());
        // The password is stored encoded, not as typed.
        assertEquals(PasswordEncoder.encode("123456"), loginSettings().getPassword());
    }

    @Test
    public void loginRefusesMissingFieldsWrongPasswordAndNonAnchors() {
        host.launch();
        LoginActivity login = host.until(LoginActivity.class, 5000);
        typeLogin(login, "anchor01", "");
        // The refusal toast is read right away, without waiting through until.
        assertEquals("请填写完整的登录信息", ShadowToast.getTextOfLatestToast());

        typeLogin(login, "anchor01", "654321");
        assertTrue(toastShown("密码错误", 10000));
        assertTrue(host.front() instanceof LoginActivity);

        typeLogin(login, "viewer01", "123456");
        // The non-anchor refusal shows up later as a dialog, so the test waits until a dialog with
        // a message view exists.
        assertTrue(host.until(() -> latestDialog() != null && latestDialog().findViewById(R.id.dialog_message) != null, 10000));
        assertTrue(((TextView) latestDialog().findViewById(R.id.dialog_message)).getText().toString().startsWith("你还不是主播"));
        assertTrue(host.front() instanceof LoginActivity);
        // A refused login saves no account.
        assertEquals("", loginSettings().getAccount());
    }

    @Test
    public void logoSwitchesToTheTestHostAndLinksOpen() {
        host.launch();
        LoginActivity login = host.until(LoginActivity.class, 5000);
        // Eight taps on the logo switch the app to the test host.
        for (int i = 0; i < 8; i++) {
            click(login, R.id.img_logo);
        }
        assertEquals("hello hahabo test!", ShadowToast.getTextOfLatestToast());
        assertTrue(HgtvNetUri.isTestHost);
        assertTrue(loginSettings().isTestEnvironment());

        click(login, R.id.tv_login_failure_tips);
        // Intents that leave the app are recorded in host.outside; the newest one is the site
        // link.
        Intent site = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("http://streamsite.example", site.getDataString());

        click(login, R.id.tv_halive_anchor_rule);
        assertTrue(host.front() instanceof WebViewActivity);
        host.back();

        // test-host logins are kept apart from the live host's
        typeLogin(login, "anchor01", "123456");
        assertNotNull(host.until(OptionActivity.class, 15000));
        assertEquals("anchor01", loginSettings().getTestAccount());
        assertEquals("", loginSettings().getAccount());
    }

    @Test
    public void homeShowsTheUserAndLeadsToEachKindOfLive() {
        OptionActivity home = startLoggedIn("anchor01", "123456");
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("主播小哈", "10001", "1200")));

        CheckBox record = (CheckBox) home.findViewById(R.id.checkbox_is_record);
        // liveMode starts at 1 in each test, as set in AppTestBase, and each tap toggles it.
        record.performClick();
        assertEquals(0, OptionActivity.liveMode);
        record.performClick();
        assertEquals(1, OptionActivity.liveMode);

        click(home, R.id.layout_camera_record);
        // Camera record opens setup with liveType 2 and screen record with 1; the default of 0
        // makes the check fail if the extra is missing.
        assertEquals(2, ((OptionDetailActivity) host.front()).getIntent().getIntExtra("liveType", 0));
        host.back();
        click(home, R.id.layout_screen_record);
        assertEquals(1, ((OptionDetailActivity) host.front()).getIntent().getIntExtra("liveType", 0));
        host.back();
        assertTrue(host.front() == home);

        click(home, R.id.img_btn_share);
        // Tapping share adds the panel under ShareFragment.TAG.
        assertTrue(home.getSupportFragmentManager().findFragmentByTag(ShareFragment.TAG) instanceof ShareFragment);

        host.back();
        // A back press on home shows the exit hint.
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheAccountAndTheLiveSettings() {
        // Camera settings are saved before login, so the test can see logout clear them.
        new LiveSettings(AppHost.app()).saveCameraSettings(401, "手机游戏", "今晚吃鸡", "FHD", 0);
        OptionActivity home = startLoggedIn("anchor01", "123456");
        click(home, R.id.drawee_header);
        Dialog dialog = latestDialog();
        assertEquals("是否退出当前帐号?", ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        click(dialog, R.id.btn_sure);
        assertTrue(host.front() instanceof LoginActivity);
        assertEquals("", loginSettings().getAccount());
        assertEquals("", new LiveSettings(AppHost.app()).getCameraRoomTitle());

        // After logout, a fresh start lands on the login screen, not home.
        host = new AppHost(null);
        host.launch();
        assertNotNull(host.until(LoginActivity.class, 5000));
        assertFalse(host.front() instanceof OptionActivity);
    }
}
