/*
 * User session with public fields; LoginSettings saves and restores each field.
 */
package tutu;

public class UserSession {
    public String nickname;

    public int userId;

    public String token;

    public int resultCode;

    public String avatarUrl;
}
