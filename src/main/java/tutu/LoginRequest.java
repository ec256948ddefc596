/*
 * Credentials for one login attempt; the constructor sets loginType to 1.
 */
package tutu;

public class LoginRequest {
    public String account;

    public String password;

    public int loginType;

    public LoginRequest(String account, String password) {
        this.account = account;
        this.password = password;
        loginType = 1;

    }
}
