/*
 * Provides a debug-only failure helper and a byte-to-hex formatter, both as stateless static
 * methods.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.util.Log;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;

import tutu.Logger;

public final class DebugUtils {
	private static final String TAG = "AdaUtils";
	
	public static void crashIfDebug(String fmt, Object... args) {
		String note = String.format(fmt, args);
		Log.e(TAG, String.format("ada crash if debug %s", note));
		Logger.e(TAG, note);

		// Non-debuggable builds only log the message and return; debuggable builds also throw, so
		// callers must handle both outcomes.
		if (AppUtils.isDebuggable(HGRecApplication.context)) {
			throw new RuntimeException(String.format("ada crash if debug %s", note));
		}
	}

	public static String toHexString(byte bytes[]) {
	    if (bytes == null) {
	      return "";
	    }
	    StringBuffer s = new StringBuffer();
	    for (byte b : bytes) {
	      // Masking gives 0..255, so a byte of -1 prints as ff, and 10 prints as 0a after padding.
	      int ub = b & 0xFF;
	      if (ub < 16) {
	        s.append("0");
	      }
	      s.append(Integer.toHexString(ub));
	    }
	    return s.toString();
	}
}
