/*
 * Builds and sends request packets for server info, login, user info, public key and room address.
 * Each goes through sendRequest to the push config host on its first port. Every packet is a
 * buildHeader header followed by fields joined in order. A matching callback class parses each
 * reply, except in getServerInfo, which passes the caller's listener directly. A single shared
 * instance lives in a static field, and closeStreams closes its socket.
 */
package tutu;

import android.content.Context;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.tcp.HostFilter;
import com.lanvelor.platform.hahaliverec.tcp.NetLog;
import com.lanvelor.platform.hahaliverec.tcp.ResultListener;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import java.io.IOException;

/**
 * 请求接口
 */
public class RequestService extends BaseRequestService {

    static RequestService instance;
    private RequestService(Context context) {
        super(context);

        this.context = context;
    }

    Context context;

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore it. Each call also clears the static stopped flag.
     */
    public static RequestService getInstance(Context context){
        if(instance == null){
            instance = new RequestService(context);
        }
        stopped = false;

        return instance;
    }

   /**
    * Does nothing when there is no instance or socket yet. A failed close is only printed.
    */
   public static void closeStreams() {
      if (instance!=null && instance.socket!=null) {
            try {
               instance.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    public void getServerInfo(ResultListener callback) {
        byte[] packet = buildHeader(TcpConstants.SERVER_INFO);
        sendRequest(callback, packet, TcpConstants.SERVER_INFO, HGRecApplication.getPushConfig().host, HGRecApplication.getPushConfig().ports[0]);
    }

    public void fetchUserInfo(int uid,ResultListener callback) {
        int sequenceId = TcpConstants.USER_INFO_REQ;
        byte[] header = buildHeader(sequenceId);
        // The body is the 4-byte uid. The reply is awaited under USER_INFO_RESP and reduced by
        // TokenCallback to one string.
        byte[] packet = join(header, intToBytes(uid));
        // 获取用户信息
        sendRequest(new TokenCallback(this,callback), packet, TcpConstants.USER_INFO_RESP, HGRecApplication.getPushConfig().host, HGRecApplication.getPushConfig().ports[0]);
    }

   //登录
    public void login(String username, String password, ResultListener callback) {
      int sequenceId = TcpConstants.LOGIN_REQ;
      if (HostFilter.isEmpty(password)) {
         NetLog.log("BaseRequestService", "第三方账户登录 account=" + username);
      } else {
         NetLog.log("BaseRequestService", "用户名登录 account=" + username);
      }

      byte[] header = buildHeader(sequenceId);
      byte[] packet;
      // An empty password sends a short 1 in the password's place, then the username and type byte
      // 3. Otherwise the password, the username and type byte 0 follow the header.
      if (HostFilter.isEmpty(password)) {
         byte addType = 3;
         packet = join(join(join(header, shortToBytes((short)1)), encodeShortString(username)), byteToBytes(addType));
         NetLog.log("BaseRequestService", "addType=3");
      } else {
         byte addType = 0;
         packet = join(join(join(header, encodeShortString(password)), encodeShortString(username)), byteToBytes(addType));
         NetLog.log("BaseRequestService", "addType=1");
      }

        sendRequest(new LoginReplyCallback(this,callback), packet, TcpConstants.LOGIN_RESP, HGRecApplication.getPushConfig().host, HGRecApplication.getPushConfig().ports[0]);
    }

    public void getPublicKey(String appId, int uid, ResultListener callback) {
        // The same id builds the header and is passed to sendRequest as the expected reply id.
        int sequenceId = 15108;
        byte[] header = buildHeader(sequenceId);
        byte[] packet = join(join(header, encodeShortString(appId)), intToBytes(uid));
        sendRequest(new PublicKeyCallback(this,callback), packet, sequenceId, HGRecApplication.getPushConfig().host, HGRecApplication.getPushConfig().ports[0]);
    }


    public void getRoomAddress(int roomid, ResultListener callback) {
        int sequenceId = TcpConstants.ROOM_ADDRESS_REQ;
        byte[] header = buildHeader(sequenceId);
        byte[] packet = join(header, intToBytes(roomid));
        sendRequest(new RoomAddressCallback(this,callback), packet, TcpConstants.ROOM_ADDRESS_RESP, HGRecApplication.getPushConfig().host, HGRecApplication.getPushConfig().ports[0]);
    }
}
