/*
 * Event that wraps one StreamConfig so it is delivered as a single object.
 */
package tutu;

public class StreamConfigEvent {
    public StreamConfig config;

    public StreamConfigEvent(StreamConfig config) {
        this.config = config;
    }
}
