/*
 * Runnable that shows the floating bar window using the application context of the owning
 * home-check task's service. The show call does nothing if the bar already exists.
 */
package com.lanvelor.platform.hahaliverec.floatingwindow;

class BarWindowShowTask implements Runnable {
    final FloatWindowService.HomeCheckTask owner;

    BarWindowShowTask(FloatWindowService.HomeCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FloatWindowManager.showBarWindow(owner.service.getApplicationContext());
    }
}
