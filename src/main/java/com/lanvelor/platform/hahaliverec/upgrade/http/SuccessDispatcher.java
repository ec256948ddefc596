/*
 * Runs on the HttpClient pool after a successful response: resets the cached entry's expiry, then
 * passes status, headers and body to the callback.
 */
package com.lanvelor.platform.hahaliverec.upgrade.http;

import android.util.Log;

import com.android.volley.Cache;

import tutu.LogUtil;

class SuccessDispatcher implements Runnable {

	final HttpRequest request;
	final byte[] data;

	SuccessDispatcher(HttpRequest request, byte[] data) {
		this.request = request;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			if (HttpClient.queue != null) {
				Cache cache = HttpClient.queue.getCache();
				if (cache != null && request.cacheKey != null && !request.cacheKey.isEmpty()) {
					if (cache.get(request.cacheKey) != null) {
						Cache.Entry entry = cache.get(request.cacheKey);
						// softTtl becomes the saved value, otherwise 1000, replacing what
						// applyCachePolicy forced; ttl changes only when a positive one was saved.
						if (request.softTtl > 0) {
							entry.softTtl = request.softTtl;
						} else {
							entry.softTtl = 1000L;
						}
						if (request.ttl > 0) {
							entry.ttl = request.ttl;
						}
						cache.put(request.cacheKey, entry);
					}
				}
			}
			if (request.callback != null) {
				request.callback.onSuccess(request.statusCode, request.responseHeaders, data);
			}
		} catch (Throwable e) {
			LogUtil.e(this, Log.getStackTraceString(e));
		}
	}
}
