/*
 * Event carrying a play URL, which is empty when the address could not be loaded.
 */
package tutu;

public class PlayUrlEvent {
    public String playUrl;

    public PlayUrlEvent(String playUrl) {
        this.playUrl = playUrl;
    }
}
