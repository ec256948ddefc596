/*
 * Coalesces frequent integer updates so the listener receives only the latest value, 300 ms after
 * the first set of a burst, on a dedicated HandlerThread. start must precede set, because the
 * handler exists only between start and stop.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThrottledSetter {

	static final int THROTTLE_INTERVAL = 300;
	AtomicInteger pendingValue;

	public interface Listener {
		void onStart();

		void onStop();

		void onUpdate(int value);
	}

	Listener listener;
	private HandlerThread thread;

	private Handler handler;
	private Runnable task;
	AtomicBoolean ready;

	public ThrottledSetter(Listener listener) {
		this.listener = listener;
		this.ready = new AtomicBoolean(true);
		this.pendingValue = new AtomicInteger(0);
		this.task = new ThrottleTask(this);
	}

	public void start() {
		// Releasing first lets start be called again without leaving the previous thread running.
		release();
		thread = new HandlerThread("FrequentlySetterThread",
				Process.THREAD_PRIORITY_DEFAULT);
		thread.start();
		handler = new Handler(thread.getLooper());
		listener.onStart();
	}

	public void stop() {
		release();
		listener.onStop();
	}

	public void set(int value) {
		pendingValue.set(value);
		// Only the first set after the gate opens posts the task; later sets only overwrite
		// pendingValue. Sets of 10, 20 and 30 in quick succession therefore give one onUpdate(30).
		if (ready.get()) {
			handler.postDelayed(task, THROTTLE_INTERVAL);
			ready.set(false);
		}
	}

	private void release() {
		if (task != null && handler != null) {
			// Removing the posted task means an update still pending at stop or restart is
			// discarded.
			handler.removeCallbacks(task);
		}
		if (thread != null) {
			thread.quit();
			thread = null;
			handler = null;
		}
		ready.set(true);
	}
}
