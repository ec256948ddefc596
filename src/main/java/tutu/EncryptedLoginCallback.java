/*
 * First step of the socket login. On data, it treats the reply as the key bytes and has the
 * presenter encrypt and send the password. On an error code, it reports through a LoginCallback,
 * so both login steps show the same error toasts.
 */
package tutu;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

class EncryptedLoginCallback implements ResultListener {
    final AccountPresenterImpl presenter;
    final LoginRequest request;

    EncryptedLoginCallback(AccountPresenterImpl presenter, LoginRequest request) {
        this.presenter = presenter;
        this.request = request;
    }

    @Override
    public void onDataResult(Object data, int resultCode, String resultMsg) {
        byte[] key = (byte[])data;
        presenter.loginWithEncryptedPassword(request, key);
    }

    @Override
    public void onCodeResult(int resultCode, String resultMsg) {
        new LoginCallback(presenter).onCodeResult(resultCode, resultMsg);
    }
}
