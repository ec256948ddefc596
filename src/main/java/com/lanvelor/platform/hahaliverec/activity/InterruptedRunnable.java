/*
 * Posted to the UI thread when publishing is interrupted; it opens the activity's end page.
 */
package com.lanvelor.platform.hahaliverec.activity;

class InterruptedRunnable implements Runnable {
    final PublishCallback owner;

    InterruptedRunnable(PublishCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.openEndPage();
    }
}
