/*
 * Rebuilds ReportInfo objects from a Parcel and allocates ReportInfo arrays through the raw,
 * untyped Parcelable.Creator interface.
 */
package com.selvalio.live.internal.model;

import android.os.Parcel;
import android.os.Parcelable;

final class StatsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new ReportInfo(parcel);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ReportInfo[i];
    }
}
