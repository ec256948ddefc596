package com.lanvelor.platform.hahaliverec.tcp;

/**
 * TCP 服务器地址与消息号。
 * 包格式见 BaseRequestService: int32 总长 | int32 uri | int16 appId | int16 rescode | byte | 包体(小端)。
 */
public class TcpConstants {
    /** 入口服务器(LoginManager 连接它取得服务器地址) */
    public static final String ENTRY_HOST = "tcp.livesite.example";
    public static final int ENTRY_PORT = 7010;

    /** reset() 时清空 */
    public static String SERVER_IP = "";
    /**
     * Mutable and shared by the whole app; 0 means no backup port is known.
     */
    public static int BACKUP_PORT = 0;

    /** 心跳间隔 */
    public static final long HEARTBEAT_INTERVAL_MS = 30 * 1000L;

    /** 服务器信息: 请求无包体; 回应 int32 0, shortStr host, shortArray ports */
    public static final int SERVER_INFO = 10001;
    /**
     * Requests and their responses come in pairs: the response number is the request number + 1.
     */
    public static final int USER_INFO_REQ = 10002;
    public static final int USER_INFO_RESP = 10003;
    public static final int LOGIN_REQ = 10004;
    public static final int LOGIN_RESP = 10005;
    /** 房间地址: 请求 int32 roomId; 回应 int32 roomId, shortStr host, shortArray ports */
    public static final int ROOM_ADDRESS_REQ = 10006;
    public static final int ROOM_ADDRESS_RESP = 10007;

    /** 进入房间: 请求 int32 gameId, int32 roomId(用户id), int32 definition, shortStr token; 回应 rescode 200 / 403 */
    public static final int ENTER_ROOM_REQ = 20001;
    public static final int ENTER_ROOM_RESP = 20002;
    /** 房间统计: 请求无包体; 回应 int32 观看人数 */
    public static final int ROOM_STATS_REQ = 20003;
    public static final int ROOM_STATS_RESP = 20004;
    /** 房间心跳: 请求无包体; 回应无包体 */
    public static final int KEEP_ALIVE_REQ = 20005;
    public static final int KEEP_ALIVE_RESP = 20006;
    /** 更新直播信息: 请求 int32 gameId, shortStr gameName, shortStr title, shortStr quality; 回应无包体 */
    public static final int UPDATE_INFO_REQ = 20007;
    /**
     * CHAT_PUSH, GIFT_PUSH and AUDIENCE_COUNT_PUSH are passed on by BaseRequestService even when
     * no request is waiting; changing them changes that filter.
     */
    public static final int UPDATE_INFO_RESP = 20008;

    /** 服务器推送: 聊天 int32 from, shortStr icon, shortStr nickname, shortStr text */
    public static final int CHAT_PUSH = 30001;
    /** 服务器推送: 礼物 int32 from, int32 giftId, int32 count, shortStr icon, shortStr nickname */
    public static final int GIFT_PUSH = 30002;
    /** 服务器推送: 观看人数 int32 count */
    public static final int AUDIENCE_COUNT_PUSH = 30003;
}
