// Stand-in for the app maker's entry/login TCP server (TcpConstants.ENTRY_PORT): answers SERVER_INFO pings,
// hands out the room server's address, a user's token and the login's public key. Many requests per connection; the connection stays open.
package standin;

import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class EntryServer extends Tcp.Listener {
    /** The login's public key request (RequestService.getPublicKey): shortStr account, int32 uid; reply shortStr key. */
    static final int PUBLIC_KEY = 15108;
    private final StandInServer state;
    private final int roomPort;
    private final AtomicInteger serverInfoPings = new AtomicInteger();
    private final AtomicInteger roomAddressRequests = new AtomicInteger();

    EntryServer(StandInServer state, int roomPort) {
        super(TcpConstants.ENTRY_PORT);
        this.state = state;
        this.roomPort = roomPort;
    }

    @Override
    void serve(Tcp.Conn c) throws IOException {
        Tcp.Packet p;
        while ((p = Tcp.read(c.in)) != null) {
            if (p.uri == TcpConstants.SERVER_INFO) {
                serverInfoPings.incrementAndGet();
                c.send(TcpConstants.SERVER_INFO, p.appId, 200,
                        new Tcp.Body().i32(0).str(StandInServer.TCP_HOST).shorts(TcpConstants.ENTRY_PORT).bytes());
            } else if (p.uri == TcpConstants.ROOM_ADDRESS_REQ) {
                roomAddressRequests.incrementAndGet();
                int roomId = p.i32();
                if (state.accountById(roomId) == null) {
                    c.send(TcpConstants.ROOM_ADDRESS_RESP, p.appId, 404, new byte[0]);
                } else {
                    c.send(TcpConstants.ROOM_ADDRESS_RESP, p.appId, 200,
                            new Tcp.Body().i32(roomId).str(StandInServer.TCP_HOST).shorts(roomPort).bytes());
                }
            } else if (p.uri == TcpConstants.USER_INFO_REQ) {
                StandInServer.Account a = state.accountById(p.i32());
                c.send(TcpConstants.USER_INFO_RESP, p.appId, a == null ? 404 : 200,
                        a == null ? new byte[0] : new Tcp.Body().str(a.token == null ? "" : a.token).bytes());
            } else if (p.uri == PUBLIC_KEY) {
                StandInServer.Account a = state.account(p.str());
                c.send(PUBLIC_KEY, p.appId, a == null ? 404 : 200,
                        a == null ? new byte[0] : new Tcp.Body().str("stand-in public key").bytes());
            } else {
                System.out.println("[entry] ignored uri " + p.uri);
            }
        }
    }

    public int serverInfoPings() { return serverInfoPings.get(); }
    public int roomAddressRequests() { return roomAddressRequests.get(); }
    public int connectionCount() { return conns.size(); }
    /** Drops every entry connection (the app must reconnect); returns how many were open. */
    public int dropConnections() { return dropAll(); }
}
