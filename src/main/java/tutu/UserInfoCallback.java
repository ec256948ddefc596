/*
 * Turns the user-info reply into a UserInfoEvent. On success it carries the parsed bean. On
 * failure it shows a toast with the error and posts an event holding null, so subscribers check
 * userInfo for null.
 */
package tutu;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.UserInfoBean;

import org.greenrobot.eventbus.EventBus;

class UserInfoCallback implements HttpCallback {
    final AccountPresenterImpl presenter;

    UserInfoCallback(AccountPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseBean result) {
        EventBus.getDefault().post(new UserInfoEvent((UserInfoBean)result));
    }

    @Override
    public void onFailure(String errorMsg) {
        Toast.makeText(presenter.context, errorMsg, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new UserInfoEvent(null));
    }
}
