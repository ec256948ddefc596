/*
 * Forwards each network log line unchanged to HgtvLog at info level.
 */
package com.lanvelor.platform.hahaliverec.tcp;

import com.lanvelor.platform.hahaliverec.util.HgtvLog;

/**
 * TCP 通讯日志
 */
public class NetLog {

    public static void log(String tag, String msg) {
        HgtvLog.info(tag, msg);
    }
}
