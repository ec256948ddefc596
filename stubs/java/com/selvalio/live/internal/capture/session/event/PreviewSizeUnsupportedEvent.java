// Stand-in for the streaming SDK's bus event capture.session.event.PreviewSizeUnsupportedEvent (not served).
package com.selvalio.live.internal.capture.session.event;

public class PreviewSizeUnsupportedEvent {
    public String message;
    public int width;
    public int height;
}
