/*
 * Robolectric tests of the app's upgrade offer, driven through the test base's `host` (activities,
 * settling, outgoing intents) and `server` (served paths, request counts, failures, held
 * downloads). Each test serves a JSON policy and an APK body with `offer`, then starts the
 * logged-in home screen and waits for an `UpgradeActivity` whose `UpgradeDialog` shows the policy.
 * The tests press the dialog's buttons and check several results: the activity closing, progress
 * notifications, the install intent and its file, and private `UpgradeModule` flags read by
 * reflection. `@Before` clears the application's `UpgradeManager` so no upgrade state carries over
 * between tests. `@After` unregisters any `UpgradeActivity` still in front from the shared default
 * `EventBus`.
 */
package com.lanvelor.platform.hahaliverec;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.activity.OptionActivity;
import com.lanvelor.platform.hahaliverec.upgrade.UpgradeActivity;
import com.lanvelor.platform.hahaliverec.upgrade.UpgradeDialog;
import com.lanvelor.platform.hahaliverec.upgrade.UpgradeManager;
import com.lanvelor.platform.hahaliverec.upgrade.UpgradeModule;
import com.lanvelor.platform.hahaliverec.upgrade.UpgradePolicy;
import com.lanvelor.platform.hahaliverec.upgrade.http.PutRequest;
import com.lanvelor.platform.hahaliverec.upgrade.http.RequestParams;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.math.BigInteger;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AppHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpgradeTest extends AppTestBase {
    private static final String POLICY = "/service/app/upgrade";
    private static final String APK = "/download/app.apk";
    /**
     * Body served at the APK path; its MD5 goes into the policy's hash when a download should
     * pass, and the install test compares the written file against these bytes.
     */
    private static final byte[] APK_BYTES = "PK\003\004 stand-in apk v1.2".getBytes(StandardCharsets.UTF_8);

    /** What a new process starts with: no upgrade state. */
    @Before
    public void newProcessState() {
        // The manager is application-wide static state, so without this reset a test would start
        // with the previous test's policy answer and flags; `module()` reads whatever manager is
        // set here.
        HGRecApplication.setUpgradeManager(null);
    }

    /**
     * Builds the policy JSON with the given version, strength and hash, and an APK url on the API
     * host, then serves it together with the APK body; the cancel test depends on a later call
     * replacing the policy that the home screen then fetches.
     */
    private static void offer(String version, String strength, String hash) {
        String policy = "{\"version\":\"" + version + "\",\"size\":\"2.1M\",\"notes\":\"修复若干问题\",\"url\":\"http://api.livesite.example"
                + APK + "\",\"hash\":\"" + hash + "\",\"strength\":\"" + strength + "\"}";
        server.serveExtra(POLICY, policy.getBytes(StandardCharsets.UTF_8), "application/json");
        server.serveExtra(APK, APK_BYTES, "application/vnd.android.package-archive");
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 makes the digest a positive number, and `%032x` pads it to 32 lowercase hex
        // digits, so a digest whose first byte is 0x0a still starts with "0a" instead of losing
        // the leading zero.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    private UpgradeActivity offered() {
        saveAccount("anchor01", "123456");
        host.launch();
        // Waits up to 15000 ms for the launch to log in, query the policy and open the offer; a
        // null here fails the test with the message below.
        UpgradeActivity upgrade = host.until(UpgradeActivity.class, 15000);
        assertNotNull("upgrade offered", upgrade);
        return upgrade;
    }

    private static UpgradeDialog dialog(UpgradeActivity upgrade) {
        // Returns null when no dialog with this tag is attached, so callers on a screen without an
        // offer fail at `getView()`.
        return (UpgradeDialog) upgrade.getSupportFragmentManager().findFragmentByTag("UpgradeDialog");
    }

    private void press(UpgradeActivity upgrade, int id) {
        dialog(upgrade).getView().findViewById(id).performClick();
        // Settling lets the click's effects, such as finishing the activity or starting a
        // download, run before the caller asserts.
        host.settle();
    }

    /** Leaves the home screen in front and opens it again; returns once its policy answer has had time to arrive. */
    private void reopenHome() {
        host.front().finish();
        host.settle();
        // The count is taken before the home screen starts, so the wait below only passes on a new
        // policy request and not on one from an earlier visit.
        int asked = server.requestCount(POLICY);
        host.start(new Intent(AppHost.app(), OptionActivity.class));
        assertTrue(host.until(() -> server.requestCount(POLICY) > asked, 10000));
        // Extra run time lets the answer be acted on, for example by opening `UpgradeActivity`,
        // before the caller checks the front screen.
        host.run(1000);
    }

    private static boolean module(String flag) {
        try {
            // Reads a private boolean of the `UpgradeModule` held in `UpgradeManager`'s private
            // `module` field. A missing or renamed field surfaces as an `AssertionError`, not as a
            // false value.
            Field module = UpgradeManager.class.getDeclaredField("module");
            module.setAccessible(true);
            Field f = UpgradeModule.class.getDeclaredField(flag);
            f.setAccessible(true);
            return f.getBoolean(module.get(HGRecApplication.getUpgradeManager()));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    @After
    public void noOfferLeftToReceiveEvents() {
        // The default `EventBus` is a process-wide singleton that outlives the test, so an offer
        // left registered would otherwise receive the next test's events.
        if (host.front() instanceof UpgradeActivity) {
            EventBus.getDefault().unregister(host.front());
        }
    }

    @Test
    public void homeScreenOffersANewerVersion() throws Exception {
        offer("1.2.0", "Normal", md5(APK_BYTES));
        UpgradeActivity upgrade = offered();
        assertTrue(texts(dialog(upgrade).getView()).containsAll(Arrays.asList("新版本：1.2.0", "大小：2.1M", "修复若干问题")));
    }

    @Test
    public void theOfferStaysWhenTheDeviceTurns() throws Exception {
        offer("1.2.0", "Normal", md5(APK_BYTES));
        offered();
        host.rotate();
        UpgradeActivity turned = (UpgradeActivity) host.front();
        assertFalse(turned.isFinishing());
        // Rotation recreates the activity, so the assertions use the new front instance: it must
        // not finish, and the restored dialog must still show.
        assertTrue(dialog(turned).getDialog().isShowing());
        assertTrue(texts(dialog(turned).getView()).contains("新版本：1.2.0"));
    }

    @Test
    public void putSendsItsFormParams() throws Exception {
        RequestParams params = new RequestParams();
        params.getFormParams().put("version", "1.2.0");
        PutRequest put = new PutRequest("https://api.livesite.example" + POLICY, params, null);
        // The body comes only from the form params, encoded as name=value pairs.
        assertEquals("version=1.2.0&", new String(put.getBody(), StandardCharsets.UTF_8)); // Volley ends each pair with &
    }

    @Test
    public void sameVersionOrAFailedQueryOffersNothing() throws Exception {
        offer("1.0.0", "Normal", md5(APK_BYTES));
        startLoggedIn("anchor01", "123456");
        reopenHome();
        assertTrue(host.front() instanceof OptionActivity);
        // After a successful answer the failure flag stays false. The 500 below must then set it
        // within 5000 ms while the home screen stays in front.
        assertFalse(module("policyQueryFailed"));

        server.failPath(POLICY, 500);
        reopenHome();
        assertTrue(host.until(() -> module("policyQueryFailed"), 5000));
        assertTrue(host.front() instanceof OptionActivity);
    }

    @Test
    public void cancelClosesTheOfferAndTheVersionIsNotOfferedAgain() throws Exception {
        offer("1.2.0", "Normal", md5(APK_BYTES));
        UpgradeActivity upgrade = offered();
        press(upgrade, R.id.cancel);
        // Cancel finishes the offer screen itself, leaving the home screen in front.
        assertTrue(upgrade.isDestroyed());
        assertTrue(host.front() instanceof OptionActivity);

        reopenHome();
        assertTrue(host.front() instanceof OptionActivity);
        // a day later the cancelled version is still left out, a newer one is offered
        AppHost.app().getSharedPreferences("UpgradeConfig", Context.MODE_PRIVATE).edit().putInt("promptTime", 0).commit();
        reopenHome();
        assertTrue(host.front() instanceof OptionActivity);
        offer("1.3.0", "Normal", md5(APK_BYTES));
        reopenHome();
        assertTrue(texts(dialog((UpgradeActivity) host.front()).getView()).contains("新版本：1.3.0"));
    }

    @Test
    public void upgradeDownloadsWithProgressAndInstallsTheApk() throws Exception {
        offer("1.2.0", "Normal", md5(APK_BYTES));
        // Holding the APK path stalls the download partway, so the in-progress notification can be
        // checked before any install intent exists.
        server.hold(APK);
        UpgradeActivity upgrade = offered();
        press(upgrade, R.id.upgrade);
        assertTrue(upgrade.isDestroyed());
        assertTrue(host.front() instanceof OptionActivity);

        // the stand-in holds back the second half of the file
        assertTrue(host.until(() -> notifications().size() == 1
                && notifications().getAllNotifications().get(0).extras.getInt(Notification.EXTRA_PROGRESS) == 50, 10000));
        Notification progress = notifications().getAllNotifications().get(0);
        assertEquals("哈直播助手", progress.extras.getString(Notification.EXTRA_TITLE));
        // The progress notification is ongoing, so it cannot be swiped away while the download
        // runs.
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertTrue(host.outside.isEmpty());

        server.release(APK);
        assertTrue(host.until(() -> !host.outside.isEmpty(), 10000));
        Intent install = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent's data path points at a file with exactly the served bytes, and once
        // it is sent no notification remains.
        assertArrayEquals(APK_BYTES, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        assertEquals(0, notifications().size());
    }

    @Test
    public void apkWithAnotherHashIsNotInstalled() throws Exception {
        // The policy carries the hash of other bytes, so the downloaded body does not match.
        offer("1.2.0", "Normal", md5("another apk".getBytes(StandardCharsets.UTF_8)));
        press(offered(), R.id.upgrade);
        // Waits until the single APK request has run and the module has stopped downloading. The
        // extra 300 ms below gives a late install intent time to show before checking that none
        // was sent.
        assertTrue(host.until(() -> server.requestCount(APK) == 1 && !module("downloading"), 10000));
        host.run(300);
        assertTrue(host.outside.isEmpty());
        assertEquals(0, notifications().size());
    }

    /** Stands in for UpgradeActivity's subscriber, whose forced branch ends the process. */
    public static final class Seen {
        /**
         * One entry per `UpgradeEvent` received, holding its `isDismissed` value.
         */
        final List<Boolean> dismissed = new ArrayList<>();

        @Subscribe
        public void on(UpgradeDialog.UpgradeEvent event) {
            dismissed.add(event.isDismissed());
        }
    }

    @Test
    public void forcedOfferLeftIsTheExitBranchAndComesBackAtOnce() throws Exception {
        offer("1.2.0", "Force", md5(APK_BYTES));
        UpgradeActivity upgrade = offered();
        assertEquals(UpgradePolicy.Strength.Force, UpgradeModule.getUpgradeInfo().getStrength());
        // Removing the offer's own subscriber keeps its forced-cancel handling from running inside
        // the test JVM; the assertion below checks that no other subscriber is left before `Seen`
        // takes its place.
        EventBus.getDefault().unregister(upgrade);
        assertFalse("nothing else may act on the event", EventBus.getDefault().hasSubscriberForEvent(UpgradeDialog.UpgradeEvent.class));
        Seen seen = new Seen();
        EventBus.getDefault().register(seen);
        try {
            press(upgrade, R.id.cancel);
        } finally {
            EventBus.getDefault().unregister(seen);
        }
        // not "dismissed": UpgradeActivity takes the Force branch (onKillProcess, finish, System.exit)
        assertFalse(seen.dismissed.isEmpty());
        // At least one event arrived, and none of them was marked dismissed.
        assertFalse(seen.dismissed.contains(true));
        // With its subscriber removed, nothing else closes the offer, so the test finishes it
        // before reopening the home screen.
        upgrade.finish();
        host.settle();

        // a forced version is offered again at once, though cancelled and just prompted
        reopenHome();
        upgrade = (UpgradeActivity) host.front();
        assertTrue(texts(dialog(upgrade).getView()).contains("新版本：1.2.0"));
        // and its upgrade button downloads it: the process must not end there
        press(upgrade, R.id.upgrade);
        assertTrue(upgrade.isDestroyed());
        assertTrue(host.until(() -> !host.outside.isEmpty(), 10000));
    }
}
