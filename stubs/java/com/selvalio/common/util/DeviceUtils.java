// Stand-in for the streaming SDK's com.selvalio.common.util.DeviceUtils (not served): API level checks.
package com.selvalio.common.util;

import android.os.Build;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasICS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
