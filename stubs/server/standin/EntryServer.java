// Stand-in for the app maker's entry/login TCP server (TcpConstants.ENTRY_PORT): answers SERVER_INFO pings
// and hands out the room server's address. Many requests per connection; the connection stays open.
package standin;

import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class EntryServer extends Tcp.Listener {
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
