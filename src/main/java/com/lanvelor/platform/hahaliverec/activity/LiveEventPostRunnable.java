/*
 * Posts a ProjectionSession to the default EventBus, built from ScreenLiveActivity's static video
 * height and push URL and OptionDetailActivity's static media projection.
 */
package com.lanvelor.platform.hahaliverec.activity;

import org.greenrobot.eventbus.EventBus;

import tutu.ProjectionSession;

/**
 * Posts a ProjectionSession to the EventBus.
 */
class LiveEventPostRunnable implements Runnable {

    final ScreenLiveActivity activity;

    LiveEventPostRunnable(ScreenLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The static fields are read when run() executes, not when the runnable is created, so a
        // later change to them is what gets posted.
        EventBus.getDefault().post(new ProjectionSession(
                ScreenLiveActivity.videoHeight,
                ScreenLiveActivity.pushUrl,
                OptionDetailActivity.mediaProjection));
    }
}
