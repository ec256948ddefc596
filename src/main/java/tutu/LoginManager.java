package tutu;

import android.content.Context;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

/**
 * 连接入口服务器, 取得服务器地址
 */
public class LoginManager extends RequestService2 {

    static LoginManager instance;

    private LoginManager(Context context) {
        super(context);
    }

    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            instance = new LoginManager(context);
        }
        stopped = false;

        return instance;
    }

    public void connect(ResultListener callback) {
        byte[] packet = buildHeader(TcpConstants.SERVER_INFO);
        sendRequest(new ServerInfoCallback(this, callback), packet, TcpConstants.SERVER_INFO, TcpConstants.ENTRY_HOST, TcpConstants.ENTRY_PORT);
    }

    public void close() {
        reset();
    }

    // 服务器地址: int32 0, shortStr host, shortArray ports
    static class ServerInfoCallback implements ResultListener {
        final LoginManager this_;
        final ResultListener callback;

        ServerInfoCallback(LoginManager service, ResultListener callback) {
            this_ = service;
            this.callback = callback;
        }

        @Override
        public void onDataResult(Object data, int what, String msg) {
            byte[] _data = (byte[]) data;

            int code = RequestService2.readShort(_data, 10);
            if (code == 200) {
                int host_len = RequestService2.readShort(_data, RequestService2.DATA_OFFSET + 4);
                String host = this_.readShortString(_data, RequestService2.DATA_OFFSET + 4);
                short[] ports = RequestService2.readShortArray(_data, RequestService2.DATA_OFFSET + 4 + 2 + host_len);

                RoomAddress result = new RoomAddress();
                result.roomId = RequestService2.readInt(_data, RequestService2.DATA_OFFSET);
                result.host = host;
                result.ports = ports;
                TcpConstants.SERVER_IP = host;
                TcpConstants.BACKUP_PORT = ports.length > 0 ? ports[0] : 0;

                callback.onDataResult(result, code, "连接服务器成功");
            } else {
                callback.onCodeResult(code, "连接服务器失败");
            }
        }

        @Override
        public void onCodeResult(int resultCode, String errMsg) {
            callback.onCodeResult(resultCode, errMsg);
        }
    }
}
