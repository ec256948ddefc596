/*
 * Handles the server reply that carries the camera push URL. On the first success it stores the
 * URL, starts publishing, switches the push button to its stop text and stop background, and
 * starts the push session. On failure it shows the error in a toast. Both paths close the starting
 * dialog if it is still visible.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.PushUrlBean;

import tutu.HttpCallback;

/**
 * HTTP callback for Camera push URL response.
 */
class CameraPushUrlCallback implements HttpCallback {

    final CameraPushActivity activity;

    CameraPushUrlCallback(CameraPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean result) {
        // Locks on the activity so that, of several overlapping successful replies, only one can
        // pass the pushUrlReceived check and set it.
        synchronized (activity) {
            // Any success after the first returns here, so the push never starts twice.
            if (activity.pushUrlReceived) {
                return;
            }
            activity.pushUrlReceived = true;
            // The cast assumes the result for this request is a PushUrlBean; any other type throws
            // ClassCastException.
            PushUrlBean bean = (PushUrlBean) result;
            // pushUrl is stored before startPublishing and startPushSession are called.
            activity.pushUrl = bean.getData().getUrl();
            activity.startPublishing();
            activity.pushButton.setText("停止直播");
            activity.pushButton.setBackgroundResource(R.drawable.selector_btn_stop_push);
            activity.startPushSession();
            if (activity.startingDialog != null && activity.startingDialog.isShowing() &&
                    !activity.isFinishing()) {
                activity.startingDialog.dismiss();
            }
        }
    }

    @Override
    public void onFailure(String error) {
        // This path leaves pushUrlReceived as it was, so a later successful reply can still start
        // the push.
        Toast.makeText(activity, "获取推流地址失败：" + error, Toast.LENGTH_SHORT).show();
        if (activity.startingDialog != null && activity.startingDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.startingDialog.dismiss();
        }
    }
}
