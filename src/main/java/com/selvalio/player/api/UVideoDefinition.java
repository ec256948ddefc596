/*
 * One bitrate variant of a video, parsed from a JSON object and carried between components as a
 * Parcelable. Instances order by height, largest first.
 */
package com.selvalio.player.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.selvalio.common.api.types.RemoteType;

import org.json.JSONException;
import org.json.JSONObject;

public class UVideoDefinition implements Parcelable, RemoteType, Comparable<UVideoDefinition> {
    public String title;
    public String filePath;
    public String type;
    public int width;
    public int height;
    //多码率时，标记该码率信息是否为默认码率
    public boolean isDefault = false;

    public UVideoDefinition() {

    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them, with the boolean stored
     * as a single byte.
     */
    protected UVideoDefinition(Parcel in) {
        title = in.readString();
        filePath = in.readString();
        type = in.readString();
        width = in.readInt();
        height = in.readInt();
        isDefault = in.readByte() != 0;
    }

    public static final Creator<UVideoDefinition> CREATOR = new Creator<UVideoDefinition>() {
        @Override
        public UVideoDefinition createFromParcel(Parcel in) {
            return new UVideoDefinition(in);
        }

        @Override
        public UVideoDefinition[] newArray(int size) {
            return new UVideoDefinition[size];
        }
    };

    /**
     * Returns null only when the string is not valid JSON. Missing keys become "" for strings and
     * 0 for numbers, and title is never set by this method.
     */
    public static UVideoDefinition parse(String str) {
        UVideoDefinition definition = null;
        try {
            JSONObject jsonobject = new JSONObject(str);
            definition = new UVideoDefinition();

            String type = jsonobject.optString("type");
            String filename = jsonobject.optString("filename");
            int width = jsonobject.optInt("width");
            int height = jsonobject.optInt("height");
            // Only a "default" value of 1 marks the variant as default; 0, a missing key, or any
            // other number leaves isDefault false.
            int default_v = jsonobject.optInt("default", 0);

            definition.type = type;
            definition.width = width;
            definition.height = height;
            definition.filePath = filename;
            if (default_v == 1) {
                definition.isDefault = true;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return definition;
    }

    /**
     * Descending by height: this at 720 compared with another at 1080 returns 1, so the taller
     * variant sorts first. A null argument compares equal.
     */
    @Override
    public int compareTo(UVideoDefinition o) {
        if (o != null) {
            if (o.height > this.height) {
                return 1;
            } else if (o.height < this.height) {
                return -1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the layout the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(filePath);
        dest.writeString(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeByte((byte) (isDefault ? 1 : 0));
    }
}
