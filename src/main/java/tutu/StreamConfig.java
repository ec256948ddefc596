/*
 * Holder with public fields for a nickname, push URL, bitrate and message.
 */
package tutu;

public class StreamConfig {
    public String nickname;
    public String pushUrl;
    public int bitrate;
    public String message;
}
