package com.lanvelor.platform.hahaliverec;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.LoginActivity;
import com.lanvelor.platform.hahaliverec.activity.OptionActivity;
import com.lanvelor.platform.hahaliverec.http.HgtvNetUri;
import com.lanvelor.platform.hahaliverec.util.PasswordEncoder;

import com.umeng.socialize.UMShareAPI;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.AppHost;
import standin.StandInServer;
import tutu.LoginSettings;

import static org.junit.Assert.assertNotNull;

/** Runs the app under Robolectric against the stand-in servers, which stay up for the whole test run. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StandInServer server;
    protected AppHost host;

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
        HGRecApplication.setSessionKey(null);
        OptionActivity.liveMode = 1;
        UMShareAPI.lastPlatform = null;
        HgtvNetUri.isTestHost = false;
        host = new AppHost(null);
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

    protected boolean toastShown(String text, long millis) {
        return host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), millis);
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        AppHost.texts(view, texts);
        return texts;
    }
}
