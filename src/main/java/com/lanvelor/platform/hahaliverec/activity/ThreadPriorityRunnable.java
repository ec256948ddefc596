/*
 * Audio capture worker body: raises the current thread to audio priority, then runs the activity's
 * captureAudioLoop on that same thread.
 */
package com.lanvelor.platform.hahaliverec.activity;

import android.os.Process;

class ThreadPriorityRunnable implements Runnable {
    final CameraPushPortraitActivity activity;

    ThreadPriorityRunnable(CameraPushPortraitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        activity.captureAudioLoop();
    }
}
