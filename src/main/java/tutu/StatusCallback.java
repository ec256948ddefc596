/*
 * Posts the stats reply itself, cast to StreamStats, on the default EventBus. An error code is
 * ignored, so subscribers get nothing when a query fails.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

import org.greenrobot.eventbus.EventBus;

class StatusCallback implements ResultListener {
    final LiveControllerImpl controller;

    StatusCallback(LiveControllerImpl controller) {
        this.controller = controller;
    }

    @Override
    public void onDataResult(Object data, int resultCode, String resultMsg) {
        StreamStats stats = (StreamStats)data;
        EventBus.getDefault().post(stats);
    }

    @Override
    public void onCodeResult(int resultCode, String resultMsg) {

    }
}
