/*
 * Receives the result of the service's server-info request. Success is only logged. A failure code
 * is logged and resets the service's socketManager, which connectSocket assigned before sending
 * the request.
 */
package com.lanvelor.platform.hahaliverec.localservice;

import android.util.Log;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

class SocketKeepAliveCallback implements ResultListener {

    final SocketAliveService service;

    SocketKeepAliveCallback(SocketAliveService service) {
        this.service = service;
    }

    @Override
    public void onDataResult(Object vo, int resultCode, String msg) {
        Log.v("keepSocketAlive", "keepSocketAlive-success");
    }

    @Override
    public void onCodeResult(int resultCode, String msg) {
        Log.v("keepSocketAlive", "keepSocketAlive-failure");
        service.socketManager.reset();    //重新连接
    }
}
