/*
 * Parsed video metadata: duration, domain, bitrate variants, DRM settings, and a success flag with
 * server code and message. parse builds it from the server JSON, removes duplicate variants by
 * type, sorts them by height from largest to smallest, and picks a default variant. The Parcel
 * constructor and writeToParcel must keep the same field order, including the nested Parcelables.
 */
package com.selvalio.player.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvalio.common.api.types.RemoteType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UVideoInfo implements Parcelable, RemoteType {
    private final static String TAG = "UVideoInfo";
    private long duration; //视频播放时长
    private boolean isOpenFlashP2p; //是否开启flash 的 p2p
    private String domain; //视频http播放域名

    private List<UVideoDefinition> videoDefinitions = new ArrayList<>(); //多码率时的视频码率列表
    private UVideoDefinition mDefaultDefinition; //如果服务器指定了默认码率的话，该默认码率信息为该值。

    /**
     * A freshly constructed instance reports success until parse or a setter marks it otherwise.
     */
    private boolean isLoadSuccess = true;//true时，为请求数据成功，不为错误操作
    private int retCode;        //请求服务器返回码，0为成功
    private String msg; //错误信息

    private UVideoDrmInfo drmData; //如果有DRM加密数据，该数据加密相关参数和信息

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isOpenFlashP2p() {
        return isOpenFlashP2p;
    }

    public void setIsOpenFlashP2p(boolean openFlashP2p) {
        isOpenFlashP2p = openFlashP2p;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<UVideoDefinition> getVideoDefinitions() {
        return videoDefinitions;
    }


    public UVideoDrmInfo getDrmData() {
        return drmData;
    }

    public void setDrmData(UVideoDrmInfo drmData) {
        this.drmData = drmData;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isLoadSuccess() {
        return isLoadSuccess;
    }

    public void setIsLoadSuccess(boolean loadSuccess) {
        isLoadSuccess = loadSuccess;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public UVideoInfo() {
    }

    /**
     * Mirrors writeToParcel field for field; the typed list pairs with writeTypedList, and each
     * readParcelable pairs with a writeParcelable, which can also carry null.
     */
    protected UVideoInfo(Parcel in) {
        duration = in.readLong();
        isOpenFlashP2p = in.readByte() != 0;

        domain = in.readString();
        videoDefinitions = in.createTypedArrayList(UVideoDefinition.CREATOR);

        mDefaultDefinition = in.readParcelable(UVideoDefinition.class.getClassLoader());

        drmData = in.readParcelable(UVideoDrmInfo.class.getClassLoader());

        msg = in.readString();
        isLoadSuccess = in.readByte() != 0;
        retCode = in.readInt();
    }

    public static final Creator<UVideoInfo> CREATOR = new Creator<UVideoInfo>() {
        @Override
        public UVideoInfo createFromParcel(Parcel in) {
            return new UVideoInfo(in);
        }

        @Override
        public UVideoInfo[] newArray(int size) {
            return new UVideoInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(duration);
        dest.writeByte((byte) (isOpenFlashP2p ? 1 : 0));
        dest.writeString(domain);
        dest.writeTypedList(videoDefinitions);

        dest.writeParcelable(mDefaultDefinition, flags);
        dest.writeParcelable(drmData, flags);

        dest.writeString(msg);
        dest.writeByte((byte) (isLoadSuccess ? 1 : 0));
        dest.writeInt(retCode);
    }

    /**
     * Duplicate test by type only, ignoring case: "HD" and "hd" count as the same variant. Empty
     * or null inputs return false.
     */
    public static boolean isExist(List<UVideoDefinition> definitions, UVideoDefinition definition) {
        if (definitions == null || definition == null || definitions.size() <= 0) {
            return false;
        }

        for (UVideoDefinition existing : definitions) {
            if (existing.type.equalsIgnoreCase(definition.type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns null only for invalid JSON; otherwise it always returns an instance, marked as
     * success or failure.
     */
    public static UVideoInfo parse(String result) {
        UVideoInfo mUVideoInfo = null;

        try {
            JSONObject jsonobject = new JSONObject(result);

            // A missing "retcode" reads as 0 and is treated as success.
            int retcode = jsonobject.optInt("retcode");
            if (retcode == 0) {
                mUVideoInfo = new UVideoInfo();
                mUVideoInfo.retCode = retcode;

                String domain = jsonobject.optString("domain");
                long duration = jsonobject.optLong("video_duration");

                boolean openFlashP2p = jsonobject.optBoolean("flash_p2p");

                mUVideoInfo.setDomain(domain);
                mUVideoInfo.setDuration(duration);
                mUVideoInfo.setIsOpenFlashP2p(openFlashP2p);

                boolean default_got = false;

                JSONArray urlInfos = jsonobject.optJSONArray("multi_rate_info");
                JSONObject drm_info = jsonobject.optJSONObject("drm_info");

                // Without "multi_rate_info" the list stays empty and no default is set.
                if (urlInfos != null) {
                    UVideoDefinition mUVideoDefinition;
                    int n = urlInfos.length();

                    for (int i = 0; i < n; ++i) {
                        // An entry that is not a JSON object fails UVideoDefinition.parse, comes
                        // back null, and is skipped.
                        Object http_json = urlInfos.get(i);
                        mUVideoDefinition = UVideoDefinition.parse(http_json.toString());

                        // The first entry of each type is kept; later ones, including several
                        // entries with no type, which parse to "", are dropped.
                        if (mUVideoDefinition != null && !isExist(mUVideoInfo.getVideoDefinitions(), mUVideoDefinition)) {

                            // If several kept entries are flagged default, the last one wins
                            // because each overwrites the previous.
                            if (mUVideoDefinition.isDefault) {
                                mUVideoInfo.mDefaultDefinition = mUVideoDefinition;
                                default_got = true;
                            }
                            mUVideoInfo.getVideoDefinitions().add(mUVideoDefinition);
                        }
                    }
                    //排序
                    MyComparator comparator = new MyComparator();
                    // Collections.sort is stable, so variants of equal height keep their JSON
                    // order.
                    Collections.sort(mUVideoInfo.getVideoDefinitions(), comparator);

                    // With no flagged default, the tallest variant becomes the default: heights
                    // 480, 1080 and 720 sort to 1080, 720, 480, and 1080 is chosen.
                    if (!default_got) {
                        if (mUVideoInfo.getVideoDefinitions().size() > 0) {
                            mUVideoInfo.mDefaultDefinition = mUVideoInfo.getVideoDefinitions().get(0);
                        }
                    }
                }

                // DRM data is set only when "drm_info" is an object; otherwise getDrmData returns
                // null.
                if (drm_info != null) {
                    UVideoDrmInfo mUVideoDrmInfo = UVideoDrmInfo.parse(drm_info.toString());
                    mUVideoInfo.setDrmData(mUVideoDrmInfo);
                }
                mUVideoInfo.setIsLoadSuccess(true);
            } else {
                // On a non-zero code the message comes from "errMsg", or "" if that key is absent,
                // and no variants are filled in.
                String errMsg = jsonobject.optString("errMsg");

                mUVideoInfo = new UVideoInfo();
                mUVideoInfo.setRetCode(retcode);
                mUVideoInfo.setIsLoadSuccess(false);
                mUVideoInfo.setMsg(errMsg);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mUVideoInfo;
    }

    /**
     * 得到默认码率，如果没有设置前，默认为第一个数据
     *
     * @return 返回默认码率
     */
    public UVideoDefinition getDefaultDefinition() {
        return mDefaultDefinition;
    }

    /**
     * 获取默认码率在视频码率列表中的索引位置
     *
     * @return 获得默认码率的索引
     */
    public int getDefaultDefintionIndex() {
        // Returns 0 both when there is no default and when the default is at index 0.
        int index = 0;
        if (mDefaultDefinition != null) {
            UVideoDefinition dif;
            int n = videoDefinitions.size();
            for (int i = 0; i < n; i++) {
                dif = videoDefinitions.get(i);
                // Matches by exact, case-sensitive type. The default is always an element of the
                // list, so a match is found whenever one was set.
                if (mDefaultDefinition.type.equals(dif.type)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    /**
     * Same ordering as UVideoDefinition.compareTo, tallest first, with null treated as equal.
     */
    static class MyComparator implements Comparator<UVideoDefinition> {
        @Override
        public int compare(UVideoDefinition object1, UVideoDefinition object2) {
            if (object1 != null && object2 != null) {
                if (object1.height > object2.height) {
                    return -1;
                } else if (object1.height < object2.height) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return 0;
        }
    }
}
