/*
 * Handles the reply to a push-address request on the portrait camera screen: on success it stores
 * the new address, rebuilds the streamer and turns the button into its stop state; on failure it
 * only shows the reason in a toast.
 */
package com.lanvelor.platform.hahaliverec.retains;

import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.R;
import com.lanvelor.platform.hahaliverec.http.bean.BaseBean;
import com.lanvelor.platform.hahaliverec.http.bean.PushUrlBean;

import tutu.HttpCallback;

class PortraitPushUrlCallback implements HttpCallback {

    final CameraLivePortraitActivity activity;

    PortraitPushUrlCallback(CameraLivePortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(BaseBean result) {
        Toast.makeText(activity, "获取推流地址成功，请点击重新开始直播", Toast.LENGTH_SHORT).show();
        PushUrlBean bean = (PushUrlBean) result;
        activity.pushUrl = bean.getData().getUrl();
        // pushUrl is already set before startStreaming runs; the old streamer is released first,
        // and resumed and told to record only after startStreaming returns.
        activity.streamer.release();
        activity.startStreaming();
        activity.streamer.onResume();
        activity.streamer.startRecording();
        activity.changePushButton.setText("停止直播");
        activity.changePushButton
                .setBackgroundResource(R.drawable.selector_btn_stop_push);
    }

    @Override
    public void onFailure(String reason) {
        Toast.makeText(activity, "获取推流地址失败：" + reason, Toast.LENGTH_SHORT)
                .show();
    }

}
