// Stand-in for Umeng's share service com.umeng.socialize.UMShareAPI. No network: a share handed over by
// ShareAction.share() is kept in the public static fields lastPlatform/lastText/lastUrl.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    public static SHARE_MEDIA lastPlatform;
    public static String lastText;
    public static String lastUrl;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Result of a platform's share/login activity; there is none behind this stand-in. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void doShare(SHARE_MEDIA platform, String text, String url) {
        synchronized (UMShareAPI.class) {
            lastPlatform = platform;
            lastText = text;
            lastUrl = url;
        }
    }
}
