/*
 * Turns the HTTP login reply into a LoginEvent on the default EventBus. On success it posts the
 * token and master flag from the bean's data. On failure it shows the error text in a toast and
 * posts an empty token with flag 0, so subscribers hear back either way.
 */
package tutu;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.HttpLoginBean;

import org.greenrobot.eventbus.EventBus;

class LoginHttpCallback implements HttpCallback {
    final AccountPresenterImpl presenter;

    LoginHttpCallback(AccountPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(BaseBean result) {
        HttpLoginBean bean = (HttpLoginBean)result;
        EventBus.getDefault().post(new LoginEvent(bean.getData().getAccess_token(), bean.getData().getIs_master()));
    }

    @Override
    public void onFailure(String errorMsg) {
        Toast.makeText(presenter.context, errorMsg, Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new LoginEvent("", 0));
    }
}
