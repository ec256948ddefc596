// Stand-in for the app maker's two servers (the HTTPS/JSON API at api[-test].livesite.example and the TCP
// entry/room servers at tcp.livesite.example, plus a stream sink for publish.livesite.example), which cannot
// be reached here. The app finds it through -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=18443 (HTTPS API; the
// certificate is target/standin.p12, made by the build), -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080 (plain
// downloads) and -Djdk.net.hosts.file=stubs/hosts. It keeps real state (accounts, tokens, who is live) for tests.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.util.*;
import java.util.concurrent.*;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInServer {
    public static final int HTTP_PORT = 18080;
    public static final int HTTPS_PORT = 18443;
    public static final String KEYSTORE = "target/standin.p12", KEYSTORE_PASSWORD = "standin";
    public static final String TCP_HOST = "tcp.livesite.example";
    public static final String PUBLISH_HOST = "publish.livesite.example";
    public static final Set<String> API_HOSTS = Set.of("api.livesite.example", "api-test.livesite.example");
    public static final String LIVE_NOW = "获取推流地址失败:正在直播中";

    /** One account. pwd is what the app sends: lower-case hex md5 of the password. */
    public static final class Account {
        public final String account, password, pwd, nickname, avatarUrl = "";
        public final int userId, isMaster;
        public volatile int xiaodian, classId;
        public volatile String token, roomName = "";
        public volatile boolean live, videoDeleted;

        Account(String account, String password, String nickname, int userId, int isMaster) {
            this.account = account; this.password = password; this.pwd = md5(password);
            this.nickname = nickname; this.userId = userId; this.isMaster = isMaster;
        }
    }

    private record Failure(int httpStatus, String msg) { }
    private record Extra(byte[] body, String contentType) { }
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Failure> failures = new ConcurrentHashMap<>();
    private final Map<String, Extra> extras = new ConcurrentHashMap<>();
    private final Map<String, CountDownLatch> holds = new ConcurrentHashMap<>();
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> lastQueries = new ConcurrentHashMap<>();
    public final int roomPort, sinkPort;
    public final EntryServer entry;
    public final RoomServer room;
    public final StreamSink sink;
    private HttpServer http;
    private ServerSocket https;
    private ExecutorService httpPool;

    public StandInServer() { this(7011, 19350); }

    public StandInServer(int roomPort, int sinkPort) {
        this.roomPort = roomPort;
        this.sinkPort = sinkPort;
        entry = new EntryServer(this, roomPort);
        room = new RoomServer(this, roomPort);
        sink = new StreamSink(sinkPort);
        reset();
    }

    /** Back to the first state: the three accounts, nobody logged in or live, no failures or extra paths. */
    public void reset() {
        accounts.clear();
        failures.clear();
        extras.clear();
        for (String path : holds.keySet()) release(path);
        requestCounts.clear();
        lastQueries.clear();
        Tcp.splitPauseMillis = 0;
        addAccount("anchor01", "123456", "主播小哈", 10001, true).xiaodian = 1200;
        addAccount("anchor02", "888888", "主播二号", 10002, true);
        addAccount("viewer01", "123456", "观众小明", 20001, false);
    }

    // ---------------------------------------------------------------- lifecycle

    public synchronized void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), HTTP_PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(httpPool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        startHttps();
        entry.start(); room.start(); sink.start();
    }

    /** The HTTPS proxy: answers CONNECT, then speaks TLS as the API host and passes the requests to the HTTP server. */
    private void startHttps() throws IOException {
        SSLContext tls;
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, KEYSTORE_PASSWORD.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, KEYSTORE_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https = new ServerSocket(HTTPS_PORT, 50, InetAddress.getLoopbackAddress());
        ServerSocket listening = https;
        httpPool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    httpPool.execute(() -> tunnel(client, tls));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    private static void tunnel(Socket client, SSLContext tls) {
        // Unlike a real HTTPS proxy, which opens its tunnel to the host and port named in the
        // CONNECT line, this one reads that line only to skip past it. It always connects to its
        // own HTTP server on HTTP_PORT, whatever host was asked for.
        try (client; Socket api = new Socket(InetAddress.getLoopbackAddress(), HTTP_PORT)) {
            InputStream in = client.getInputStream();
            for (int c, seen = 0; seen != 0x0d0a0d0a; seen = seen << 8 | c) { // the CONNECT request, up to its empty line
                if ((c = in.read()) < 0) return;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            // In a real CONNECT tunnel, TLS runs end to end between the app and the origin server,
            // and the proxy only copies the encrypted bytes. Here TLS ends at this socket, using
            // the certificate from KEYSTORE. The app is therefore shown that one certificate for
            // every host it asks for, and the decrypted requests reach this class's HTTP handler.
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Thread back = new Thread(() -> pipe(api, secure), "standin-https");
            back.setDaemon(true);
            back.start();
            pipe(secure, api);
            back.join();
        } catch (IOException | InterruptedException e) {
            // the app closed the connection
        }
    }

    /** Copies until either side ends, then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[8192];
        try (from; to) {
            InputStream in = from.getInputStream();
            for (int n; (n = in.read(buf)) > 0; ) to.getOutputStream().write(buf, 0, n);
        } catch (IOException e) {
            // closed from the other side
        }
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
        try { if (https != null) https.close(); } catch (IOException ignored) { }
        if (httpPool != null) httpPool.shutdownNow();
        entry.stop(); room.stop(); sink.stop();
    }

    // ---------------------------------------------------------------- test API: state

    /** Live view of the accounts, keyed by account name. */
    public Map<String, Account> accounts() { return Collections.unmodifiableMap(accounts); }
    public Account account(String account) { return accounts.get(account); }

    public Account accountById(int userId) {
        for (Account a : accounts.values()) if (a.userId == userId) return a;
        return null;
    }

    public Account addAccount(String account, String password, String nickname, int userId, boolean master) {
        Account a = new Account(account, password, nickname, userId, master ? 1 : 0);
        accounts.put(account, a);
        return a;
    }

    public boolean isLive(int userId) { return require(userId).live; }
    public void setLive(int userId, boolean live) { require(userId).live = live; }
    /** True once live_stop came with is_del=1 (reset by the next live_start). */
    public boolean videoDeleted(int userId) { return require(userId).videoDeleted; }
    public void setXiaodian(int userId, int n) { require(userId).xiaodian = n; }
    /** The user's current token (the last login), or null. */
    public String tokenOf(int userId) { return require(userId).token; }

    boolean isCurrentToken(int userId, String token) {
        Account a = accountById(userId);
        return a != null && a.token != null && a.token.equals(token);
    }

    private Account require(int userId) {
        Account a = accountById(userId);
        if (a == null) throw new IllegalArgumentException("no user " + userId);
        return a;
    }

    // ---------------------------------------------------------------- test API: HTTP

    /** Make a path answer with this HTTP status (e.g. 500) instead of its envelope. */
    public void failPath(String path, int httpStatus) { failures.put(path, new Failure(httpStatus, "stand-in failure")); }
    /** Make a path answer {"code":0,"msg":msg}. */
    public void failPath(String path, String msg) { failures.put(path, new Failure(200, msg)); }
    public void clearFailures() { failures.clear(); }
    /** Serve extra GET paths (upgrade policy, APK ...) with fixed bytes. */
    public void serveExtra(String path, byte[] body, String contentType) { extras.put(path, new Extra(body, contentType)); }
    /** Send only the first half of an extra path's body, the rest after release(path) (at most 30 s later). */
    public void hold(String path) { holds.put(path, new CountDownLatch(1)); }
    public void release(String path) {
        CountDownLatch hold = holds.remove(path);
        if (hold != null) hold.countDown();
    }
    public int requestCount(String path) { return requestCounts.getOrDefault(path, 0); }
    /** Decoded query parameters of the last request to the path, or null. */
    public Map<String, String> lastQuery(String path) { return lastQueries.get(path); }

    // ---------------------------------------------------------------- test API: TCP and sink (shortcuts)

    /** Closes the entry server's port (connections are refused) until startEntry(). */
    public void stopEntry() { entry.dropConnections(); entry.stop(); }
    public void startEntry() throws IOException { entry.start(); }
    public int serverInfoPings() { return entry.serverInfoPings(); }
    public int dropEntryConnections() { return entry.dropConnections(); }
    /** From now on every TCP packet goes out in two writes, the given pause apart (until reset()). */
    public void splitPackets(int pauseMillis) { Tcp.splitPauseMillis = pauseMillis; }
    public int sendChat(int roomId, String nickname, String text) { return room.sendChat(roomId, nickname, text); }
    public int sendGift(int roomId, String nickname, int giftId, int count) { return room.sendGift(roomId, nickname, giftId, count); }
    public int viewerJoined(int roomId) { return room.viewerJoined(roomId); }
    public int dropRoomConnections(int roomId) { return room.dropRoomConnections(roomId); }
    /** Stream keys are the user ids handed out in the push URL. */
    /** Closes the stream sink's port (publishing connections are refused) until startSink(). */
    public void stopSink() { sink.stop(); }
    public void startSink() throws IOException { sink.start(); }
    public long sinkBytes(String streamKey) { return sink.bytes(streamKey); }
    public int sinkConnections(String streamKey) { return sink.connections(streamKey); }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost() : hostHeader(ex);
            String path = uri.getPath();
            // A real HTTP proxy forwards each request to the host it names. This one answers every
            // request itself, with 404 for any host outside API_HOSTS.
            if (!API_HOSTS.contains(host)) {
                text(ex, 404, "no such host: " + host);
                return;
            }
            // A real proxy would forward a plain-proxy request to an API host. Here it is refused
            // with 403 instead, unless the path was registered with serveExtra.
            if (uri.getHost() != null && !extras.containsKey(path)) { // came through the plain proxy: the API is HTTPS only
                text(ex, 403, "HTTPS only");
                return;
            }
            Map<String, String> q = query(uri.getRawQuery());
            requestCounts.merge(path, 1, Integer::sum);
            lastQueries.put(path, q);
            Failure f = failures.get(path);
            if (f != null && f.httpStatus() != 200) {
                text(ex, f.httpStatus(), f.msg());
                return;
            }
            Extra extra = extras.get(path);
            if (extra != null && "GET".equals(ex.getRequestMethod())) {
                CountDownLatch hold = holds.get(path);
                if (hold == null) send(ex, 200, extra.contentType(), extra.body());
                else sendHeld(ex, extra, hold);
                return;
            }
            Map<String, Object> env = f != null ? fail(f.msg()) : api(path, q);
            if (env == null) text(ex, 404, "no such path: " + path);
            else send(ex, 200, "application/json; charset=utf-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            text(ex, 500, String.valueOf(e));
        }
    }

    /** One envelope per API path; null = unknown path. */
    private Map<String, Object> api(String path, Map<String, String> q) {
        switch (path) {
            case "/service/user/login": {
                Account a = accounts.get(q.getOrDefault("account", ""));
                if (a == null) return fail("用户不存在");
                if (!a.pwd.equals(q.get("pwd"))) return fail("密码错误");
                a.token = String.format("%032x", new BigInteger(128, RANDOM));
                return ok(map("access_token", a.token, "is_master", a.isMaster));
            }
            case "/service/home/class_list":
                return ok(List.of(map("class_id", 400, "class_name", "达人生活"), map("class_id", 401, "class_name", "手机游戏"),
                        map("class_id", 402, "class_name", "网络游戏"), map("class_id", 403, "class_name", "单机主机")));
            case "/service/zhibo/room_info":
            case "/service/zhibo/room": {
                Account a = accountById(parseInt(q.get("room_id"), -1));
                if (a == null) return fail("房间不存在");
                String playUrl = "rtmp://" + PUBLISH_HOST + ":" + sinkPort + "/live/" + a.userId;
                if (path.endsWith("/room")) return ok(map("play_url", playUrl));
                return ok(map("room_id", a.userId, "nickname", a.nickname, "avatar_url", a.avatarUrl,
                        "is_live", a.live ? 1 : 0, "class_id", a.classId, "room_name", a.roomName));
            }
            default:
                break;
        }
        boolean known = Set.of("/service/user/info", "/service/zhibo/stream", "/service/zhibo/live_start",
                "/service/zhibo/live_stop").contains(path);
        if (!known) return null;
        Account a = byToken(q.get("access_token"));
        if (a == null) return fail("登录已失效,请重新登录");
        switch (path) {
            case "/service/user/info":
                return ok(map("user_id", a.userId, "nickname", a.nickname, "avatar_url", a.avatarUrl,
                        "xiaodian", a.xiaodian, "is_master", a.isMaster));
            case "/service/zhibo/stream": {
                if (a.live) return fail(LIVE_NOW);
                String key = String.valueOf(a.userId);
                sink.expect(key);
                return ok(map("url", "rtmp://" + PUBLISH_HOST + ":" + sinkPort + "/live/" + key));
            }
            case "/service/zhibo/live_start": {
                int classId = parseInt(q.get("class_id"), -1);
                if (classId < 0) return fail("直播分类错误");
                a.classId = classId;
                a.roomName = q.getOrDefault("room_name", "");
                a.live = true;
                a.videoDeleted = false;
                return ok(map("room_id", a.userId));
            }
            default: // live_stop
                a.live = false;
                if ("1".equals(q.get("is_del"))) a.videoDeleted = true;
                return ok(map("room_id", a.userId));
        }
    }

    private Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (Account a : accounts.values()) if (token.equals(a.token)) return a;
        return null;
    }

    private static Map<String, Object> ok(Object data) { return map("code", 1, "msg", "ok", "data", data); }
    private static Map<String, Object> fail(String msg) { return map("code", 0, "msg", msg); }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static int parseInt(String s, int dflt) {
        try { return Integer.parseInt(s.trim()); } catch (RuntimeException e) { return dflt; }
    }

    /** Decodes a raw (%-encoded, UTF-8) query string. */
    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String part : raw.split("&")) {
            String[] kv = part.split("=", 2);
            if (!part.isEmpty()) m.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return m;
    }

    private static String hostHeader(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null) return "";
        int colon = h.indexOf(':');
        return colon < 0 ? h : h.substring(0, colon);
    }

    private static void text(HttpExchange ex, int status, String msg) throws IOException {
        send(ex, status, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static void sendHeld(HttpExchange ex, Extra extra, CountDownLatch hold) throws IOException {
        byte[] body = extra.body();
        ex.getResponseHeaders().set("Content-Type", extra.contentType());
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, 0, body.length / 2);
            out.flush();
            try {
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            out.write(body, body.length / 2, body.length - body.length / 2);
        }
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- run by hand

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer();
        s.start();
        System.out.printf("stand-in servers on 127.0.0.1: HTTPS proxy %d and HTTP proxy %d (%s), entry TCP %d and room TCP %d (%s), "
                        + "stream sink %d (%s)%naccounts (account / password / is_master / user_id / pwd the app sends):%n",
                HTTPS_PORT, HTTP_PORT, API_HOSTS, TcpConstants.ENTRY_PORT, s.roomPort, TCP_HOST, s.sinkPort, PUBLISH_HOST);
        for (Account a : s.accounts.values().stream().sorted((x, y) -> x.userId - y.userId).toList()) {
            System.out.printf("  %s / %s / %d / %d / %s%n", a.account, a.password, a.isMaster, a.userId, a.pwd);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("viewer side, one command a line: chat ROOM NICK TEXT | gift ROOM NICK GIFT_ID COUNT | join ROOM | drop ROOM");
        Scanner in = new Scanner(System.in, StandardCharsets.UTF_8);
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            String[] w = line.split("\\s+", line.startsWith("chat") ? 4 : 5);
            try {
                int room = Integer.parseInt(w[1]), n;
                switch (w[0]) {
                    case "chat": n = s.sendChat(room, w[2], w[3]); break;
                    case "gift": n = s.sendGift(room, w[2], Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
                    case "join": n = s.viewerJoined(room); break;
                    case "drop": n = s.dropRoomConnections(room); break;
                    default: throw new IllegalArgumentException(w[0]);
                }
                System.out.println("  sent to " + n + " app connection(s) in room " + room);
            } catch (RuntimeException e) {
                System.out.println("  ? " + e);
            }
        }
        Thread.currentThread().join();
    }
}
