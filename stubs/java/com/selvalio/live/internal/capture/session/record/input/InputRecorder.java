// Stand-in for the streaming SDK's microphone recorder capture.session.record.input.InputRecorder
// (Kickflip's MicrophoneEncoder; not served). No real capture: it keeps the session and the recording state.
package com.selvalio.live.internal.capture.session.record.input;

import com.selvalio.live.internal.capture.session.SessionConfig;

import java.io.IOException;

public class InputRecorder {
    public static String TAG = "InputRecorder";

    public final Object lock = new Object();
    public long baseTime;
    public long startTime;
    public boolean recording;
    private SessionConfig config;

    public InputRecorder(SessionConfig config) {
        this.config = config;
    }

    public void reset(SessionConfig config) throws IOException {
        synchronized (lock) {
            this.config = config;
            recording = false;
        }
    }
}
