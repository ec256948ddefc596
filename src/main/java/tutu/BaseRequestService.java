/*
 * Speaks a binary protocol over one TCP socket: each packet starts with a 4-byte little-endian
 * total length, and the class also has field encoders and decoders and a plain HTTP GET.
 * sendRequest prefixes the packet with its length, registers the listener, and either writes the
 * packet on the open socket or starts a ResponseThread. That thread reconnects if needed, writes
 * the packet, then polls the input, splitting bytes into packets and posting them to the handler
 * as MSG_OK or MSG_FAIL messages tagged with the request URI. Callers and reader threads share the
 * socket, its streams, the endpoint fields, the partial-packet buffer and the current thread. All
 * instances share the static stopped flag and pendingRequests map. After the length, every packet
 * carries the 9 bytes buildHeader produces, so bodies start at DATA_OFFSET.
 */
package tutu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.tcp.ChatBmobObject;
import com.lanvelor.platform.hahaliverec.tcp.DateUtil;
import com.lanvelor.platform.hahaliverec.tcp.HostFilter;
import com.lanvelor.platform.hahaliverec.tcp.NetLog;
import com.lanvelor.platform.hahaliverec.tcp.ResultListener;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BaseRequestService {


    protected static final String TAG = "BaseRequestService";

    public static final int MSG_OK = 0;

    public static final int MSG_FAIL = -1;

    public static int CONNECT_TIMEOUT = 15000;

    /**
     * Bytes before a packet's body: the 4-byte length plus the 9 header bytes from buildHeader
     * (URI 4, app id 2, result code 2, one zero byte), so 4 + 9 = 13.
     */
    public static int DATA_OFFSET = 13;

    /**
     * Milliseconds the reader sleeps after it sees that new data has arrived, before it reads
     * again.
     */
    public static int POLL_INTERVAL = 800;

    public Socket socket = null;

    DataOutputStream outputStream = null;

    DataInputStream dataInput = null;

    Handler handler = new ResponseHandler(this);
    /**
     * Shared by every instance. While true, sendBytes skips writes on an open socket and the
     * reader loop ends at its next check. connect and the reader set it back to false.
     */
    public static boolean stopped = false;

    /**
     * Latest packet and URI given to sendBytes. A new ResponseThread copies pendingData when
     * constructed, and the reader's error path reports pendingUri.
     */
    byte[] pendingData;
    int pendingUri;

    public ResponseThread thread;

    /**
     * Listener per request URI, static so all instances share it. sendBytes adds entries, and the
     * reader needs a non-empty key set to deliver responses that are not pushes.
     */
    static ConcurrentHashMap<Integer, ResultListener> pendingRequests = new ConcurrentHashMap<Integer, ResultListener>();

    /**
     * ip is the endpoint last asked for and connectedIp is the endpoint of the open socket; any
     * mismatch makes sendBytes start a reconnecting thread.
     */
    String ip, connectedIp;

    int port, connectedPort;
    Context context;
    /**
     * Scratch array, reassigned each time the reader drops a handled packet from the front of its
     * data.
     */
    byte[] buffer = new byte[1024];
    // the start of a packet whose rest has not arrived yet
    byte[] partial = new byte[0];
    int readCount = 0;
    InputStream rawInput;

    public BaseRequestService(Context context) {
        this.context = context;
    }

    public void sendRequest(ResultListener loader, byte[] data, int reqUri,
                            String ip, int port) {
        // The length field counts itself: 9 bytes of data give 13, written little-endian as 0D 00
        // 00 00.
        byte[] lenBytes = BaseRequestService.intToBytes(data.length + 4);
        byte[] sendData = BaseRequestService.concat(lenBytes, data);
        Log.v("doRequestparamter", ip + " " + port);

        sendBytes(sendData, reqUri, ip, port, loader);
    }

    /**
     * Afterwards socket is null, so the next sendBytes starts a new thread that connects again.
     */
    public void reset() {
        thread = null; // the reader of the closed connection reports no failure
        closeStreams();
        connectedIp = "";
        connectedPort = 0;
        TcpConstants.SERVER_IP = "";
        TcpConstants.BACKUP_PORT = 0;
    }

    /**
     * Each resource is nulled in a finally block, so a close that throws still leaves the field
     * empty; the socket is closed before the streams.
     */
    private void closeStreams() {
        try {
            if (socket != null && !socket.isClosed()) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            socket = null;
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                outputStream = null;
            }
        }
        if (dataInput != null) {
            try {
                dataInput.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dataInput = null;
            }
        }
    }

    /**
     * Builds the 9 bytes that follow the length field: the URI little-endian, 9999 as 0F 27,
     * result code 200 as C8 00, then a zero byte. A URI of 1 gives 01 00 00 00 0F 27 C8 00 00.
     */
    public static byte[] buildHeader(int reqUri) {
        byte res_data[] = new byte[1];
        res_data[0] = 0x00;
        byte raw_reqUri[] = BaseRequestService.intToBytes(reqUri);
        byte raw_appid[] = BaseRequestService.shortToBytes((short) 9999);
        byte raw_rescode[] = BaseRequestService.shortToBytes((short) 200);
        byte header[] = raw_reqUri;
        header = BaseRequestService.join(header, raw_appid);
        header = BaseRequestService.join(header, raw_rescode);
        header = BaseRequestService.join(header, res_data);
        return header;
    }

    public static byte[] join(byte[] first, byte[] second) {
        return BaseRequestService.concat(first, second);
    }

    /**
     * Reads from DATA_OFFSET: sender id (4 bytes), amount (4), then nickname and icon as
     * 2-byte-length strings. Each string step is its re-encoded byte length plus 2, so a string
     * readShortString could not read moves only 2 bytes.
     */
    public ChatBmobObject parseJoinMessage(byte body[]) {
        int offset = DATA_OFFSET;
        ChatBmobObject msg = new ChatBmobObject();
        int from = BaseRequestService.readInt(body, offset);
        offset += 4;
        int gold = BaseRequestService.readInt(body, offset);
        offset += 4;
        String nickname = readShortString(body, offset);
        offset += nickname.getBytes().length + 2;
        String icon = readShortString(body, offset);
        offset += icon.getBytes().length + 2;
        msg.type = 5;
        // Integer division drops the remainder: gold 25000 shows as 2w.
        msg.setMessage("出资" + gold / 10000 + "w金贝参与众筹");
        msg.setSenderAvatarUrl(icon);
        msg.setSenderNickname(nickname);
        msg.gold = gold;
        msg.setSenderObjectId(from + "");
        msg.setObjectId((from + DateUtil.currentServerMillis()) + "");
        NetLog.log(TAG, "收到参加众筹弹出信息 form=" + from + " icon=" + icon
                + " nickname=" + nickname + " gold=" + gold);
        return msg;
    }

    /**
     * Layout: sender id, then icon, nickname and text as length-prefixed strings. No type is set,
     * so the object keeps whatever type ChatBmobObject starts with.
     */
    public ChatBmobObject parseChatMessage(byte body[]) {

        int offset = DATA_OFFSET;
        ChatBmobObject msg = new ChatBmobObject();

        int from = BaseRequestService.readInt(body, offset);
        offset += 4;
        String icon = readShortString(body, offset);
        offset += icon.getBytes().length + 2;
        String nickname = readShortString(body, offset);
        offset += +nickname.getBytes().length + 2;
        String text = readShortString(body, offset);
        msg.setMessage(text);
        msg.setSenderAvatarUrl(icon);
        msg.setSenderNickname(nickname);
        msg.setSenderObjectId(from + "");
        return msg;
    }

    /**
     * Same layout as a chat message without the text: sender id, icon, nickname. Marked type 2.
     */
    public ChatBmobObject parseNoticeMessage(byte body[]) {
        int offset = DATA_OFFSET;
        ChatBmobObject msg = new ChatBmobObject();
        int from = BaseRequestService.readInt(body, offset);
        offset += 4;
        String icon = readShortString(body, offset);
        offset += icon.getBytes().length + 2;
        String nickname = readShortString(body, offset);
        msg.type = 2;
        msg.setSenderAvatarUrl(icon);
        msg.setSenderNickname(nickname);
        msg.setSenderObjectId(from + "");
        return msg;
    }

    /**
     * Layout: sender id, gift id, icon, nickname. Marked type 3, the same type
     * parseGiftCountMessage uses when it adds a count.
     */
    public ChatBmobObject parseGiftMessage(byte body[]) {
        int offset = DATA_OFFSET;
        ChatBmobObject msg = new ChatBmobObject();
        int from = BaseRequestService.readInt(body, offset);
        offset += 4;
        int giftid = BaseRequestService.readInt(body, offset);
        offset += 4;
        String icon = readShortString(body, offset);
        offset += icon.getBytes().length + 2;
        String nickname = readShortString(body, offset);
        msg.setSenderAvatarUrl(icon);
        msg.setSenderNickname(nickname);
        msg.setSenderObjectId(from + "");
        msg.giftid = giftid;
        msg.type = 3;
        NetLog.log(TAG, "收到礼物\ufffd? form=" + from + " icon=" + icon + " nickname="
                + nickname + " giftid=" + giftid);
        return msg;
    }

    /**
     * Layout: sender id, gift id, send count, icon, nickname; the count goes into num.
     */
    public ChatBmobObject parseGiftCountMessage(byte body[]) {
        int offset = DATA_OFFSET;
        ChatBmobObject msg = new ChatBmobObject();
        int from = BaseRequestService.readInt(body, offset);
        offset += 4;
        int giftid = BaseRequestService.readInt(body, offset);
        offset += 4;
        int sendCount = BaseRequestService.readInt(body, offset);
        offset += 4;
        String icon = readShortString(body, offset);
        offset += icon.getBytes().length + 2;
        String nickname = readShortString(body, offset);
        msg.setSenderAvatarUrl(icon);
        msg.setSenderNickname(nickname);
        msg.setSenderObjectId(from + "");
        msg.num = sendCount;
        msg.giftid = giftid;
        msg.type = 3;
        return msg;
    }

    /**
     * The listener is registered before any write, so a fast reply finds it. A thread is started
     * when no usable socket exists or the endpoint differs; connectedIp is only read once socket
     * is non-null. Otherwise the packet is written on the caller's thread and the running reader
     * gets the reply.
     */
    private void sendBytes(byte data[], int reqUri, String ip, int port,
                           ResultListener loader) {
        pendingRequests.put(reqUri, loader);
        this.ip = ip;
        this.port = port;
        pendingData = data;
        pendingUri = reqUri;
        if (socket == null || socket.isClosed()
                || !connectedIp.equals(ip) || connectedPort != port
                || outputStream == null) {
            // The thread's field initialisers run before this assignment, so the thread captures
            // pendingData and the thread that is still current, which it waits for.
            thread = new ResponseThread();
            thread.start();
        } else {
            // While stopped, the packet is dropped without an error message, and its listener
            // stays registered.
            if (stopped) {
                System.out.println("isStop==true 停止请求");
            } else {
                try {

                    outputStream.write(data);
                } catch (IOException e) {
                    StringWriter errors = new StringWriter();
                    e.printStackTrace(new PrintWriter(errors, true));// ..获得错误信息e
                    System.out.println("onError=" + errors.toString());
                    // A failed write reports MSG_FAIL with the request URI and also posts
                    // FinishEvent on the default EventBus.
                    postError(handler, reqUri, MSG_FAIL);
                    EventBus.getDefault().post(
                            new FinishEvent());
                    NetLog.log(BaseRequestService.TAG,
                            "发\ufffd?? SubcriberTag.RECONNECT_TCP");
                }
            }
        }
    }

    /**
     * arg1 carries the URI and arg2 the code so the handler can route the failure; obj carries the
     * localized failure text.
     */
    private void postError(Handler handler, int reqUri, int rescode) {
        Message m = handler.obtainMessage(MSG_FAIL);
        m.obj = context.getResources().getString(R.string.request_service_fail);
        m.arg1 = reqUri;
        m.arg2 = rescode;
        handler.sendMessage(m);
    }

    private void postDefaultError(Handler handler) {
        Message m = handler.obtainMessage(MSG_FAIL);
        m.obj = context.getResources().getString(R.string.request_service_fail);
        // 0xffffffff is -1 as an int, so arg1 carries no real URI here.
        m.arg1 = 0xffffffff;
        m.arg2 = MSG_FAIL;
        handler.sendMessage(m);
    }

    /**
     * The Socket constructor blocks until connected or failed. The endpoint fields change only
     * once the connection exists, and partial is cleared because leftover bytes belong to the old
     * stream.
     */
    private void connect(String ip, int port) throws UnknownHostException,
            IOException {
        NetLog.log(TAG, "createSocket ip=" + ip + " port=" + port);
        stopped = false;
        socket = new Socket(ip, port);
        socket.setReuseAddress(true);
        connectedIp = ip;
        connectedPort = port;
        outputStream = new DataOutputStream(socket.getOutputStream());
        rawInput = socket.getInputStream();
        dataInput = new DataInputStream(new BufferedInputStream(rawInput));
        partial = new byte[0];
    }

    /**
     * Each thread reconnects if needed, writes its captured packet, waits for the previous reader,
     * then polls the input until it is stopped, replaced, the stream ends or an exception is
     * thrown.
     */
    public class ResponseThread extends Thread {
        // the request this thread was started for
        final byte[] sendData = pendingData;
        // the thread started before this one: it stops reading at its next wait, and this one reads after it
        ResponseThread previous = thread;

        @Override
        public void run() {
            super.run();
            try {
                // Locking the service makes the check and reconnect of two starting threads happen
                // one after the other.
                synchronized (BaseRequestService.this) {
                    if (socket == null || socket.isClosed()) {
                        System.out.println("socket为空或已关闭重连");
                        reconnect();
                    }
                    // Also covers a socket that is open but connected to an older endpoint.
                    if (!connectedIp.equals(ip) || connectedPort != port) {
                        reconnect();
                    }
                }
                Thread.sleep(80, 0);
                outputStream.write(sendData);
                // Until the previous reader returns (at its wait check, at end of stream or on an
                // exception), it reads and dispatches any replies that arrive, including replies
                // to this packet.
                if (previous != null) {
                    previous.join();
                    previous = null;
                }
                stopped = false;
                readLoop:
                while (!stopped) {
                    while (true) {
                        while (dataInput.available() != 0) {
                            Log.v("AccountService", "跳出了等待循环："
                                    + dataInput.available());

                            // Reads only what is already available, so readFully does not block;
                            // leftover bytes from the last pass are put in front.
                            int allLength = dataInput.available();

                            byte[] din = new byte[allLength];

                            dataInput.readFully(din);
                            Log.v("din", "din.readFully");
                            din = concat(partial, din);
                            allLength = din.length;
                            partial = new byte[0];
                            // Split the received bytes into length-prefixed packets
                            while (true) {
                                // readInt gives 0 when fewer than 4 bytes remain, which leads to
                                // the incomplete branch below. Example: 10 00 00 00 means a
                                // 16-byte packet; with 20 bytes buffered it is handled and 4
                                // remain.
                                int checkLength = readInt(din, 0);
                                Log.v("AccountService", "backLength"+allLength);
                                Log.v("AccountService", "checkLength" + checkLength);
                                if (allLength >= checkLength&&checkLength>0) {

                                    int reqUri =readInt(din, 4);
                                    Log.v("din", "有走到这里吗？");
                                    Log.v("AccountService", "eeeeeeee");
                                    Set<Integer> resUriSet = pendingRequests.keySet();


                                    // A packet is processed only when some listener is registered
                                    // or its URI is one of the three push kinds; otherwise the
                                    // last branch drops it.
                                    if ( resUriSet.size() != 0 || reqUri == TcpConstants.CHAT_PUSH
                                            || reqUri == TcpConstants.GIFT_PUSH
                                            || reqUri == TcpConstants.AUDIENCE_COUNT_PUSH) {
                                        if (!resUriSet.contains(reqUri)
                                                && reqUri != TcpConstants.CHAT_PUSH
                                                && reqUri != TcpConstants.GIFT_PUSH
                                                && reqUri != TcpConstants.AUDIENCE_COUNT_PUSH) {
                                            Log.v("AccountService", "backLength"+allLength);
                                            Log.v("AccountService", "checkLength" + checkLength);
                                            // Skip a packet nobody is waiting for
                                            if(allLength-checkLength>0) {
                                                buffer = new byte[allLength
                                                        - checkLength];
                                                for (int i = checkLength; i < allLength;
                                                     i++) {
                                                    buffer[i - checkLength] = din[i];
                                                }
                                                din = buffer;
                                                allLength = din.length;

                                            }
                                            else{
                                                // Nothing follows this packet, so go back and wait
                                                // for more data.
                                                continue readLoop;
                                            }

                                        } else {
                                            Log.v("AccountService", "resUriSet不包含backuri");
                                            // The result code is at bytes 10 and 11, after length
                                            // (4), URI (4) and app id (2), read as a signed
                                            // little-endian short.
                                            byte[] resCode=new byte[2]  ;
                                            for(int i=10;i<12;i++){
                                                resCode[i-10]=din[i];
                                            }
                                            int checkCode=bytesToShort(resCode);
                                            Log.v("AccountService", "得到rescode:"+checkCode);
                                            // 200, 403, 404, 414 and 420 reach the handler as
                                            // MSG_OK with the buffer as obj. 419 goes as MSG_FAIL
                                            // with the code in arg2 and no obj. Any other code
                                            // sends nothing and the packet is just dropped.
                                            if(checkCode==200||checkCode==403||checkCode==404){
                                                Log.v("AccountService", "得到rescode:"+din);
                                                Message m = handler
                                                        .obtainMessage(MSG_OK);
                                                // obj is the whole remaining buffer starting at this
                                                // packet and may hold later packets too. din is
                                                // replaced right after, so the sent array is not
                                                // changed.
                                                m.obj = din;
                                                m.arg1 = reqUri;
                                                handler.sendMessage(m);
                                            }
                                            else if(checkCode==419){
                                                Message m = handler
                                                        .obtainMessage(MSG_FAIL);

                                                Log.v("AccountService", "短信超限制了");
                                                m.arg1 = reqUri;
                                                m.arg2 = checkCode;
                                                handler.sendMessage(m);
                                            }
                                            else if(checkCode==414){
                                                Message m = handler
                                                        .obtainMessage(MSG_OK);
                                                m.obj = din;
                                                m.arg1 = reqUri;
                                                handler.sendMessage(m);
                                            }

                                            else if(checkCode==420){
                                                Message m = handler
                                                        .obtainMessage(MSG_OK);
                                                m.obj = din;
                                                m.arg1 =  reqUri;
                                                handler.sendMessage(m);
                                            }

                                            // Drops this packet from the front: with 20 bytes and
                                            // a 16-byte packet, the 4 trailing bytes become the
                                            // new din.
                                            buffer = new byte[allLength
                                                    - checkLength];
                                            for (int i = checkLength; i < allLength;
                                                 i++) {
                                                buffer[i - checkLength] = din[i];
                                            }
                                            din = buffer;
                                            allLength = din.length;
                                            if (allLength <= 0) {
                                                continue readLoop;
                                            }
                                        }
                                    } else {
                                        Log.v("AccountService", "resUriSet.size为0");
                                        // Same drop as above, done with copyFrom.
                                        din = copyFrom(din, checkLength);
                                        allLength = din.length;
                                        if (allLength <= 0) {
                                            continue readLoop;
                                        }
                                    }
                                } else {
                                    // wait for the rest of a packet that has not fully arrived
                                    if (allLength < 4 || checkLength > allLength) {
                                        partial = din;
                                    }
                                    // When neither condition holds (at least 4 bytes but a length
                                    // of zero or less), partial stays empty and the buffered bytes
                                    // are discarded.
                                    continue readLoop;
                                }


                            }
                        }
                        NetLog.log(TAG, "等待返回\ufffd? isStop=" + stopped);
                        // Returns when stopped, or when a newer thread replaced this one or reset
                        // cleared it; the newer reader joins on this one and then takes over.
                        if (stopped || thread != this) {
                            return;
                        }
                        // read blocks until a byte or end of stream arrives; mark and reset put
                        // that byte back so the next available() counts it.
                        dataInput.mark(1);
                        if (dataInput.read() < 0) {// 服务器关闭了连接
                            EventBus.getDefault().post(new FinishEvent());
                            return;
                        }
                        dataInput.reset();
                        // Waits POLL_INTERVAL ms so the next pass reads in one go whatever arrived
                        // during that time.
                        Thread.sleep(POLL_INTERVAL, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter errors = new StringWriter();
                e.printStackTrace(new PrintWriter(errors, true));// ..获得错误信息e
                System.out.println("onError=" + errors.toString());
                // Only the current reader reports, and it reports pendingUri, the URI of the
                // latest sendBytes call, which may differ from the packet this thread wrote.
                if (thread == this) {
                    postError(handler, pendingUri, MSG_FAIL);
                }
            }
        }

        /**
         * For a blocked host it posts FinishEvent instead of connecting and leaves the existing
         * socket fields as they are.
         */
        private void reconnect() throws UnknownHostException, IOException {
            if (!HostFilter.isBlocked(ip)) {
                closeStreams();
                connect(ip, port);
            } else {
                EventBus.getDefault().post(
                        new FinishEvent());
                NetLog.log(BaseRequestService.TAG,
                        "发\ufffd?? SubcriberTag.RECONNECT_TCP");
            }
        }
    }

    public static byte asByte(byte b) {
        return b;
    }

    /**
     * Keeps the low 8 bits as a non-negative value: (short) -1 gives 255.
     */
    public static short unsignedByte(short b) {
        return (short) (b & 0xff);
    }

    /**
     * Keeps the low 16 bits: -1 gives 65535.
     */
    public static int toUnsignedShort(int sh) {
        return sh & 0xffff;
    }

    /**
     * Two lowercase hex digits per byte, zero-padded: {0x0A, (byte) 0xFF} gives "0aff". Null or
     * empty input gives null.
     */
    public static String toHexString(byte[] data) {
        String hexStr = null;

        StringBuilder sb = new StringBuilder("");
        if (null == data || data.length <= 0) {
            return null;
        }
        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        hexStr = sb.toString();

        return hexStr;
    }

    /**
     * Neither input may be null; x comes first in the result.
     */
    public static byte[] concat(byte[] x, byte[] y) {
        byte z[] = new byte[x.length + y.length];

        System.arraycopy(x, 0, z, 0, x.length);
        System.arraycopy(y, 0, z, x.length, y.length);

        return z;
    }

    /**
     * Returns the bytes from offset to the end. An offset equal to the length gives an empty
     * array; a larger one makes the size negative and throws.
     */
    public static byte[] copyFrom(byte[] data, int offset) {
        byte[] re = new byte[data.length - offset];
        for (int i = offset; i < data.length; i++) {
            re[i - offset] = data[i];
        }
        return re;
    }

    /**
     * Little-endian, lowest byte first. Each step keeps only the low byte before shifting, so
     * negative values round-trip through bytesToLong.
     */
    public static byte[] longToBytes(long iOutcome) {
        long tmp = 0;
        byte[] bLocalArr = new byte[8];
        for (int i = 0; i < bLocalArr.length; i++) {
            tmp = (0xFF & iOutcome);
            bLocalArr[i] = new Long(tmp).byteValue();
            iOutcome = iOutcome >> 8;
        }
        return bLocalArr;
    }

    /**
     * Inverse of longToBytes; needs at least 8 bytes and ignores any beyond.
     */
    public static long bytesToLong(final byte[] init) {
        long ans = 0; // must be long, int will overflow
        ans += init[0] & 0xFF;
        ans += ((long) (init[1] & 0xFF)) << 8;
        ans += ((long) (init[2] & 0xFF)) << 16;
        ans += ((long) (init[3] & 0xFF)) << 24;
        ans += ((long) (init[4] & 0xFF)) << 32;
        ans += ((long) (init[5] & 0xFF)) << 40;
        ans += ((long) (init[6] & 0xFF)) << 48;
        ans += ((long) (init[7] & 0xFF)) << 56;
        return ans;
    }

    /**
     * Little-endian: 0x01020304 becomes {04, 03, 02, 01}, and -1 becomes four 0xFF bytes.
     */
    public static byte[] intToBytes(int iOutcome) {
        int tmp = 0;
        byte[] bLocalArr = new byte[4];
        for (int i = 0; i < bLocalArr.length; i++) {
            tmp = (0xFF & iOutcome);
            bLocalArr[i] = new Integer(tmp).byteValue();
            iOutcome = iOutcome >> 8;
        }
        return bLocalArr;
    }

    /**
     * Inverse of intToBytes; reads only the first four bytes, so data must hold at least four.
     */
    public static int bytesToInt(byte[] data) {
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8)
                | ((data[2] & 0xFF) << 16) | ((data[3] & 0xFF) << 24);

    }

    /**
     * Little-endian: 9999 (0x270F) becomes {0F, 27}.
     */
    public static byte[] shortToBytes(short iOutcome) {
        short Value = iOutcome;
        short tmp = 0;
        byte[] bLocalArr = new byte[2];
        for (int i = 0; i < bLocalArr.length; i++) {
            tmp = (short) (0xFF & Value);
            bLocalArr[i] = new Integer(tmp).byteValue();
            Value = (short) (Value >> 8);
        }

        return bLocalArr;
    }

    /**
     * The result is signed: {0xFF, 0x7F} gives 32767 and {0x00, 0x80} gives -32768.
     */
    public static short bytesToShort(byte[] b) {
        return (short) ((b[0] & 0xff) | (b[1] & 0xff) << 8);
    }

    /**
     * A 2-byte little-endian length, then the default-charset bytes: "abc" gives 03 00 61 62 63.
     * Lengths above 32767 become negative in the cast, and readShortString, which reads the length
     * signed, returns empty for them.
     */
    public static byte[] encodeShortString(String s) {
        byte bytes[] = s.getBytes();
        return concat(shortToBytes((short) bytes.length),
                bytes);
    }

    /**
     * Same with a 4-byte length, the form readIntString reads.
     */
    public static byte[] encodeIntString(String s) {
        byte bytes[] = s.getBytes();
        return concat(intToBytes(bytes.length), bytes);
    }

    public static byte[] byteToBytes(byte b) {
        byte bytes[] = new byte[1];
        bytes[0] = b;
        return bytes;
    }

    /**
     * Returns null, not an empty array, when the length field or body does not fit, when offset
     * exceeds 5000, or when the signed length is zero or negative (any length of 0x8000 or more).
     * Example: 03 00 41 42 43 at offset 0 gives {41, 42, 43}.
     */
    public byte[] readPayload(byte[] data, int offset) {
        byte[] re = null;
        byte lenBytes[] = new byte[2];
        int len = data.length;
        if (len < offset + lenBytes.length) {
            return re;
        }
        if (offset > 5000) {
            return re;
        }
        System.arraycopy(data, offset, lenBytes, 0, lenBytes.length);
        short textLength = bytesToShort(lenBytes);
        if (len < offset + 2 + textLength) {
            return re;
        }
        if (textLength <= 0) {
            return re;
        }
        if (data.length <= (offset + 2 + textLength) - (offset + 2)) {
            return re;
        }
        re = new byte[textLength];
        System.arraycopy(data, offset + 2, re, 0, textLength);
        return re;
    }

    /**
     * Same checks as readPayload, but it returns an empty string on failure and decodes with the
     * platform default charset. Callers that advance by the re-encoded length plus 2 therefore
     * move 2 bytes past a field that failed.
     */
    public String readShortString(byte[] data, int offset) {
        String re = "";
        byte lenBytes[] = new byte[2];
        int len = data.length;
        if (len < offset + lenBytes.length) {
            return re;
        }
        if (offset > 5000) {
            return re;
        }
        for (int i = offset; i < offset + lenBytes.length; i++) {
            lenBytes[i - offset] = data[i];
        }
        short textLength = bytesToShort(lenBytes);
        if (len < offset + 2 + textLength) {
            return re;
        }
        if (textLength <= 0) {
            return re;
        }
        if (data.length <= (offset + 2 + textLength) - (offset + 2)) {
            return re;
        }
        byte textBytes[] = new byte[textLength];
        for (int i = offset + 2; i < offset + 2 + textLength; i++) {
            textBytes[i - (offset + 2)] = data[i];
        }
        re = new String(textBytes);
        return re;
    }

    /**
     * No bounds checks: a length field or body past the end throws ArrayIndexOutOfBoundsException,
     * and a non-positive length gives null.
     */
    public byte[] readShortBytes(byte[] data, int offset) {
        byte[] re = null;
        byte lenBytes[] = new byte[2];
        for (int i = offset; i < offset + lenBytes.length; i++) {
            lenBytes[i - offset] = data[i];
        }
        short textLength = bytesToShort(lenBytes);
        if (textLength <= 0) {
            return re;
        }

        re = new byte[textLength];
        for (int i = offset + 2; i < offset + 2 + textLength; i++) {
            re[i - (offset + 2)] = data[i];
        }

        return re;
    }

    /**
     * Version with a 4-byte length and no bounds checks: a non-positive length gives an empty
     * string, and a body past the end throws.
     */
    public String readIntString(byte[] data, int offset) {
        String re = "";
        byte lenBytes[] = new byte[4];
        for (int i = offset; i < offset + lenBytes.length; i++) {
            lenBytes[i - offset] = data[i];
        }
        int textLength = bytesToInt(lenBytes);

        if (textLength <= 0) {
            return re;
        }
        byte textBytes[] = new byte[textLength];
        for (int i = offset + 4; i < offset + 4 + textLength; i++) {
            textBytes[i - (offset + 4)] = data[i];
        }
        re = new String(textBytes);
        return re;
    }

    /**
     * Returns 0 instead of throwing when fewer than 4 bytes remain or offset exceeds 5000; the
     * reader treats that 0 as an incomplete packet.
     */
    public static int readInt(byte[] data, int offset) {
        int re = 0;
        byte bytes[] = new byte[4];
        int len = data.length;
        if (len < offset + 4) {
            return re;
        }
        if (offset > 5000) {
            return re;
        }
        for (int i = offset; i < offset + 4; i++) {
            bytes[i - offset] = data[i];
        }
        re = bytesToInt(bytes);
        return re;
    }

    /**
     * No bounds checks; the short is sign-extended, so FF FF gives -1.
     */
    public static int readShort(byte[] data, int offset) {
        int re = 0;
        byte bytes[] = new byte[2];
        for (int i = offset; i < offset + 2; i++) {
            bytes[i - offset] = data[i];
        }
        re = bytesToShort(bytes);
        return re;
    }

    /**
     * Layout: a 4-byte count, then that many little-endian shorts. Returns an empty array when no
     * byte follows the count, when the count is zero or negative, or when any element runs past
     * the end. Example: 02 00 00 00 01 00 02 00 gives {1, 2}.
     */
    public static short[] readShortArray(byte[] data, int offset) {
        short re[] = null;
        byte bytes[] = new byte[4];
        int len = data.length;
        if (len <= offset + 4) {
            return new short[0];
        }
        for (int i = offset; i < offset + 4; i++) {
            bytes[i - offset] = data[i];
        }
        int lengthCount = bytesToInt(bytes);
        if (lengthCount > 0) {
            re = new short[lengthCount];
            for (int i = 0; i < lengthCount; i++) {
                byte textByte[] = new byte[2];
                if (len <= offset + 4 + i * 2 + 1) {
                    return new short[0];
                }
                textByte[0] = data[offset + 4 + i * 2];
                textByte[1] = data[offset + 4 + i * 2 + 1];
                re[i] = bytesToShort(textByte);
            }
        } else {
            re = new short[0];
        }
        return re;
    }

    /**
     * Returns the body only for HTTP 200, read as UTF-8 and joined without line breaks, since
     * readLine strips them. Any other status, or an I/O or URL error, gives an empty string.
     */
    public String httpGet(String urlPath) {
        URL url;
        try {
            url = new URL(urlPath);
            HttpURLConnection httpURLConnection = (HttpURLConnection) url
                    .openConnection();
            int responseCode = httpURLConnection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = httpURLConnection.getInputStream();
                BufferedReader br = new BufferedReader(new InputStreamReader(
                        inputStream, "utf-8"));
                StringBuilder strBuilder = new StringBuilder();
                String line;
                while ((line = br.readLine()) != null) {
                    strBuilder.append(line);
                }
                inputStream.close();
                return strBuilder.toString();
            }
        } catch (MalformedURLException e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors, true));// ..获得错误信息e
            System.out.println("GetNetIp报错:" + errors.toString());
        } catch (IOException e) {
            StringWriter errors = new StringWriter();
            e.printStackTrace(new PrintWriter(errors, true));// ..获得错误信息e
            System.out.println("GetNetIp报错:" + errors.toString());
        }
        return "";
    }
}
