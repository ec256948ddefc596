/*
 * Runnable whose run method has an empty body, tied to one home-check task instance.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

class NoopTask implements Runnable {
    final FloatWindowService.HomeCheckTask owner;

    NoopTask(FloatWindowService.HomeCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {}
}
