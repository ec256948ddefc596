// Stand-in for the streaming SDK's native streamer base com.selvalio.live.internal.Streamer (not served).
package com.selvalio.live.internal;

public class Streamer {

    public interface EventListener {
        boolean onNativeCallbackEvent(Streamer streamer, int what, String msg, int arg1, int arg2);
    }
}
