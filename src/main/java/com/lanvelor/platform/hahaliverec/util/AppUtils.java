/*
 * Reports whether the app runs as a debuggable build by testing the FLAG_DEBUGGABLE bit in its
 * application flags.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class AppUtils {

	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
