/*
 * DRM settings for a video, read from a JSON object or restored from a Parcel.
 */
package com.selvalio.player.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvalio.common.api.types.RemoteType;

import org.json.JSONException;
import org.json.JSONObject;

public class UVideoDrmInfo implements Parcelable, RemoteType {
    public boolean isOpen; //是是否开启DRM服务，转码生成的加密数据是否存在
    public String xkey; //加密的信息
    public String rkey; //解密的密钥

    public UVideoDrmInfo() {

    }

    /**
     * Reads in writeToParcel's order: the flag byte first, then xkey, then rkey.
     */
    protected UVideoDrmInfo(Parcel in) {
        isOpen = in.readByte() != 0;
        xkey = in.readString();
        rkey = in.readString();
    }

    public static final Creator<UVideoDrmInfo> CREATOR = new Creator<UVideoDrmInfo>() {
        @Override
        public UVideoDrmInfo createFromParcel(Parcel in) {
            return new UVideoDrmInfo(in);
        }

        @Override
        public UVideoDrmInfo[] newArray(int size) {
            return new UVideoDrmInfo[size];
        }
    };

    /**
     * Returns null only for invalid JSON. "enable" defaults to false and "xkey" to an empty
     * string, and rkey is left unset by this method.
     */
    public static UVideoDrmInfo parse(String str) {
        UVideoDrmInfo drmInfo = null;
        try {
            JSONObject jsonobject = new JSONObject(str);

            drmInfo = new UVideoDrmInfo();

            boolean enable = jsonobject.optBoolean("enable", false);
            String xkey = jsonobject.optString("xkey", "");

            drmInfo.isOpen = enable;
            drmInfo.xkey = xkey;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return drmInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isOpen is written as one byte, 1 or 0, ahead of the two strings.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeString(xkey);
        dest.writeString(rkey);
    }
}
