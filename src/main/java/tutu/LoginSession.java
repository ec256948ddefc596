/*
 * Pairs a login request with a user session in one object.
 */
package tutu;

public class LoginSession {
    public LoginRequest request;
    public UserSession session;

    public LoginSession(LoginRequest request, UserSession session) {
        this.request = request;
        this.session = session;
    }
}
