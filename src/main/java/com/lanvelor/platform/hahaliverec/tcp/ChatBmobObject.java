/*
 * One chat-room message. The public int fields type, gold, giftid and num are read and written
 * directly, and the sender and object identifiers are private strings. Only message and
 * senderNickname have getters, so the avatar URL, sender id and object id can be set through this
 * class but not read back from it.
 */
package com.lanvelor.platform.hahaliverec.tcp;

/**
 * 聊天室消息(聊天、通知、礼物、众筹)
 */
public class ChatBmobObject {

    public int type;
    public int gold;
    public int giftid;
    public int num;

    private String message;
    private String senderAvatarUrl;
    private String senderNickname;
    private String senderObjectId;
    private String objectId;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSenderAvatarUrl(String senderAvatarUrl) {
        this.senderAvatarUrl = senderAvatarUrl;
    }

    public String getSenderNickname() {
        return senderNickname;
    }

    public void setSenderNickname(String senderNickname) {
        this.senderNickname = senderNickname;
    }

    public void setSenderObjectId(String senderObjectId) {
        this.senderObjectId = senderObjectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
}
