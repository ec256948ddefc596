/*
 * A single chat line that is either a user comment, optionally with a gift name and count, or a
 * system notice identified only by noticeType. It implements Parcelable so comments can be passed
 * in Bundles and Intents.
 */
package com.lanvelor.platform.hahaliverec.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一条弹幕/评论: 说话人, 内容, 礼物名及数量; 系统提示只带提示类型 (由 ChatAdapter 换成文字)
 */
public class Comment implements Parcelable {
    public String speaker = "";
    public String content = "";
    public String gift = "";
    public int giftNum;
    /**
     * Stays 0 with the speaker/content constructors; ChatAdapter only rewrites speaker for the
     * values 1 to 3.
     */
    public int noticeType;

    public Comment(String speaker, String content) {
        this.speaker = speaker;
        this.content = content;
    }

    public Comment(String speaker, String content, String gift, int giftNum) {
        this.speaker = speaker;
        this.content = content;
        this.gift = gift;
        this.giftNum = giftNum;
    }

    public Comment(int noticeType) {
        this.noticeType = noticeType;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other misassigns every later field.
     */
    protected Comment(Parcel in) {
        speaker = in.readString();
        content = in.readString();
        gift = in.readString();
        giftNum = in.readInt();
        noticeType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(speaker);
        dest.writeString(content);
        dest.writeString(gift);
        dest.writeInt(giftNum);
        dest.writeInt(noticeType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };
}
