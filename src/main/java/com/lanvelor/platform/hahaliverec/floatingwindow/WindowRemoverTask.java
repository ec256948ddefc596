/*
 * Runnable that takes both overlay windows off the screen through the service's application
 * context. Each removal is skipped if that window is already gone.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

class WindowRemoverTask implements Runnable {
    final FloatWindowService service;

    WindowRemoverTask(FloatWindowService service) {
        this.service = service;
    }

    @Override
    public void run() {
        FloatWindowManager.removeBarWindow(service.getApplicationContext());
        FloatWindowManager.removeCommentWindow(service.getApplicationContext());
    }
}
