package com.lanvelor.platform.hahaliverec.activity;

/**
 * Runnable that sets the owning activity's streaming flag.
 */
class EnableFlagRunnable implements Runnable {

    final PublishListener owner;

    EnableFlagRunnable(PublishListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only sets the flag; nothing here starts or checks the stream itself.
        owner.activity.isStreaming = true;
    }
}
