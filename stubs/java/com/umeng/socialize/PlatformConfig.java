// Stand-in for Umeng's share configuration com.umeng.socialize.PlatformConfig: keeps the platform app ids/keys.
package com.umeng.socialize;

public final class PlatformConfig {

    public static String weixinId;
    public static String weixinSecret;
    public static String qqZoneId;
    public static String qqZoneKey;

    private PlatformConfig() {
    }

    public static void setWeixin(String appId, String appSecret) {
        weixinId = appId;
        weixinSecret = appSecret;
    }

    public static void setQQZone(String appId, String appKey) {
        qqZoneId = appId;
        qqZoneKey = appKey;
    }
}
