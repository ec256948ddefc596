/*
 * Holds the settings for one request: three mutable maps that callers fill directly, plus a cache
 * key, timeout, priority, cache lifetimes, cache type, content type and raw body. The getters
 * return the maps themselves, so changes made through them stay in this object.
 */
package com.lanvelor.platform.hahaliverec.upgrade.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一次请求的参数: url 参数、请求头、表单参数(可直接往 get*Params()/getHeaders() 返回的 Map 里放值)及缓存策略
 */
public class RequestParams {

	public enum CacheType {
		NET_ONLY, CACHE_ONLY, CACHE_THEN_NET
	}

	/**
	 * Insertion-ordered, so parameters keep the order they were added in; headers use a plain
	 * HashMap, which keeps no order.
	 */
	private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
	private final Map<String, String> headers = new HashMap<String, String>();
	private final Map<String, String> formParams = new LinkedHashMap<String, String>();
	private String cacheKey = null;
	/**
	 * Defaults are Volley's default timeout, NORMAL priority, zero cache lifetimes and
	 * network-only caching.
	 */
	private int timeout = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS;
	private Request.Priority priority = Request.Priority.NORMAL;
	private long ttl = 0;
	private long softTtl = 0;
	private CacheType cacheType = CacheType.NET_ONLY;
	private String contentType = null;
	private byte[] body = null;

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public Map<String, String> getFormParams() {
		return formParams;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public int getTimeout() {
		return timeout;
	}

	public Request.Priority getPriority() {
		return priority;
	}

	public long getTtl() {
		return ttl;
	}

	public long getSoftTtl() {
		return softTtl;
	}

	public CacheType getCacheType() {
		return cacheType;
	}

	public String getContentType() {
		return contentType;
	}

	public byte[] getBody() {
		return body;
	}
}
