// Stand-in for the app maker's room ("danmu") TCP server: enter room with the owner's token, room stats,
// keep-alive, live info update, and pushes of viewer chat / gifts / audience count to the app connections in a room.
package standin;

import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class RoomServer extends Tcp.Listener {
    private final StandInServer state;
    /** Viewers per room (simulated by tests); the audience count the room reports. */
    private final Map<Integer, AtomicInteger> viewers = new ConcurrentHashMap<>();
    private final Map<Integer, AtomicInteger> enters = new ConcurrentHashMap<>();
    private final AtomicInteger keepAlives = new AtomicInteger();
    private final AtomicInteger refusedEnters = new AtomicInteger();
    private volatile String lastUpdateInfo;

    RoomServer(StandInServer state, int port) {
        super(port);
        this.state = state;
    }

    @Override
    void serve(Tcp.Conn c) throws IOException {
        Tcp.Packet p;
        while ((p = Tcp.read(c.in)) != null) {
            if (p.uri == TcpConstants.ENTER_ROOM_REQ) {
                p.i32(); // gameId
                int roomId = p.i32();
                p.i32(); // definition
                String token = p.str();
                if (state.isCurrentToken(roomId, token)) {
                    c.roomId = roomId;
                    counter(enters, roomId).incrementAndGet();
                    c.send(TcpConstants.ENTER_ROOM_RESP, p.appId, 200, new byte[0]);
                } else {
                    c.roomId = -1;
                    refusedEnters.incrementAndGet();
                    c.send(TcpConstants.ENTER_ROOM_RESP, p.appId, 403, new byte[0]);
                }
            } else if (p.uri == TcpConstants.ROOM_STATS_REQ) {
                c.send(TcpConstants.ROOM_STATS_RESP, p.appId, 200, new Tcp.Body().i32(audience(c.roomId)).bytes());
            } else if (p.uri == TcpConstants.KEEP_ALIVE_REQ) {
                keepAlives.incrementAndGet();
                c.send(TcpConstants.KEEP_ALIVE_RESP, p.appId, 200, new byte[0]);
            } else if (p.uri == TcpConstants.UPDATE_INFO_REQ) {
                lastUpdateInfo = p.i32() + "|" + p.str() + "|" + p.str() + "|" + p.str();
                c.send(TcpConstants.UPDATE_INFO_RESP, p.appId, 200, new byte[0]);
            } else {
                System.out.println("[room] ignored uri " + p.uri);
            }
        }
    }

    private static AtomicInteger counter(Map<Integer, AtomicInteger> m, int roomId) {
        return m.computeIfAbsent(roomId, k -> new AtomicInteger());
    }

    /** Pushes one packet to every app connection in the room; returns how many got it. */
    private int push(int roomId, int uri, byte[] body) {
        int n = 0;
        for (Tcp.Conn c : conns) {
            if (c.roomId != roomId) continue;
            try {
                c.send(uri, 9999, 200, body);
                n++;
            } catch (IOException e) {
                c.close();
            }
        }
        return n;
    }

    /** A made-up, stable sender id for a viewer nickname. */
    private static int senderId(String nickname) {
        return 900000 + Math.floorMod(nickname.hashCode(), 100000);
    }

    public int sendChat(int roomId, String nickname, String text) {
        return push(roomId, TcpConstants.CHAT_PUSH,
                new Tcp.Body().i32(senderId(nickname)).str("").str(nickname).str(text).bytes());
    }

    public int sendGift(int roomId, String nickname, int giftId, int count) {
        return push(roomId, TcpConstants.GIFT_PUSH,
                new Tcp.Body().i32(senderId(nickname)).i32(giftId).i32(count).str("").str(nickname).bytes());
    }

    /** One more viewer in the room; pushes the new audience count. */
    public int viewerJoined(int roomId) {
        return push(roomId, TcpConstants.AUDIENCE_COUNT_PUSH, new Tcp.Body().i32(counter(viewers, roomId).incrementAndGet()).bytes());
    }

    public int viewerLeft(int roomId) {
        int n = counter(viewers, roomId).updateAndGet(v -> Math.max(0, v - 1));
        return push(roomId, TcpConstants.AUDIENCE_COUNT_PUSH, new Tcp.Body().i32(n).bytes());
    }

    public int audience(int roomId) {
        AtomicInteger v = viewers.get(roomId);
        return v == null ? 0 : v.get();
    }

    /** App connections currently in the room (entered with the owner's token). */
    public int connectionsInRoom(int roomId) { return (int) conns.stream().filter(c -> c.roomId == roomId).count(); }
    /** Successful ENTER_ROOM requests so far for the room (a reconnect enters again). */
    public int enterCount(int roomId) {
        AtomicInteger v = enters.get(roomId);
        return v == null ? 0 : v.get();
    }

    public int refusedEnters() { return refusedEnters.get(); }
    public int keepAlives() { return keepAlives.get(); }
    /** "gameId|gameName|title|quality" of the last UPDATE_INFO_REQ, or null. */
    public String lastUpdateInfo() { return lastUpdateInfo; }
    /** Closes the app connections in the room; returns how many. */
    public int dropRoomConnections(int roomId) {
        int n = 0;
        for (Tcp.Conn c : conns) if (c.roomId == roomId) { c.close(); n++; }
        return n;
    }

    public int dropConnections() { return dropAll(); }
}
