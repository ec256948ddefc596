/*
 * Keeps the socket connection checked while this service runs. onCreate turns debug mode on and
 * starts a SocketAliveTimer, whose ticks call connectSocket. connectSocket asks the RequestService
 * singleton for server info, and the SocketKeepAliveCallback it passes resets that connection on
 * failure. onDestroy turns debug mode off and cancels the timer.
 */
package com.lanvelor.platform.hahaliverec.localservice;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;
import com.lanvelor.platform.hahaliverec.tcp.TcpConstants;

import tutu.RequestService;

public class SocketAliveService extends Service {


    RequestService socketManager;
    /**
     * Starts true so the timer's first tick does no check; SocketAliveTimer clears it on that
     * tick, and every later tick runs connectSocket.
     */
    public boolean skipCheck = true;
    CountDownTimer keepAliveTimer;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always fails, so this service works only when started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        HGRecApplication.setDebugMode(true);
        // The countdown lasts one minute (60,000 ms) and ticks every HEARTBEAT_INTERVAL_MS.
        // SocketAliveTimer restarts it on finish, so it repeats until onDestroy cancels it.
        keepAliveTimer = new SocketAliveTimer(this, 1 * 60 * 1000, TcpConstants.HEARTBEAT_INTERVAL_MS);
        keepAliveTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        HGRecApplication.setDebugMode(false);
        if (keepAliveTimer != null) {
            keepAliveTimer.cancel();
            keepAliveTimer = null;
        }
    }

    final void connectSocket() {
        // The manager is stored in socketManager before the request goes out, because
        // SocketKeepAliveCallback reads that field to reset the connection on failure.
        socketManager = RequestService.getInstance(getApplicationContext());
        socketManager.getServerInfo(new SocketKeepAliveCallback(this));
    }
}
