/*
 * Handler that shows a fixed long Toast on the Looper it is bound to; HgtvLog.toast binds it to
 * the main Looper and sends it an empty message from other threads.
 */
package com.lanvelor.platform.hahaliverec.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * 在指定Looper上显示吐司，用于非主线程内显示吐司
 *
 */
final class ToastHandler extends Handler {

	final Context context;
	final String message;
	
	ToastHandler(Looper looper, Context context, String message) {
		super(looper);
		this.context = context;
		this.message = message;
	}
	
	@Override
	public void handleMessage(Message msg) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
