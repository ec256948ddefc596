/*
 * Fetches video metadata by posting a JSON request built by VideoHttpClient to that client's info
 * URL, and optionally parses the reply into a UVideoInfo.
 */
package com.selvalio.player.api;

import com.selvalio.common.util.OkHttpUtil;
import com.selvalio.common.util.StringUtil;
import com.selvalio.player.Build;
import com.selvalio.player.internal.DrmUtil;
import com.selvalio.player.internal.http.VideoHttpClient;

public class UVideoHttpApi {

    public final static String TAG = "UVideoHttpApi";

    /**
     * Shared client whose rkey field this class overwrites on every getVideoInfo call.
     */
    private static VideoHttpClient mInnerVideoHttpApi = VideoHttpClient.getInstance();

    private UVideoHttpApi() {
    }

    /**
     * Requests the video info JSON; the DRM key is stored on the shared client before sending.
     */
    public static String getVideoInfo(String url, String uid) throws Exception {
        // Sent as the decimal text of epoch milliseconds; Build.VERSION below is the player
        // library's own version, not the Android one.
        long timestamp = System.currentTimeMillis();
        String requestUrl = mInnerVideoHttpApi.videoInfoUrl;
        String platform = VideoHttpClient.getPlatform();
        String deviceModel = VideoHttpClient.getDeviceModel();
        mInnerVideoHttpApi.rkey = StringUtil.hex2ByteString(DrmUtil.native_get_rkey());
        String result = OkHttpUtil.postJson(requestUrl, VideoHttpClient.buildRequestJson(url, uid, platform,
                deviceModel, "" + timestamp, Build.VERSION, mInnerVideoHttpApi.rkey));

        return result;
    }

    /**
     * Any failure, network or parsing, is printed and turned into a null return.
     */
    public static UVideoInfo getVideoInfoFromCloud(String url, String uid) {
        UVideoInfo mUVideoInfo = null;
        try {
            String result = getVideoInfo(url, uid);
            mUVideoInfo = UVideoInfo.parse(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mUVideoInfo;
    }

}
