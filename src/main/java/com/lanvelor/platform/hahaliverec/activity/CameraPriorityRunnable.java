package com.lanvelor.platform.hahaliverec.activity;

import android.os.Process;

/**
 * Sets thread priority to audio and runs the capture loop.
 */
class CameraPriorityRunnable implements Runnable {

    final CameraPushActivity activity;

    CameraPriorityRunnable(CameraPushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // setThreadPriority affects the calling thread, so it must run here, before the loop
        // starts.
        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);
        activity.runAudioCaptureLoop();
    }
}
