// Stand-in for the streaming SDK's report model com.selvalio.live.internal.model.ReportInfo (not served);
// its Parcelable.Creator is the present StatsCreator.
package com.selvalio.live.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ReportInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new StatsCreator();

    public String vid;
    public String host;
    public int step;
    public String loc;
    public String pid;
    public String version;
    public String env;
    public String cmid;
    public int platform;
    public String timestamp;
    public int protocol;
    public int network;
    public String val;
    public int bi;
    public int bt;
    public String val1;
    public String val2;

    public ReportInfo(Parcel in) {
        vid = in.readString();
        host = in.readString();
        step = in.readInt();
        loc = in.readString();
        pid = in.readString();
        version = in.readString();
        env = in.readString();
        cmid = in.readString();
        platform = in.readInt();
        timestamp = in.readString();
        protocol = in.readInt();
        network = in.readInt();
        val = in.readString();
        bi = in.readInt();
        bt = in.readInt();
        val1 = in.readString();
        val2 = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(host);
        dest.writeInt(step);
        dest.writeString(loc);
        dest.writeString(pid);
        dest.writeString(version);
        dest.writeString(env);
        dest.writeString(cmid);
        dest.writeInt(platform);
        dest.writeString(timestamp);
        dest.writeInt(protocol);
        dest.writeInt(network);
        dest.writeString(val);
        dest.writeInt(bi);
        dest.writeInt(bt);
        dest.writeString(val1);
        dest.writeString(val2);
    }
}
