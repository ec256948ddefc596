/*
 * Handles the push-URL request for CameraPushPortraitActivity. On success it stores the returned
 * URL, starts the muxer and the push session, and switches the button to its stop state; on
 * failure it shows a toast with the error. Both paths dismiss the loading dialog only when it is
 * showing and the activity is not finishing.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.PushUrlBean;

import tutu.HttpCallback;

class PushUrlCallback implements HttpCallback {
    final CameraPushPortraitActivity activity;

    PushUrlCallback(CameraPushPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean response) {
        // The lock on the activity, together with the urlRequested flag, means only the first
        // success starts pushing; any later success callback does nothing.
        synchronized (activity) {
            if (!activity.urlRequested) {
                activity.urlRequested = true;
                PushUrlBean bean = (PushUrlBean) response;
                activity.pushUrl = bean.getData().getUrl();
                activity.startMuxer();
                activity.changePushButton.setText("停止直播");
                activity.changePushButton.setBackgroundResource(R.drawable.selector_btn_stop_push);
                activity.startPushSession();
                if (activity.loadingDialog != null && activity.loadingDialog.isShowing()
                        && !activity.isFinishing()) {
                    activity.loadingDialog.dismiss();
                }
            }
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        Toast.makeText(activity, "推流失败：" + errorMessage, Toast.LENGTH_SHORT).show();
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing()
                && !activity.isFinishing()) {
            activity.loadingDialog.dismiss();
        }
    }
}
