/*
 * Builds Volley requests for GET, POST and PUT from a RequestParams, applies the caller's cache
 * policy to any stored entry, and adds them to one shared request queue. Each HttpRequest then
 * hands its response or error to the small thread pool here, where SuccessDispatcher or
 * ErrorDispatcher calls the ResponseCallback, so callbacks run on pool threads rather than the
 * main thread.
 */
package com.lanvelor.platform.hahaliverec.upgrade.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanvelor.platform.hahaliverec.activity.HGRecApplication;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class HttpClient {

	/**
	 * Created when the class is first used, so HGRecApplication.context must already be set by
	 * then.
	 */
	static final RequestQueue queue = Volley.newRequestQueue(HGRecApplication.context);

	public interface ResponseCallback {

		void onSuccess(int statusCode, Map<String, String> headers, byte[] data);

		void onFailure(int statusCode, Map<String, String> headers, byte[] data, Throwable error);
	}

	public static void get(String url, ResponseCallback callback) {
		get(url, new RequestParams(), callback);
	}

	public static void get(String url, RequestParams params, ResponseCallback callback) {
		HttpRequest request = new HttpRequest(Request.Method.GET, url, params, callback);
		enqueue(request, params);
	}

	public static void post(String url, RequestParams params, ResponseCallback callback) {
		PostRequest request = new PostRequest(url, params, callback);
		enqueue(request, params);
	}

	public static void put(String url, RequestParams params, ResponseCallback callback) {
		PutRequest request = new PutRequest(url, params, callback);
		enqueue(request, params);
	}

	/**
	 * The cache entry is rewritten before the request is queued, so Volley's cache lookup already
	 * sees the chosen policy.
	 */
	private static void enqueue(HttpRequest request, RequestParams params) {
		request.applyCachePolicy(queue.getCache(), params.getCacheType());
		queue.add(request);
	}

	static class RequestExecutor implements Executor {

		private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(64);
		private static final ThreadFactory threadFactory = new HttpThreadFactory();

		/**
		 * Two fixed threads with a queue bounded at 64; once both threads are busy and 64
		 * deliveries are waiting, the default policy rejects further ones with
		 * RejectedExecutionException.
		 */
		private ThreadPoolExecutor pool =
				new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS, workQueue, threadFactory);

		public RequestExecutor() {
		}

		@Override
		public void execute(Runnable command) {
			pool.execute(command);
		}
	}

	static final RequestExecutor executor = new RequestExecutor();
}
