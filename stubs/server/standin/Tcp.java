// Stand-in for the app maker's servers (not reachable here): shared TCP plumbing of the stand-in —
// the BaseRequestService wire format (little-endian) and a small accept-loop base for its TCP listeners.
package standin;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Tcp {
    private Tcp() {}

    /** Packet = int32 totalLen | int32 uri | int16 appId | int16 rescode | byte 0 | body (all little-endian). */
    static byte[] packet(int uri, int appId, int rescode, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(13 + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(13 + body.length).putInt(uri).putShort((short) appId).putShort((short) rescode).put((byte) 0).put(body);
        return b.array();
    }

    /** Body builder: int32, int16, shortString (int16 len + UTF-8), shortArray (int32 count + int16s). */
    static final class Body {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        Body i32(int v) { out.write(v); out.write(v >> 8); out.write(v >> 16); out.write(v >> 24); return this; }
        Body i16(int v) { out.write(v); out.write(v >> 8); return this; }
        Body str(String s) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            i16(b.length);
            out.write(b, 0, b.length);
            return this;
        }
        Body shorts(int... v) { i32(v.length); for (int x : v) i16(x); return this; }
        byte[] bytes() { return out.toByteArray(); }
    }

    /** A received packet with a little-endian reader positioned at the body (offset 13). */
    static final class Packet {
        final int uri, appId, rescode;
        private final ByteBuffer b;
        Packet(byte[] raw) {
            b = ByteBuffer.wrap(raw, 4, raw.length - 4).order(ByteOrder.LITTLE_ENDIAN);
            uri = b.getInt();
            appId = b.getShort();
            rescode = b.getShort();
            b.get(); // now at the body, offset 13
        }
        int i32() { return b.getInt(); }
        String str() {
            byte[] s = new byte[b.getShort() & 0xffff];
            b.get(s);
            return new String(s, StandardCharsets.UTF_8);
        }
    }

    /** Reads one packet; null at end of stream. */
    static Packet read(DataInputStream in) throws IOException {
        byte[] len = new byte[4];
        try { in.readFully(len); } catch (EOFException e) { return null; }
        int n = ByteBuffer.wrap(len).order(ByteOrder.LITTLE_ENDIAN).getInt();
        if (n < 13 || n > 65536) throw new IOException("bad packet length " + n);
        byte[] raw = new byte[n];
        System.arraycopy(len, 0, raw, 0, 4);
        in.readFully(raw, 4, n - 4);
        return new Packet(raw);
    }

    /** When above 0, each packet goes out in two writes with this pause between (set by tests); else in one write(). */
    static volatile int splitPauseMillis;

    /** One accepted connection. */
    static final class Conn {
        final Socket socket;
        final DataInputStream in;
        private final OutputStream out;
        volatile int roomId = -1;

        Conn(Socket s) throws IOException {
            socket = s;
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            out = s.getOutputStream();
        }

        synchronized void send(int uri, int appId, int rescode, byte[] body) throws IOException {
            byte[] p = packet(uri, appId, rescode, body);
            int half = splitPauseMillis > 0 ? p.length / 2 : p.length;
            out.write(p, 0, half);
            out.flush();
            if (half < p.length) {
                try { Thread.sleep(splitPauseMillis); } catch (InterruptedException e) { throw new InterruptedIOException(); }
                out.write(p, half, p.length - half);
                out.flush();
            }
        }

        void close() { try { socket.close(); } catch (IOException ignored) { } }
    }

    /** Accept loop on 127.0.0.1:port, one thread per connection; subclasses serve a connection. */
    abstract static class Listener {
        final int port;
        final Set<Conn> conns = ConcurrentHashMap.newKeySet();
        private ServerSocket server;

        Listener(int port) { this.port = port; }

        abstract void serve(Conn c) throws IOException;

        synchronized void start() throws IOException {
            server = new ServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
            ServerSocket ss = server;
            daemon(getClass().getSimpleName() + "-accept", () -> {
                while (!ss.isClosed()) {
                    try {
                        Conn c = new Conn(ss.accept());
                        conns.add(c);
                        daemon(getClass().getSimpleName() + "-conn", () -> {
                            try {
                                serve(c);
                            } catch (IOException ignored) {
                                // peer gone or connection dropped by a test
                            } finally {
                                conns.remove(c);
                                c.close();
                            }
                        });
                    } catch (IOException e) {
                        if (!ss.isClosed()) e.printStackTrace();
                    }
                }
            });
        }

        /** Closes every open connection; returns how many. */
        int dropAll() {
            int n = 0;
            for (Conn c : conns) { c.close(); n++; }
            return n;
        }

        synchronized void stop() {
            try { if (server != null) server.close(); } catch (IOException ignored) { }
            dropAll();
        }
    }

    static void daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
    }
}
