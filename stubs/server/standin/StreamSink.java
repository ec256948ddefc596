// Stand-in for the app maker's stream ingest (publish.livesite.example): a TCP sink that reads an FLV header
// and FLV tags and records, per connection, bytes received, whether the header was seen and the tags parsed.
// The stream key is not on the wire: a connection is credited to the key the HTTP stand-in handed out last.
package standin;

import java.io.*;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.*;

public final class StreamSink extends Tcp.Listener {
    /** What one publishing connection delivered. */
    public static final class Stream {
        public final String key;
        public final AtomicLong bytes = new AtomicLong();
        public volatile boolean flvHeader;
        public final AtomicInteger tags = new AtomicInteger();
        public final AtomicInteger audioTags = new AtomicInteger();
        public final AtomicInteger videoTags = new AtomicInteger();
        public volatile boolean open = true;

        Stream(String key) { this.key = key; }

        @Override
        public String toString() {
            return "Stream[" + key + " bytes=" + bytes + " flv=" + flvHeader + " tags=" + tags
                    + " (a" + audioTags + "/v" + videoTags + ")" + (open ? " open" : "") + "]";
        }
    }

    private final List<Stream> streams = new CopyOnWriteArrayList<>();
    private final AtomicInteger refused = new AtomicInteger();
    private volatile String expectedKey = "";
    private volatile boolean refuse;

    StreamSink(int port) { super(port); }

    /** Called when a push URL is handed out: the next connections belong to this key. */
    void expect(String key) { expectedKey = key; }

    @Override
    void serve(Tcp.Conn c) throws IOException {
        if (refuse) {
            refused.incrementAndGet();
            return; // closed right away by the base loop
        }
        Stream s = new Stream(expectedKey);
        streams.add(s);
        try {
            DataInputStream in = new DataInputStream(new FilterInputStream(c.socket.getInputStream()) {
                @Override
                public int read() throws IOException {
                    int b = super.read();
                    if (b >= 0) s.bytes.incrementAndGet();
                    return b;
                }

                @Override
                public int read(byte[] buf, int off, int len) throws IOException {
                    int n = super.read(buf, off, len);
                    if (n > 0) s.bytes.addAndGet(n);
                    return n;
                }
            });
            byte[] scratch = new byte[8192];
            byte[] h = new byte[9];
            in.readFully(h);
            s.flvHeader = h[0] == 'F' && h[1] == 'L' && h[2] == 'V' && h[3] == 1;
            if (!s.flvHeader) {
                while (in.read(scratch) >= 0) { /* just count */ }
                return;
            }
            skip(in, ((h[5] & 0xff) << 24 | (h[6] & 0xff) << 16 | (h[7] & 0xff) << 8 | (h[8] & 0xff)) - 9, scratch);
            while (true) {
                in.readInt(); // PreviousTagSize
                int type = in.read();
                if (type < 0) return;
                int size = in.readUnsignedByte() << 16 | in.readUnsignedByte() << 8 | in.readUnsignedByte();
                skip(in, 7 + size, scratch); // timestamp(4) + stream id(3) + data
                s.tags.incrementAndGet();
                if (type == 8) s.audioTags.incrementAndGet();
                if (type == 9) s.videoTags.incrementAndGet();
            }
        } finally {
            s.open = false;
        }
    }

    private static void skip(InputStream in, int n, byte[] scratch) throws IOException {
        while (n > 0) {
            int r = in.read(scratch, 0, Math.min(n, scratch.length));
            if (r < 0) throw new EOFException();
            n -= r;
        }
    }

    /** All connections so far (oldest first). */
    public List<Stream> streams() { return new ArrayList<>(streams); }
    public long bytes(String key) { return streams.stream().filter(s -> s.key.equals(key)).mapToLong(s -> s.bytes.get()).sum(); }
    public int connections(String key) { return (int) streams.stream().filter(s -> s.key.equals(key)).count(); }
    public int tags(String key) { return streams.stream().filter(s -> s.key.equals(key)).mapToInt(s -> s.tags.get()).sum(); }
    /** While true, new connections are closed at once (counted in refusedCount()). */
    public void setRefuse(boolean refuse) { this.refuse = refuse; }
    public int refusedCount() { return refused.get(); }
    /** Closes live publishing connections; returns how many. */
    public int dropConnections() { return dropAll(); }
}
