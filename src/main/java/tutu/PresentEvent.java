/*
 * Holds one received gift: the sender's nickname, the gift name and the count, all in public
 * mutable fields.
 */
package tutu;

/**
 * 收到礼物
 */
public class PresentEvent {
    public String nickname;
    public String giftName;
    public int giftCount;

    public PresentEvent(String nickname, String giftName, int giftCount) {
        this.nickname = nickname;
        this.giftName = giftName;
        this.giftCount = giftCount;
    }
}
