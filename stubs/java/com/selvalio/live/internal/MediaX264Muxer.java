// Stand-in for the streaming SDK's native x264/RTMP muxer com.selvalio.live.internal.MediaX264Muxer (not served).
// No native library: it keeps the options it is given and its state, and sends nothing.
package com.selvalio.live.internal;

import java.util.HashMap;
import java.util.Map;

public class MediaX264Muxer extends Streamer {

    public final int type;
    public Streamer.EventListener eventListener;
    public final Map<String, String> options = new HashMap<String, String>();
    private int logLevel;
    private boolean active;
    private boolean started;

    public MediaX264Muxer(int type) {
        this.type = type;
    }

    public void setNativeLogLevel(int level) {
        logLevel = level;
    }

    public void setOption(String key, String value) {
        options.put(key, value);
    }

    /** capture value and output value of one setting, e.g. vid_sw_width */
    public void setOptionPair(String key, String first, String second) {
        options.put(key, first + "," + second);
    }

    public void setParameter(String key, String value) {
        options.put(key, value);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void native_start(int mode) {
        started = true;
    }

    public void native_stop() {
        started = false;
    }

    public void native_release() {
        started = false;
        options.clear();
    }

    /** Frames are dropped: there is no encoder behind this stand-in. */
    public void pushData(String kind, byte[] data, long timestampMs) {
    }
}
