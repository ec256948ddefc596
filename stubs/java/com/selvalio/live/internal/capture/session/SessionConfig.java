// Stand-in for the streaming SDK's com.selvalio.live.internal.capture.session.SessionConfig
// (Kickflip's av.SessionConfig; not served): the AV options of one recording session and its output sink.
package com.selvalio.live.internal.capture.session;

import com.selvalio.common.bus.EventHub;
import com.selvalio.live.internal.AVOptions;

public class SessionConfig {

    public final AVOptions options;
    public final Sink sink = new Sink();

    private SessionConfig(AVOptions options) {
        this.options = options != null ? options : new AVOptions();
    }

    /** The session's output; events of the output go to the event hub it is given. */
    public static class Sink {
        public EventHub eventHub;

        public void setEventHub(EventHub hub) {
            eventHub = hub;
        }
    }

    public static class Builder {
        private final AVOptions options;

        public Builder(AVOptions options) {
            this.options = options;
        }

        public SessionConfig build() {
            return new SessionConfig(options);
        }
    }
}
