/*
 * Decodes the body with the platform default charset and passes it to onText, or null if there was
 * none; on failure only status and error reach onError, dropping headers and body.
 */
package com.lanvelor.platform.hahaliverec.upgrade.http;

import java.util.Map;

public abstract class TextResponseHandler implements HttpClient.ResponseCallback {

	public abstract void onText(int statusCode, String response);

	public abstract void onError(int statusCode, Throwable throwable);

	@Override
	public void onSuccess(int statusCode, Map<String, String> headers, byte[] data) {
		onText(statusCode, data == null ? null : new String(data));
	}

	@Override
	public void onFailure(int statusCode, Map<String, String> headers, byte[] data, Throwable throwable) {
		onError(statusCode, throwable);
	}
}
