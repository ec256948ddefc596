/*
 * Handles the socket login reply. On data, it stores the reply as the presenter's UserSession and
 * shows a toast. On an error code, it picks the toast text by code: 404 gets its own message, 403
 * and 414 share one, and any other code, such as 500, gets a generic text with the code and server
 * message appended.
 */
package tutu;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

class LoginCallback implements ResultListener {
    final AccountPresenterImpl presenter;

    LoginCallback(AccountPresenterImpl presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDataResult(Object data, int resultCode, String resultMsg) {
        presenter.session = (UserSession)data;
        Toast.makeText(presenter.context, "登录成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeResult(int resultCode, String resultMsg) {
        if (resultCode == 404) {
            Toast.makeText(presenter.context, "用户不存在", Toast.LENGTH_SHORT).show();
        } else if (resultCode == 403 || resultCode == 414) {
            Toast.makeText(presenter.context, "帐号或密码错误", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(presenter.context, "登录失败:" + resultCode + resultMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
