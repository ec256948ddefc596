/*
 * Result handler for the keep-alive sent while a stream runs. Both outcomes only write a verbose
 * log line, so a failed keep-alive neither stops nor alerts anything.
 */
package tutu;

import android.util.Log;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

class KeepAliveCallback implements ResultListener {
    final LiveControllerImpl controller;

    KeepAliveCallback(LiveControllerImpl controller) {
        this.controller = controller;
    }

    @Override
    public void onDataResult(Object data, int resultCode, String resultMsg) {
        Log.v("onKeepSocketAlive", "keep alive while playing");
    }

    @Override
    public void onCodeResult(int resultCode, String resultMsg) {
        Log.v("onKeepSocketAlive", "keep alive failed while playing");
    }
}
