/*
 * Holds one process-wide Volley request queue, created lazily from the application context.
 */
package com.lanvelor.platform.hahaliverec.http;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyBase {
    private static RequestQueue mQueue;

    /**
     * Only the first call creates the queue; later contexts are ignored, and the lock stops two
     * racing first calls from each creating one.
     */
    public static void initQueue(Context context) {
        if (mQueue == null) {
            synchronized (VolleyBase.class) {
                if (mQueue == null) {
                    mQueue = Volley.newRequestQueue(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * Returns null until initQueue has run.
     */
    public static RequestQueue getQueue() {
        return mQueue;
    }
}
