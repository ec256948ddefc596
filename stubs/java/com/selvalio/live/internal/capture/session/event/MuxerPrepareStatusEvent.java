// Stand-in for the streaming SDK's bus event capture.session.event.MuxerPrepareStatusEvent (not served).
package com.selvalio.live.internal.capture.session.event;

public class MuxerPrepareStatusEvent {
    public boolean success;
}
