/*
 * Wraps Android Log; e formats only when arguments are given, so a lone message containing % is
 * logged literally.
 */
package tutu;

import android.util.Log;

public final class Logger {

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String fmt, Object... args) {
        Log.e(tag, args == null || args.length == 0 ? fmt : String.format(fmt, args));
    }
}
