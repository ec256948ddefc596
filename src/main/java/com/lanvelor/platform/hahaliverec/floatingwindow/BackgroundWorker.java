/*
 * Runnable that raises its own thread to audio scheduling priority before it calls the service's
 * audio recording, so the recording runs at that priority.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

class BackgroundWorker implements Runnable {
    final FloatWindowService service;

    BackgroundWorker(FloatWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
        service.recordAudio();
    }
}
