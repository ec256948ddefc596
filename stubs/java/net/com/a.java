// Stands in for the app's obfuscated screen recorder net.com.a (MediaProjection -> encoder, not in the tree).
// Plain stand-in: it keeps its settings and runs as a thread until a() (quit); nothing is captured or encoded.
package net.com;

import android.media.projection.MediaProjection;

public class a extends Thread {

    public final int width;
    public final int height;
    public final int bitrate;
    public final int dpi;
    public final MediaProjection projection;
    public final String mp4Path;
    public final AudioEncoder audioEncoder;
    private boolean quit;

    public a(int width, int height, int bitrateBps, int dpi, MediaProjection projection, String mp4Path,
             AudioEncoder audioEncoder) {
        super("ScreenRecorder");
        this.width = width;
        this.height = height;
        this.bitrate = bitrateBps;
        this.dpi = dpi;
        this.projection = projection;
        this.mp4Path = mp4Path;
        this.audioEncoder = audioEncoder;
        setDaemon(true);
    }

    /** quit */
    public final void a() {
        synchronized (this) {
            quit = true;
            notifyAll();
        }
    }

    @Override
    public void run() {
        synchronized (this) {
            while (!quit) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
