/*
 * Runs on the main looper and routes what the read thread sends: MSG_OK holds the packet in obj
 * and its message number in arg1, while MSG_FAIL holds an error code in arg2 and text in obj.
 * Chat, gift and audience-count pushes become EventBus posts; any other number goes to the
 * listener waiting for it in pendingRequests.
 */
package tutu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvelor.platform.hahaliverec.tcp.ChatBmobObject;
import com.lanvelor.platform.hahaliverec.tcp.ResultListener;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * 把读线程收到的包交给等待的回调, 服务器推送的聊天/礼物/人数转成事件
 */
class ResponseHandler extends Handler {

    /** 礼物id对应的名称, 未知的id显示"礼物" */
    static final String[] GIFT_NAMES = {"礼物", "鲜花", "掌声", "啤酒", "跑车", "火箭"};

    final BaseRequestService service;

    ResponseHandler(BaseRequestService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == BaseRequestService.MSG_OK) {
            byte[] data = (byte[]) msg.obj;
            if (msg.arg1 == TcpConstants.CHAT_PUSH) {
                ChatBmobObject chat = service.parseChatMessage(data);
                // A chat push is posted as a StreamConfig that carries only the nickname and the
                // message.
                StreamConfig config = new StreamConfig();
                config.nickname = chat.getSenderNickname();
                config.message = chat.getMessage();
                EventBus.getDefault().post(config);
            } else if (msg.arg1 == TcpConstants.GIFT_PUSH) {
                ChatBmobObject gift = service.parseGiftCountMessage(data);
                EventBus.getDefault().post(new PresentEvent(gift.getSenderNickname(), getGiftName(gift.giftid), gift.num));
            } else if (msg.arg1 == TcpConstants.AUDIENCE_COUNT_PUSH) {
                EventBus.getDefault().post(new ValueHolder(BaseRequestService.readInt(data, BaseRequestService.DATA_OFFSET)));
            } else {
                // remove, not get: each reply uses up its listener, so a later packet with the
                // same number finds none and is dropped.
                ResultListener listener = BaseRequestService.pendingRequests.remove(msg.arg1);
                if (listener != null) {
                    listener.onDataResult(data, BaseRequestService.readShort(data, 10), "");
                }
            }
        } else if (msg.what == BaseRequestService.MSG_FAIL) {
            ResultListener listener = BaseRequestService.pendingRequests.remove(msg.arg1);
            if (listener != null) {
                listener.onCodeResult(msg.arg2, (String) msg.obj);
            }
        }
    }

    /**
     * Index 0 doubles as the fallback: 3 gives "啤酒", while 0, negatives and 6 or more give "礼物".
     */
    static String getGiftName(int giftId) {
        if (giftId > 0 && giftId < GIFT_NAMES.length) {
            return GIFT_NAMES[giftId];
        }
        return GIFT_NAMES[0];
    }
}
