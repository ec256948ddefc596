/*
 * Click handler for the bar's close-live button. It brings the live activity forward and posts a
 * sticky status request on the default event bus, so a subscriber that registers later still
 * receives it.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.lanvelor.platform.hahaliverec.activity.ScreenLiveActivity;

import org.greenrobot.eventbus.EventBus;

import tutu.StatusRequest;

// 关闭直播按钮点击类
class LiveEventClickListener implements View.OnClickListener {
    final FloatingBarWindow window;
    final Context context;

    LiveEventClickListener(FloatingBarWindow window, Context context) {
        this.window = window;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(context, ScreenLiveActivity.class);
        // NEW_TASK is needed because the bar is built from the service's application context, not
        // from an activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
        EventBus.getDefault().postSticky(new StatusRequest());
    }
}
