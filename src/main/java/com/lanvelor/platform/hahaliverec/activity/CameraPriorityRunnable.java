package com.lanvelor.platform.hahaliverec.activity;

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
        android.os.Process.setThreadPriority(-16);
        activity.runAudioCaptureLoop();
    }
}
