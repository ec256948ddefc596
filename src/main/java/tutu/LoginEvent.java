/*
 * Carries the token and master flag from the HTTP login; an empty token with 0 marks a failure.
 */
package tutu;

public class LoginEvent {
    public String accessToken;
    public int isMaster;

    public LoginEvent(String accessToken, int isMaster) {
        this.accessToken = accessToken;
        this.isMaster = isMaster;
    }
}
