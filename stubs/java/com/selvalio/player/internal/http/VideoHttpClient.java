// Stand-in for the player SDK's com.selvalio.player.internal.http.VideoHttpClient (not served):
// the video-info endpoint, the DRM key and the request body.
package com.selvalio.player.internal.http;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoHttpClient {

    private static VideoHttpClient instance;

    public String videoInfoUrl = "http://video.streaming.example/GetVideoInfo";
    public String rkey;

    public static synchronized VideoHttpClient getInstance() {
        if (instance == null) {
            instance = new VideoHttpClient();
        }
        return instance;
    }

    public static String getPlatform() {
        return "android";
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String buildRequestJson(String url, String uid, String platform, String model, String timestamp,
                                          String version, String rkey) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url);
            json.put("uid", uid);
            json.put("platform", platform);
            json.put("model", model);
            json.put("timestamp", timestamp);
            json.put("version", version);
            json.put("rkey", rkey);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
