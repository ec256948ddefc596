/*
 * Singleton client for the room server at HGRecApplication.getRoom(). Each request starts from the
 * header for its message number, appends its body fields in wire order, and is sent to the room
 * host's first port together with the reply number it waits for. Replies reach a ReplyCallback,
 * which reads the result code and forwards either the packet or the code; StatsCallback turns the
 * reply body into a StreamStats.
 */
package tutu;

import android.content.Context;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.tcp.ResultListener;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import java.io.IOException;

/**
 * 房间(弹幕)服务器接口, 地址为 HGRecApplication.getRoom()
 */
public class LiveService extends BaseRequestService {

    /**
     * Created on the first getInstance with that call's Context; Contexts passed later are not
     * used.
     */
    static LiveService instance;

    private LiveService(Context context) {
        super(context);
    }

    public static LiveService getInstance(Context context) {
        if (instance == null) {
            instance = new LiveService(context);
        }
        // Cleared on every call, even for an existing instance; the flag is inherited from
        // BaseRequestService, so LoginManager.getInstance clears the same one.
        stopped = false;

        return instance;
    }

    /**
     * Does nothing without an instance or socket; an IOException on close is printed and
     * swallowed.
     */
    public static void closeStreams() {
        if (instance != null && instance.socket != null) {
            try {
                instance.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 进入房间
    public void startLive(int gameId, int roomId, int definition, String token, ResultListener callback) {
        byte[] header = buildHeader(TcpConstants.ENTER_ROOM_REQ);
        // Body: gameId, roomId and definition as int32 each, then the token as a short string, in
        // that order.
        byte[] packet = join(join(join(join(header, intToBytes(gameId)), intToBytes(roomId)), intToBytes(definition)), encodeShortString(token));
        // Room host and port are read at send time, so getRoom() must already be set with at least
        // one port.
        sendRequest(new ReplyCallback(callback), packet, TcpConstants.ENTER_ROOM_RESP, HGRecApplication.getRoom().host, HGRecApplication.getRoom().ports[0]);
    }

    // 观看人数
    public void queryStats(ResultListener callback) {
        byte[] packet = buildHeader(TcpConstants.ROOM_STATS_REQ);
        sendRequest(new StatsCallback(callback), packet, TcpConstants.ROOM_STATS_RESP, HGRecApplication.getRoom().host, HGRecApplication.getRoom().ports[0]);
    }

    // 心跳
    public void keepSocketAlive(ResultListener callback) {
        byte[] packet = buildHeader(TcpConstants.KEEP_ALIVE_REQ);
        sendRequest(new ReplyCallback(callback), packet, TcpConstants.KEEP_ALIVE_RESP, HGRecApplication.getRoom().host, HGRecApplication.getRoom().ports[0]);
    }

    // 更新直播信息
    public void updateLiveInfo(int gameId, String gameName, String roomTitle, String quality, ResultListener callback) {
        byte[] header = buildHeader(TcpConstants.UPDATE_INFO_REQ);
        byte[] packet = join(join(join(join(header, intToBytes(gameId)), encodeShortString(gameName)), encodeShortString(roomTitle)), encodeShortString(quality));
        sendRequest(new ReplyCallback(callback), packet, TcpConstants.UPDATE_INFO_RESP, HGRecApplication.getRoom().host, HGRecApplication.getRoom().ports[0]);
    }

    // 回应: rescode 200 成功, 其它失败
    static class ReplyCallback implements ResultListener {
        final ResultListener callback;

        ReplyCallback(ResultListener callback) {
            this.callback = callback;
        }

        @Override
        public void onDataResult(Object data, int what, String msg) {
            byte[] _data = (byte[]) data;

            // Offset 10 is the int16 rescode: int32 length (4) + int32 uri (4) + int16 appId (2).
            int code = BaseRequestService.readShort(_data, 10);
            if (code == 200) {
                callback.onDataResult(result(_data), code, "成功");
            } else {
                callback.onCodeResult(code, "失败");
            }
        }

        /**
         * Subclass hook; the base passes the whole packet on unchanged.
         */
        Object result(byte[] data) {
            return data;
        }

        @Override
        public void onCodeResult(int resultCode, String errMsg) {
            callback.onCodeResult(resultCode, errMsg);
        }
    }

    // 房间统计回应: int32 观看人数
    static class StatsCallback extends ReplyCallback {

        StatsCallback(ResultListener callback) {
            super(callback);
        }

        @Override
        Object result(byte[] data) {
            StreamStats stats = new StreamStats();
            // The viewer count is the first int32 of the body, at DATA_OFFSET.
            stats.viewerCount = BaseRequestService.readInt(data, BaseRequestService.DATA_OFFSET);
            return stats;
        }
    }
}
