/*
 * Null-tolerant string helpers: trimToEmpty maps null to "" and otherwise trims, while nullToEmpty
 * maps only null to "".
 */
package com.selvalio.live.internal.util;

import java.text.SimpleDateFormat;

public final class StringUtil {
    static {
        new SimpleDateFormat("HH:mm");
    }

    public static final String trimToEmpty(final String str) {
        return (str == null) ? "" : str.trim();
    }

    /**
     * 为空转为空字符串
     */
    public static String nullToEmpty(String s) {
        return (s == null) ? "" : s;
    }
}
