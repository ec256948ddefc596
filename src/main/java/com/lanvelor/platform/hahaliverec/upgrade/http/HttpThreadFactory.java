package com.lanvelor.platform.hahaliverec.upgrade.http;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import android.support.annotation.NonNull;

final class HttpThreadFactory implements ThreadFactory {

	private final AtomicInteger threadCount = new AtomicInteger(1);

	@Override
	public Thread newThread(@NonNull Runnable r) {
		return new Thread(r, String.format("HttpClientThreadPoolExecutor %d", threadCount.getAndIncrement()));
	}
}
