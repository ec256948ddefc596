/*
 * Builds full API endpoint addresses by joining the production or test API host with a fixed path.
 * HgtvNet calls one getter per request to get the base URL before adding its query.
 */
package com.lanvelor.platform.hahaliverec.http;

public class HgtvNetUri {
    /**
     * Read on every getUrlByKey call, so changing it switches every address built afterwards,
     * while addresses already built keep their old host.
     */
    public static boolean isTestHost = false;

    public static final String HOST = "https://livesite.example";
    public static final String API_HOST = "https://api.livesite.example";
    public static final String API_HOST_TEST = "https://api-test.livesite.example";


    //获取直播URL地址
    public static final String KEY_PLAY_ADDRESS = "/service/zhibo/room";
    //获取直播类别
    public static final String KEY_LIVE_CATEGORY = "/service/home/class_list";
    //推流地址获取
    public static final String KEY_PUSH_VIDEO = "/service/zhibo/stream";
    //登录
    public static final String KEY_LOGIN = "/service/user/login";
    //房间信息
    public static final String KEY_ROOM_INFO = "/service/zhibo/room_info";
    //获取发起直播信息
    public static final String KEY_START_PUSH = "/service/zhibo/live_start";
    //停止直播
    public static final String KEY_STOP_PUSH = "/service/zhibo/live_stop";
    public static final String KEY_USER_INFO = "/service/user/info";


    private static String getUrlByKey(String key) {
        String host = isTestHost ? API_HOST_TEST : API_HOST;
        StringBuilder builder = new StringBuilder();
        builder.append(host);
        builder.append(key);
        return builder.toString();
    }


    public static String getKeyStartPush() {
        return getUrlByKey(KEY_START_PUSH);
    }

    public static String getKeyStopPush() {
        return getUrlByKey(KEY_STOP_PUSH);
    }

    public static String getKeyPushVideo() {
        return getUrlByKey(KEY_PUSH_VIDEO);
    }

    public static String getKeyLiveCategory() {
        return getUrlByKey(KEY_LIVE_CATEGORY);
    }

    public static String getKeyRoomInfo() {
        return getUrlByKey(KEY_ROOM_INFO);
    }

    public static String getKeyLogin() {
        return getUrlByKey(KEY_LOGIN);
    }

    public static String getKeyUserInfo() {
        return getUrlByKey(KEY_USER_INFO);
    }

    public static String getPlayAddressUrl() {
        return getUrlByKey(KEY_PLAY_ADDRESS);
    }
}
