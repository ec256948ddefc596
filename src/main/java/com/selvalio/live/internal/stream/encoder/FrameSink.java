/*
 * Callback for frame bytes with a size, and coded events.
 */
package com.selvalio.live.internal.stream.encoder;

public interface FrameSink {

    void onData(byte[] data, int frameSize);

    void onEvent(int event, String msg);
}
