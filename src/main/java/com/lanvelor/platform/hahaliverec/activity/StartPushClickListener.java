/*
 * Checks in order that a room title is filled in, a category has been picked and the network is
 * up, stopping with a toast at the first failed check.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.lanvelor.platform.hahaliverec.util.NetworkUtil;

/**
 * Click handler for the push start button. Validates the room title and
 * category, checks the network, then delegates to the appropriate start mechanism.
 */
class StartPushClickListener implements View.OnClickListener {

    final OptionDetailActivity activity;

    StartPushClickListener(OptionDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Runs first, so an empty title is reported even if no category is picked or the network
        // is down.
        if (TextUtils.isEmpty(activity.roomTitleEdit.getText().toString())) {
            Toast.makeText(activity, "请填写房间标题", Toast.LENGTH_SHORT).show();
            return;
        }
        // A category counts as unpicked while the label still shows this fixed text.
        if (activity.categoryText.getText().toString().equals("选择直播分类")) {
            Toast.makeText(activity, "请选择直播类型", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean networkAvailable = NetworkUtil.isNetworkAvailable(activity.getApplicationContext());
        if (!networkAvailable) {
            Toast.makeText(activity, "当前网络未连接", Toast.LENGTH_SHORT).show();
            return;
        }
        // Settings are saved only after all three checks pass.
        activity.saveLiveSettings(activity.liveType);
        // Camera type opens the live activity and game type calls startLive. For any other
        // liveType the settings are saved but nothing starts.
        if (activity.liveType == OptionDetailActivity.CAMERA_TYPE) {
            activity.startLiveActivity();
        } else if (activity.liveType == OptionDetailActivity.GAME_TYPE) {
            activity.startLive();
        }
    }
}
