/*
 * UI-thread task posted by PublishCallback.onConnecting; its run method does nothing.
 */
package com.lanvelor.platform.hahaliverec.activity;

class IdleRunnable implements Runnable {
    final PublishCallback owner;

    IdleRunnable(PublishCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
    }
}
