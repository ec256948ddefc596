/*
 * Declares only the listener through which push-stream status is reported; each status callback
 * gets a message string, while onOutputFps passes the output frame rate.
 */
package tutu;

/**
 * 推流客户端的状态回调
 */
public class PushClient {

    public interface PushListener {
        /** 正在连接 */
        void onConnecting(String msg);

        /** 已连接, 开始推流 */
        void onConnected(String msg);

        /** 视频数据已发送 */
        void onFirstFrameSent(String msg);

        /** 音频数据已发送 */
        void onSendFailed(String msg);

        /** 推流已停止 */
        void onLiveStarted(String msg);

        /** 连接已断开 */
        void onInterrupted(String msg);

        void onOutputFps(double fps);
    }
}
