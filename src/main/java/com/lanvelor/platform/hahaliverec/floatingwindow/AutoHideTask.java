/*
 * Runnable that, when run, asks the given floating bar to slide itself out to the nearer screen
 * edge.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

class AutoHideTask implements Runnable {
    final FloatingBarWindow window;

    AutoHideTask(FloatingBarWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        window.slideToEdge();
    }
}
