/*
 * Turns the play-address reply into a PlayUrlEvent. It posts the bean's play URL when data is
 * present and an empty string otherwise, and also on failure, so an empty playUrl means no
 * address.
 */
package tutu;

import android.util.Log;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.PlayAddressBean;

import org.greenrobot.eventbus.EventBus;

class PlayAddressCallback implements HttpCallback {
    final AccountPresenterImpl presenter;

    PlayAddressCallback(AccountPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseBean result) {
        PlayAddressBean bean = (PlayAddressBean)result;
        if(bean.getData()!=null){
            String url = bean.getData().getPlay_url();
            Log.v("requestVideoPath", url);
            EventBus.getDefault().post(new PlayUrlEvent(url));
        } else {
            EventBus.getDefault().post(new PlayUrlEvent(""));
        }
    }

    @Override
    public void onFailure(String errorMsg) {
        EventBus.getDefault().post(new PlayUrlEvent(""));
    }

}
