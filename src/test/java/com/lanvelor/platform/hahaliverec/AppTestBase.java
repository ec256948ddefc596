package com.lanvelor.platform.hahaliverec;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.LoginActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionDetailActivity;
import com.lanvelor.platform.hahaliverec.activity.ScreenLiveActivity;
import com.lanvelor.platform.hahaliverec.floatingwindow.FloatWindowService;
import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.lanvelor.platform.hahaliverec.util.PasswordEncoder;

import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.StandInServer;
import tutu.LoginSettings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in servers, which stay up for the whole test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Started once and kept for every later test; the reset below clears what an earlier test left
     * on it.
     */
    protected static StandInServer server;
    protected AppHost host;
    private Thread.UncaughtExceptionHandler crashHandler;

    @Before
    public void startApp() throws Exception {
        if (server == null) {
            server = new StandInServer();
            server.start();
        }
        server.reset();
        // what a new process would start with: no user, the live host, an event bus no screen of an earlier test listens on
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        HGRecApplication.setUser(null);
        HGRecApplication.setRoomTitle(null);
        OptionActivity.liveMode = 1;
        UMShareAPI.lastPlatform = null;
        HgtvNetUri.isTestHost = false;
        ScreenLiveActivity.isPushing = false;
        ScreenLiveActivity.networkWarned = false;
        HGRecApplication.setSdkReady(false);
        // Kept so that closeTheApp can put it back after catchUncaught or a screen has replaced
        // it.
        crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        host = new AppHost(null);
    }

    /** The screens and the screen live's service end with the test, as with the app's process. */
    @After
    public void closeTheApp() {
        // Finishes the front screen one at a time, letting the next one come to the front before
        // it is finished too. The loop ends only when no screen is left.
        while (host.front() != null) {
            host.front().finish();
            host.settle();
        }
        // Stopping the service takes its floating window and comments down, so the next test
        // starts with none.
        AppHost.app().stopService(new Intent(AppHost.app(), FloatWindowService.class));
        host.settle();
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    protected static LoginSettings loginSettings() {
        return new LoginSettings(AppHost.app());
    }

    /** Saves an account the way a past login did. */
    protected static void saveAccount(String account, String password) {
        loginSettings().saveAccount(account, PasswordEncoder.encode(password));
    }

    /** Starts the app with the account saved, and waits for the home screen. */
    protected OptionActivity startLoggedIn(String account, String password) {
        saveAccount(account, password);
        host.launch();
        OptionActivity home = host.until(OptionActivity.class, 15000);
        assertNotNull("home screen", home);
        return home;
    }

    /** Types into the login screen and presses the login button. */
    protected void typeLogin(LoginActivity login, String account, String password) {
        ((EditText) login.findViewById(R.id.room_title)).setText(account);
        ((EditText) login.findViewById(R.id.edit_input_password)).setText(password);
        click(login, R.id.btnLogin);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        host.settle();
    }

    protected void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        host.settle();
    }

    /**
     * Only the latest toast is compared. A matching toast that a later one replaced before the
     * check counts as not shown.
     */
    protected boolean toastShown(String text, long millis) {
        return host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), millis);
    }

    /** A thread of the app dies of an uncaught RuntimeException "boom". */
    protected void dieOnAThread() throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new RuntimeException("boom");
        });
        thread.start();
        // The join makes sure the handlers have run before settle lets the main thread act on what
        // they posted.
        thread.join();
        host.settle();
    }

    /** Sets the process's uncaught exception handler that a screen's own handler is to pass errors on to. */
    protected static List<Throwable> catchUncaught() {
        // Call this before opening the screen, so that the handler the screen keeps as the earlier
        // one is this list-filling one.
        List<Throwable> caught = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> caught.add(e));
        return caught;
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppHost.texts(view, texts);
        return texts;
    }

    /** Home, then the setup screen of a screen live with a title and a category. */
    protected OptionDetailActivity screenLiveSetup(String title) {
        OptionActivity home = startLoggedIn("anchor01", "123456");
        click(home, R.id.layout_screen_record);
        OptionDetailActivity setup = (OptionDetailActivity) host.front();
        ((EditText) setup.findViewById(R.id.room_title)).setText(title);
        click(setup, R.id.tv_game_category);
        RecyclerView categories = (RecyclerView) setup.findViewById(R.id.recycler_select_live);
        // Waits for at least two laid-out children, because the child at index 1 is clicked next.
        assertTrue(host.until(() -> categories.getAdapter().getItemCount() > 1 && categories.getChildCount() > 1, 10000));
        categories.getChildAt(1).performClick();
        host.settle();
        return setup;
    }

    /** Start, and the system's screen-capture prompt answered with OK. */
    protected void startScreenLive(OptionDetailActivity setup) {
        // The count before the click gives the index of the capture prompt that the start button
        // sends out.
        int asked = host.outside.size();
        click(setup, R.id.btnStartLive);
        assertTrue(host.until(() -> host.outside.size() > asked, 10000));
        // Answers that prompt, as the system would, with a result the app can turn into a
        // projection.
        shadowOf(setup).receiveResult(host.outside.get(asked), Activity.RESULT_OK, projectionGrant());
        host.settle();
    }

    /** A screen live of the title in category 手机游戏, from the app's start. */
    protected ScreenLiveActivity goScreenLive(String title) {
        startScreenLive(screenLiveSetup(title));
        ScreenLiveActivity live = host.until(ScreenLiveActivity.class, 5000);
        assertNotNull(live);
        return live;
    }

    /** What the system's prompt returns: the token of a media projection. */
    private static Intent projectionGrant() {
        Binder token = new Binder();
        // A proxy that answers asBinder with the token. Boolean and int methods get false and 0,
        // because a null returned for a primitive return type throws NullPointerException in the
        // caller.
        Object projection = Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[] {IMediaProjection.class}, (p, m, args) -> {
                    if (m.getName().equals("asBinder")) return token;
                    Class<?> r = m.getReturnType();
                    return r == boolean.class ? false : r == int.class ? 0 : null;
                });
        // With the interface attached, a lookup of the token by the IMediaProjection descriptor
        // yields the proxy in this process.
        token.attachInterface((IInterface) projection, IMediaProjection.class.getName());
        Bundle extras = new Bundle();
        // The key under which the prompt's result carries the projection's binder.
        extras.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
        return new Intent().putExtras(extras);
    }
}
