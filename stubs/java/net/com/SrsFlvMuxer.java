// Stands in for the app's RTMP muxer net.com.SrsFlvMuxer (yasea-style, not in the tree): a small working
// replacement. start() parses rtmp://host[:port]/app/stream; a worker thread opens a TCP connection to
// host:port (default 1935) and writes an FLV stream to it: the FLV header, then every tag it is handed
// (tag header, data, previous-tag-size). No RTMP handshake is made.
// PushListener slots used: onConnecting, onConnected, onSendFailed (audio streaming), onLiveStarted (stopped),
// onInterrupted (disconnected: connect/write failure, peer closed, or stop). Listeners are called from the worker.
package net.com;

import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tutu.PushClient;

public class SrsFlvMuxer {

    static final int TAG_AUDIO = 8;

    private static final Pattern RTMP_URL = Pattern.compile("^rtmp://([^/:?#]+)(?::(\\d{1,5}))?/([^/]+)/(.+)$",
            Pattern.CASE_INSENSITIVE);
    private static final int DEFAULT_PORT = 1935;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int STOP_WAIT_MS = 3000;
    /** signature "FLV", version 1, flags 0x04 (audio), header size 9, then PreviousTagSize0 = 0 */
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 0x04, 0, 0, 0, 9, 0, 0, 0, 0};
    private static final byte[] STOP = new byte[0];
    private static final byte[] PEER_CLOSED = new byte[0];

    private final PushClient.PushListener listener;
    private Session session;
    private int videoWidth;
    private int videoHeight;

    public SrsFlvMuxer(PushClient.PushListener listener) {
        this.listener = listener;
    }

    public void start(String rtmpUrl) throws IOException {
        Matcher m = RTMP_URL.matcher(rtmpUrl == null ? "" : rtmpUrl.trim());
        if (!m.matches()) {
            throw new IOException("invalid rtmp url: " + rtmpUrl);
        }
        int port = m.group(2) != null ? Integer.parseInt(m.group(2)) : DEFAULT_PORT;
        if (port < 1 || port > 65535) {
            throw new IOException("invalid rtmp port: " + rtmpUrl);
        }
        stop();
        Session s = new Session(m.group(1), port, m.group(3), m.group(4));
        synchronized (this) {
            session = s;
        }
        listener.onConnecting("正在连接 " + s.host + ":" + s.port);
        s.thread.start();
    }

    public void setVideoResolution(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    /** Closes the connection; the worker reports stopped, and disconnected unless it did already. */
    public void stop() {
        Session s;
        synchronized (this) {
            s = session;
            session = null;
        }
        if (s != null) {
            s.stop();
        }
    }

    /** Hands one FLV tag body (for audio: sound header byte + sound data) to the connection. */
    void writeTag(int type, int timestampMs, byte[] body) {
        Session s;
        synchronized (this) {
            s = session;
        }
        if (s != null && s.accepting) {
            s.queue.offer(flvTag(type, timestampMs, body));
        }
    }

    private static byte[] flvTag(int type, int ts, byte[] body) {
        int size = body.length;
        byte[] tag = new byte[11 + size + 4];
        tag[0] = (byte) type;
        tag[1] = (byte) (size >> 16);
        tag[2] = (byte) (size >> 8);
        tag[3] = (byte) size;
        tag[4] = (byte) (ts >> 16);
        tag[5] = (byte) (ts >> 8);
        tag[6] = (byte) ts;
        tag[7] = (byte) (ts >> 24); // TimestampExtended; StreamID (3 bytes) stays 0
        System.arraycopy(body, 0, tag, 11, size);
        int prev = 11 + size;
        tag[11 + size] = (byte) (prev >> 24);
        tag[12 + size] = (byte) (prev >> 16);
        tag[13 + size] = (byte) (prev >> 8);
        tag[14 + size] = (byte) prev;
        return tag;
    }

    private final class Session implements Runnable {
        final String host;
        final int port;
        final String app;
        final String stream;
        final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<byte[]>();
        final Thread thread = new Thread(this, "SrsFlvMuxer");
        final Socket socket = new Socket();
        volatile boolean accepting = true;
        volatile boolean stopping;

        Session(String host, int port, String app, String stream) {
            this.host = host;
            this.port = port;
            this.app = app;
            this.stream = stream;
            thread.setDaemon(true);
        }

        void stop() {
            stopping = true;
            accepting = false;
            queue.offer(STOP);
            closeSocket();
            if (thread != Thread.currentThread()) {
                try {
                    thread.join(STOP_WAIT_MS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        @Override
        public void run() {
            String failure = null;
            try {
                socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MS);
                OutputStream out = new BufferedOutputStream(socket.getOutputStream());
                out.write(FLV_HEADER);
                out.flush();
                watchPeer(socket.getInputStream());
                listener.onConnected("已连接 " + host + ":" + port + "/" + app);
                boolean audioSent = false;
                while (true) {
                    byte[] tag = queue.take();
                    if (tag == STOP) {
                        break;
                    }
                    if (tag == PEER_CLOSED) {
                        throw new EOFException("connection closed by peer");
                    }
                    out.write(tag);
                    if (queue.isEmpty()) {
                        out.flush();
                    }
                    if (!audioSent && tag[0] == TAG_AUDIO) {
                        audioSent = true;
                        listener.onSendFailed("audio streaming");
                    }
                }
            } catch (IOException e) {
                failure = e.getMessage() != null ? e.getMessage() : e.toString();
            } catch (InterruptedException e) {
                failure = "interrupted";
            }
            accepting = false;
            closeSocket();
            if (!stopping) {
                listener.onInterrupted(failure);
                // the session stays until stop() is called, which reports "stopped"
                try {
                    while (queue.take() != STOP) {
                        // tags handed in before the failure are dropped
                    }
                } catch (InterruptedException e) {
                    return;
                }
                listener.onLiveStarted("stopped");
            } else {
                listener.onLiveStarted("stopped");
                listener.onInterrupted("disconnected");
            }
        }

        /** A reader that notices when the peer closes the connection. */
        private void watchPeer(final InputStream in) {
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buf = new byte[1024];
                    try {
                        while (in.read(buf) >= 0) {
                            // the peer sends nothing we use
                        }
                    } catch (IOException ignored) {
                        // closed by us, or reset by the peer
                    }
                    queue.offer(PEER_CLOSED);
                }
            }, "SrsFlvMuxer-reader");
            reader.setDaemon(true);
            reader.start();
        }

        private void closeSocket() {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
