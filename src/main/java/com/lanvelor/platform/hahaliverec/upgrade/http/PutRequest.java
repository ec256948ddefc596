/*
 * Sends a PUT built like PostRequest: raw bytes from RequestParams take precedence over form
 * params, and a set content type replaces Volley's form-encoded default.
 */
package com.lanvelor.platform.hahaliverec.upgrade.http;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;

import java.util.Map;

public class PutRequest extends HttpRequest {

	private String contentType;

	private Map<String, String> formParams;

	private byte[] body;

	public PutRequest(String url, RequestParams params, HttpClient.ResponseCallback callback) {
		super(Request.Method.PUT, url, params, callback);
		this.contentType = params.getContentType();
		this.formParams = params.getFormParams();
		this.body = params.getBody();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		return this.body == null ? super.getBody() : this.body;
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return formParams;
	}

	@Override
	public String getBodyContentType() {
		// A null content type falls back to the form-encoded type, which then also labels a raw
		// body.
		return contentType == null ? super.getBodyContentType() : contentType;
	}
}
