/*
 * Holds process-wide state in static fields (current user, session settings, room address, push
 * config, room title, debug and SDK flags) that activities read and write through static
 * accessors. onCreate initializes the streaming SDK, the image pipeline, crash reporting and the
 * sharing platform keys. Display helpers cache DisplayMetrics on first use for density and
 * screen-size conversions.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.Build;
import android.util.DisplayMetrics;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lanvelor.platform.hahaliverec.http.bean.UserInfoBean;
import com.tencent.bugly.crashreport.CrashReport;
import com.selvalio.live.UEasyStreaming;
import com.umeng.socialize.PlatformConfig;

import java.util.Random;

import net.com.LiveApplication;

import tutu.RoomAddress;
import tutu.UserSession;

public class HGRecApplication extends LiveApplication {
    /**
     * Set in both the constructor and onCreate, so the framework-created instance is the one
     * returned.
     */
    protected static HGRecApplication instance;
    private DisplayMetrics displayMetrics = null;
    private static RoomAddress room;
    private static RoomAddress pushConfig;
    private static boolean debugMode = false;
    public static String APP_TAG = "HG_REC";
    private static UserSession settings;
    private static boolean sdkReady = false;
    public static com.lanvelor.platform.hahaliverec.upgrade.UpgradeManager upgradeManager;
    public static boolean isIcsOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    private static UserInfoBean.UserBean user;
    private static String roomTitle;

    public HGRecApplication() {
        super();
        instance = this;
    }

    /**
     * Created on the first call if none has been set.
     */
    public static com.lanvelor.platform.hahaliverec.upgrade.UpgradeManager getUpgradeManager() {
        if (upgradeManager == null) {
            upgradeManager = new com.lanvelor.platform.hahaliverec.upgrade.UpgradeManager();
        }
        return upgradeManager;
    }

    public static void setUpgradeManager(com.lanvelor.platform.hahaliverec.upgrade.UpgradeManager upgradeManager) {
        HGRecApplication.upgradeManager = upgradeManager;
    }

    public static boolean isSdkReady() {
        return sdkReady;
    }

    public static void setSdkReady(boolean isReady) {
        sdkReady = isReady;
    }

    public static String getRoomTitle() {
        return roomTitle;
    }

    public static void setRoomTitle(String title) {
        HGRecApplication.roomTitle = title;
    }

    /**
     * Normally returns the framework-created instance. If none exists yet, it constructs one and
     * calls onCreate on it directly.
     */
    public static HGRecApplication getInstance() {
        if (instance == null || !(instance instanceof HGRecApplication)) {
            instance = new HGRecApplication();
            instance.onCreate();
        }
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // init ucloud
        UEasyStreaming.initStreaming("YOUR_UCLOUD_LICENSE_KEY");

        Fresco.initialize(this);

        initPlatformConfig();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public void checkUpgrade() {
        getUpgradeManager().checkUpgrade();
    }

    public static int randomId() {
        // nextDouble lies in [0, 1), so the result is 10000 to 19999; for example 0.25 gives
        // 12500.
        return (int) Math.floor((new Random()).nextDouble() * 10000.0 + 10000.0);
    }

    /**
     * Metrics are read from resources on first use and then cached, as in the two screen-size
     * getters below.
     */
    public float getDensity(){
        if(displayMetrics == null){
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.density;
    }

    public int getScreenHeight(){
        if(displayMetrics == null){
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth(){
        if(displayMetrics == null){
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.widthPixels;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 15 dp gives 22.5 +
     * 0.5 = 23.
     */
    public int dpToPx(float dpValue) {
        final float scale = getDensity();
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Same rounding in reverse: at density 2.0, 45 px gives 22.5 + 0.5 = 23 dp.
     */
    public int pxToDp(float pxValue) {
        final float scale = getDensity();
        return (int) (pxValue / scale + 0.5f);
    }

    public String getFilesPath() {
        return getFilesDir().getAbsolutePath();
    }

    public String getCachePath() {
        return getCacheDir().getAbsolutePath();
    }

    /**
     * CameraPushPortraitActivity stores the room here when a RoomEvent arrives.
     */
    public static void setRoom(RoomAddress address) {
        room = address;
    }

    public static RoomAddress getRoom() {
        return room;
    }

    /**
     * True once a non-null config has been set.
     */
    public static boolean hasPushConfig() {
        return pushConfig != null;
    }

    public static void setPushConfig(RoomAddress config) {
        pushConfig = config;
    }

    public static RoomAddress getPushConfig() {
        return pushConfig;
    }

    public static void setSettings(UserSession session) {
        settings = session;
    }

    public static UserSession getSettings() {
        return settings;
    }

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    public static void setUser(UserInfoBean.UserBean user) {
        HGRecApplication.user = user;
    }

    public static UserInfoBean.UserBean getCurrentUser() {
        return user;
    }

    /**
     * Registers the app keys for the two social sharing platforms at startup.
     */
    private void initPlatformConfig() {
        // wechat
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");

        // qq
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }
}
