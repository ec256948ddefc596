/*
 * Links a ThrottledSetter to a NotificationProgress: start posts the notification, throttled
 * updates redraw its bar, and stop cancels it and sets max to 0 so later redraws are skipped.
 */
package com.lanvelor.platform.hahaliverec.util;

class NotificationCallback implements ThrottledSetter.Listener {
	final NotificationProgress progress;

	NotificationCallback(NotificationProgress progress) {
		this.progress = progress;
	}

	@Override
	public void onStart() {
		progress.manager
				.notify(progress.notificationId, progress.builder.build());
	}

	@Override
	public void onStop() {
		progress.manager.cancel(progress.notificationId);
		progress.max = 0;
	}

	@Override
	public void onUpdate(int value) {
		progress.notifyProgress(value);
	}
}
