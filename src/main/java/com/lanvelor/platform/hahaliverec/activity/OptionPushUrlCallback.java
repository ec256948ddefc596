/*
 * Handles the push URL reply for game-type live in OptionDetailActivity. On success it stores the
 * URL, closes the loading dialog and asks the system for screen capture permission. On failure it
 * closes the dialog and shows one of two toasts.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.PushUrlBean;

import tutu.HttpCallback;

/**
 * HTTP callback for OptionDetailActivity push URL response.
 */
class OptionPushUrlCallback implements HttpCallback {

    final OptionDetailActivity activity;

    OptionPushUrlCallback(OptionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean result) {
        // The cast assumes the result is a PushUrlBean.
        PushUrlBean bean = (PushUrlBean) result;
        activity.pushUrl = bean.getData().getUrl();
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing() &&
                !activity.isFinishing()) {
            activity.loadingDialog.dismiss();
        }
        // Screen capture is only requested once a push URL has been obtained.
        activity.projectionManager = (MediaProjectionManager)
                activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent captureIntent = activity.projectionManager.createScreenCaptureIntent();
        // The user's answer to the capture prompt comes back through onActivityResult under
        // REQUEST_MEDIA_PROJECTION.
        activity.startActivityForResult(captureIntent, OptionDetailActivity.REQUEST_MEDIA_PROJECTION);
    }

    @Override
    public void onFailure(String error) {
        // Here the only check is for null; the showing and finishing checks used on the success
        // path are not made.
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
        // The text must match exactly, so error must be non-null. This one message gets its own
        // toast and returns, and any other error is shown as received.
        if (error.equals("获取推流地址失败:正在直播中")) {
            Toast.makeText(activity, "该帐号已在其他设备上直播", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
    }
}
