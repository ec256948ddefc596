/*
 * Shows an ongoing progress notification whose bar updates are rate-limited by a ThrottledSetter.
 * Callers use startProgress with the total, then setProgress repeatedly, then stop. The throttle's
 * callback posts, refreshes or cancels the notification through package-private fields it shares
 * with this class.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;

public final class NotificationProgress {
	private ThrottledSetter throttle;
	int notificationId;
	NotificationCompat.Builder builder;
	NotificationManager manager;
	int max;

	public NotificationProgress(IdGenerator.Id id, int smallIconRid,
			int largeIconRid, int titleStringRid, int textStringRid) {
		this.builder = null;
		this.manager = null;
		this.max = 0;
		this.throttle = new ThrottledSetter(new NotificationCallback(this));

		this.notificationId = id.getValue();
		this.manager = (NotificationManager) HGRecApplication.context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		this.builder = new NotificationCompat.Builder(HGRecApplication.context);
		builder.setAutoCancel(false);
		builder.setOngoing(true);

		// Passing -1 for any resource id leaves that part of the notification unset.
		if (-1 != smallIconRid)
			builder.setSmallIcon(smallIconRid);
		if (-1 != largeIconRid)
			builder.setLargeIcon(BitmapFactory.decodeResource(
					HGRecApplication.context.getResources(), largeIconRid));
		if (-1 != titleStringRid)
			builder.setContentTitle(HGRecApplication.context.getString(titleStringRid));
		if (-1 != textStringRid)
			builder.setContentText(HGRecApplication.context.getString(textStringRid));
	}

	public void startProgress(int max) {
		this.max = max;
		this.throttle.start();
	}

	public void stop() {
		this.throttle.stop();
	}

	public void setProgress(int progress) {
		this.throttle.set(progress);
	}

	final void notifyProgress(int progress) {
		// A max of 0, which holds before startProgress and after stop, skips the redraw.
		if (0 < max) {
			// The bar is always scaled to 100: progress 1 of max 3 gives 33.3, which is rounded up
			// to 34.
			float percentage = progress * 100.0F / max;
			this.builder.setProgress(100, (int) Math.ceil(percentage), false);
			manager.notify(notificationId, builder.build());
		}
	}
}
