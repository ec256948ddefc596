/*
 * Singleton that asks the fixed entry server for the server address, handing the reply to a
 * RoomAddressCallback together with this manager.
 */
package tutu;

import android.content.Context;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

/**
 * 连接入口服务器, 取得服务器地址
 */
public class LoginManager extends BaseRequestService {

    static LoginManager instance;

    private LoginManager(Context context) {
        super(context);
    }

    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        // Clears the stopped flag shared through BaseRequestService on every call.
        stopped = false;

        return instance;
    }

    // 回应与房间地址相同: int32 0, shortStr host, shortArray ports
    public void connect(ResultListener callback) {
        byte[] packet = buildHeader(TcpConstants.SERVER_INFO);
        // The reply is awaited under SERVER_INFO itself, the same number as the request.
        sendRequest(new RoomAddressCallback(this, callback), packet, TcpConstants.SERVER_INFO, TcpConstants.ENTRY_HOST, TcpConstants.ENTRY_PORT);
    }

    public void close() {
        reset();
    }
}
