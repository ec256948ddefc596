/*
 * Run on the UI thread after the stream connects; sets the activity's pushing flag to true.
 */
package com.lanvelor.platform.hahaliverec.activity;

class SetFlagRunnable implements Runnable {
    final PublishCallback owner;

    SetFlagRunnable(PublishCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.pushing = true;
    }
}
