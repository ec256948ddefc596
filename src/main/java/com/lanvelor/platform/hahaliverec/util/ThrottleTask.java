/*
 * Reopens the throttle gate, then hands the newest pending value to the listener on the handler
 * thread.
 */
package com.lanvelor.platform.hahaliverec.util;

class ThrottleTask implements Runnable {
	final ThrottledSetter outer;

	ThrottleTask(ThrottledSetter outer) {
		this.outer = outer;
	}

	@Override
	public void run() {
		outer.ready.set(true);
		outer.listener.onUpdate(outer.pendingValue.get());
	}
}
