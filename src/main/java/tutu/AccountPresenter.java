/*
 * Contract for the account steps: HTTP or socket login, loading user info, loading room and play
 * addresses, and releasing the socket streams.
 */
package tutu;

public interface AccountPresenter {

    void loginHttp(LoginRequest request);
    void loginTcp(LoginRequest account);
    void loadUserInfo(String token);
    void loadRoomAddress(int roomId);
    void loadPlayAddress(String mobileUid, int phoneType);
    void loginWithEncryptedPassword(LoginRequest request, byte[] passwordKey);
    void release();
}
