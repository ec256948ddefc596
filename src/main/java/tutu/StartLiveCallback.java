/*
 * Reduces the start-live reply to a ResultEvent on the default EventBus: true for data, false for
 * an error code. The payload, code and message are not passed on.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

import org.greenrobot.eventbus.EventBus;

class StartLiveCallback implements ResultListener {
    final LiveControllerImpl controller;

    StartLiveCallback(LiveControllerImpl controller) {
        this.controller = controller;
    }

    @Override
    public void onDataResult(Object data, int resultCode, String resultMsg) {
        EventBus.getDefault().post(new ResultEvent(true));
    }

    @Override
    public void onCodeResult(int resultCode, String resultMsg) {
        EventBus.getDefault().post(new ResultEvent(false));
    }
}
