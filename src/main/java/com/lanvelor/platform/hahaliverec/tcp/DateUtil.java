/*
 * Returns the device's own clock in milliseconds; no server offset is applied.
 */
package com.lanvelor.platform.hahaliverec.tcp;

/**
 * 时间工具
 */
public class DateUtil {

    public static long currentServerMillis() {
        return System.currentTimeMillis();
    }
}
