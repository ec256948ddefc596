// Stand-in for the streaming SDK's audio capture thread com.selvalio.live.internal.capture.encode.EncodeThread
// (not served). No real capture: it keeps the sink and waits until it is interrupted; no audio is delivered.
package com.selvalio.live.internal.capture.encode;

import com.selvalio.live.internal.stream.encoder.FrameSink;

public class EncodeThread extends Thread {

    private final FrameSink sink;

    public EncodeThread(FrameSink sink) {
        super("EncodeThread");
        this.sink = sink;
        setDaemon(true);
    }

    @Override
    public void run() {
        synchronized (this) {
            while (!isInterrupted()) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
