/*
 * Sends each account request through either an HTTP request object or the RequestService socket
 * client. Each reply goes to a callback that holds this presenter. Socket login takes two steps:
 * loginTcp asks getPublicKey for key bytes, EncryptedLoginCallback passes them into
 * loginWithEncryptedPassword, and that method encrypts the password and sends the login.
 * LoginCallback stores the resulting UserSession in the session field; callbacks read context
 * through the package-visible fields.
 */
package tutu;

import android.content.Context;

import com.lanvelor.platform.hahaliverec.http.APIRequest;
import com.lanvelor.platform.hahaliverec.http.APIRequestFactory;
import com.lanvelor.platform.hahaliverec.util.EncodeUtils;

import java.io.UnsupportedEncodingException;

public class AccountPresenterImpl implements AccountPresenter {
    public static final String DEFAULT_PASSWORD = "123456";

    /**
     * Package-visible so the callbacks can show toasts with it.
     */
    Context context;
    private APIRequest apiRequest;
    private RequestService socketClient;
    /**
     * Stays null until a socket login returns data; LoginCallback sets it.
     */
    UserSession session = null;

    public AccountPresenterImpl(Context context) {
        this.context = context;
        socketClient = RequestService.getInstance(context);
    }
    @Override
    public void loginHttp(LoginRequest request) {
        // A new request object is made for each call and kept in apiRequest, which loadPlayAddress
        // later reuses.
        apiRequest = APIRequestFactory.newRequest(context);
        apiRequest.loginHttp(request.account, request.password, new LoginHttpCallback(this));
    }
    @Override
    public void loadUserInfo(String token) {
        apiRequest = APIRequestFactory.newRequest(context);
        apiRequest.getUserInfo(token, new UserInfoCallback(this));
    }
    @Override
    public void loginTcp(LoginRequest request){
        socketClient = RequestService.getInstance(context);
        socketClient.getPublicKey(request.account, 1, new EncryptedLoginCallback(this, request));
    }
    @Override
    public void loginWithEncryptedPassword(LoginRequest request, byte[] key) {
        String password = null;
        try {
            // The password is UTF-8 encoded, then encrypted with the key bytes from the first
            // login step; if the encoding is unsupported, the method returns without sending
            // anything.
            password = EncodeUtils.encrypt(request.password.getBytes("utf-8"), key);
        } catch (UnsupportedEncodingException e) {
            return;
        }

        socketClient = RequestService.getInstance(context);
        socketClient.login(request.account, password, new LoginCallback(this));
    }

    @Override
    public void loadRoomAddress(int roomId) {
        socketClient = RequestService.getInstance(context);
        socketClient.getRoomAddress(roomId, new RoomCallback(this));
    }

    @Override
    public void loadPlayAddress(String mobileUid, int phoneType) {
        // Needs apiRequest set by an earlier loginHttp or loadUserInfo call, because this method
        // does not create one.
        apiRequest.getPlayAddress(mobileUid, phoneType, new PlayAddressCallback(this));
    }

    @Override
    public void release() {
        socketClient.closeStreams();
    }
}
