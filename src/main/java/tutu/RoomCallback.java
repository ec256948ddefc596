/*
 * Posts a RoomEvent for the room-address reply. On data it carries the address. On an error code
 * it uses the no-argument constructor, which leaves room null so subscribers can test for failure.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

import org.greenrobot.eventbus.EventBus;

class RoomCallback implements ResultListener {
    final AccountPresenterImpl presenter;

    RoomCallback(AccountPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataResult(Object data, int resultCode, String resultMsg) {
        RoomAddress room = (RoomAddress)data;
        EventBus.getDefault().post(new RoomEvent(room));
    }

    @Override
    public void onCodeResult(int resultCode, String resultMsg) {
        EventBus.getDefault().post(new RoomEvent());
    }
}
