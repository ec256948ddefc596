/*
 * Null-or-empty string checks used before opening a connection.
 */
package com.lanvelor.platform.hahaliverec.tcp;

import android.text.TextUtils;

/**
 * 地址/字符串检查
 */
public class HostFilter {

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    /** 没有服务器地址时不建立连接 */
    public static boolean isBlocked(String ip) {
        // Null and the empty string both count as blocked; a string of spaces does not.
        return isEmpty(ip);
    }
}
