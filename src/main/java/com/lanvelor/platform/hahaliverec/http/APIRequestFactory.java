/*
 * Builds an HgtvNet over the shared Volley queue, creating that queue first when a context is
 * given.
 */
package com.lanvelor.platform.hahaliverec.http;

import android.content.Context;

public class APIRequestFactory {
    public static APIRequest newRequest(Context context) {
        if (null != context) {
            VolleyBase.initQueue(context);
        }
        return new HgtvNet(VolleyBase.getQueue());
    }
}
