/*
 * Holds the frame rate, viewer count and width from a stats reply.
 */
package tutu;

public class StreamStats {
    public int frameRate;
    public int viewerCount;
    public int width;
}
