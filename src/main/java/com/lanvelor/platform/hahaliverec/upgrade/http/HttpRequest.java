/*
 * Wraps a Volley request whose result is the raw body, set up from RequestParams with query
 * string, headers, cache key, timeout, priority and TTL overrides. Before queuing,
 * applyCachePolicy rewrites the stored entry's expiry, keeping its original TTLs in ttl and
 * softTtl when none were given. Parsing stores statusCode and responseHeaders here, and delivery
 * moves to the HttpClient pool, where SuccessDispatcher uses the saved TTLs to reset the entry.
 */
package com.lanvelor.platform.hahaliverec.upgrade.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.net.URLEncoder;
import java.util.Map;

public class HttpRequest extends Request<byte[]> {

	HttpClient.ResponseCallback callback;

	private Map<String, String> requestHeaders;
	String cacheKey;
	private Priority priority;

	long ttl = 0;
	long softTtl = 0;

	int statusCode;
	Map<String, String> responseHeaders;

	public HttpRequest(int method, String url, RequestParams params, HttpClient.ResponseCallback callback) {
		// The error listener is null because deliverError is overridden to dispatch errors itself.
		super(method, appendParams(url, params.getUrlParams()), null);
		this.callback = callback;
		this.requestHeaders = params.getHeaders();
		this.cacheKey = params.getCacheKey();
		// Only requests with a non-empty cache key are cached by Volley.
		setShouldCache(params.getCacheKey() != null && !params.getCacheKey().isEmpty());
		setRetryPolicy(new DefaultRetryPolicy(params.getTimeout(), DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		priority = params.getPriority();
		ttl = params.getTtl();
		softTtl = params.getSoftTtl();
	}

	private static String appendParams(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url + "?";
		}

		StringBuilder sb = new StringBuilder(url).append("?");
		try {
			boolean first = true;
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (first) {
					first = false;
				} else {
					sb.append("&");
				}
				if (entry.getValue() == null) {
					continue;
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
			url = sb.toString();
		} catch (Exception ignore) {
		}
		return url;
	}

	void applyCachePolicy(Cache cache, RequestParams.CacheType type) {
		if (cache == null || cacheKey == null || cacheKey.isEmpty() || type == null) {
			return;
		}
		Cache.Entry entry = cache.get(cacheKey);
		if (entry == null) {
			return;
		}
		// A TTL of zero or less means none was given, so the entry's own value is kept for
		// SuccessDispatcher to restore.
		if (0 >= ttl) {
			ttl = entry.ttl;
		}
		if (0 >= softTtl) {
			softTtl = entry.softTtl;
		}
		// Volley reads ttl and softTtl as absolute times in milliseconds: 0 makes the entry
		// expired so the network is used, Long.MAX_VALUE keeps it fresh, and a fresh ttl with an
		// expired softTtl delivers the cached body and then refreshes from the network.
		switch (type) {
			case NET_ONLY:
				entry.ttl = 0;
				entry.softTtl = 0;
				break;
			case CACHE_ONLY:
				entry.ttl = Long.MAX_VALUE;
				entry.softTtl = Long.MAX_VALUE;
				break;
			case CACHE_THEN_NET:
				entry.softTtl = 0;
				entry.ttl = Long.MAX_VALUE;
				break;
		}
		cache.put(cacheKey, entry);
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		statusCode = response.statusCode;
		responseHeaders = response.headers;
		return Response.success(response.data, buildCacheEntry(response));
	}

	@Override
	protected void deliverResponse(byte[] response) {
		deliverSuccess(response);
	}

	protected void deliverSuccess(byte[] response) {
		HttpClient.executor.execute(new SuccessDispatcher(this, response));
	}

	@Override
	public void deliverError(VolleyError error) {
		HttpClient.executor.execute(new ErrorDispatcher(this, error));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return requestHeaders;
	}

	@Override
	public String getCacheKey() {
		return cacheKey;
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	private Cache.Entry buildCacheEntry(NetworkResponse networkResponse) {
		if (!shouldCache()) {
			return null;
		}
		return HttpHeaderParser.parseCacheHeaders(networkResponse);
	}
}
