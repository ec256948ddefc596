/*
 * Two result callbacks: one carries a data object with a code and message, the other only a code
 * and message.
 */
package com.lanvelor.platform.hahaliverec.tcp;

/**
 * 请求结果回调
 */
public interface ResultListener {
    void onDataResult(Object data, int code, String msg);

    void onCodeResult(int code, String msg);
}
