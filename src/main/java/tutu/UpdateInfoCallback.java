/*
 * Shows the server message from the update-info reply in a toast, prefixed with "msg", on both
 * success and failure, using the controller's context.
 */
package tutu;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.tcp.ResultListener;

class UpdateInfoCallback implements ResultListener {
    final LiveControllerImpl controller;

    UpdateInfoCallback(LiveControllerImpl controller) {
        this.controller = controller;
    }

    @Override
    public void onDataResult(Object data, int resultCode, String resultMsg) {
        Toast.makeText(controller.context, "msg" + resultMsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCodeResult(int resultCode, String resultMsg) {
        Toast.makeText(controller.context, "msg" + resultMsg, Toast.LENGTH_SHORT).show();
    }
}
