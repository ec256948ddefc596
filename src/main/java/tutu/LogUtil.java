/*
 * Logs an error, tagged with the owner string itself or with the owner object's simple class name,
 * and formats only when arguments are given.
 */
package tutu;

import android.util.Log;

public final class LogUtil {

    /**
     * @param owner 日志 tag: 字符串本身, 或对象的类名
     */
    public static void e(Object owner, String fmt, Object... args) {
        String tag = owner instanceof String ? (String) owner : owner.getClass().getSimpleName();
        Log.e(tag, args == null || args.length == 0 ? fmt : String.format(fmt, args));
    }
}
