/*
 * Requests live access data for a stream by posting a JSON body to a fixed endpoint. DomainIpList
 * both builds the request JSON and parses the response, so one instance covers the whole round
 * trip.
 */
package com.selvalio.live.internal.request;

import com.selvalio.common.util.OkHttpUtil;
import com.selvalio.live.internal.iplist.DomainIpList;

import java.io.IOException;
import java.util.List;

public class LiveAccessClient {

    private static LiveAccessClient mInstance;

    private static String url_access = "https://access.live.streaming.example/GetLiveAccess";

    /**
     * Lazily creates the shared instance, with a second null check inside the class lock so that
     * only the first caller constructs it.
     */
    public static LiveAccessClient getInstance() {
        if (mInstance == null)
            synchronized (LiveAccessClient.class) {
                if (mInstance == null) {
                    mInstance = new LiveAccessClient();
                }
            }

        return mInstance;
    }

    /**
     * Static, so no instance is needed; an IOException from the POST propagates to the caller, and
     * the returned list comes from the same request object's parseResponse.
     */
    public static DomainIpList requestAccess(String app_id, String rtmp_url, List<String> user_ips, String pkey,
                                             String timestamp, String stream_id) throws IOException {

        DomainIpList request = new DomainIpList(app_id, rtmp_url, user_ips, pkey, timestamp, stream_id);
        String content = OkHttpUtil.postJson(url_access, request.toRequestJson());

        return request.parseResponse(content);
    }
}
