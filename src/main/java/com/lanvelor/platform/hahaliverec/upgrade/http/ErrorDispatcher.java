/*
 * Delivers a failed request to its callback on an HttpClient pool thread, first copying the status
 * code and headers from the error's network response onto the request.
 */
package com.lanvelor.platform.hahaliverec.upgrade.http;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import tutu.LogUtil;

class ErrorDispatcher implements Runnable {

    final HttpRequest request;
    final VolleyError error;

    ErrorDispatcher(HttpRequest request, VolleyError error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public void run() {
        // Anything the callback throws is logged, so it never escapes into the pool thread.
        try {
            if (request.callback != null) {
                // Errors such as timeouts carry no network response
                NetworkResponse response = error.networkResponse;
                // Without a response, the request keeps any status and headers parsed earlier,
                // otherwise 0 and null.
                if (response != null) {
                    request.statusCode = response.statusCode;
                    request.responseHeaders = response.headers;
                }
                request.callback.onFailure(request.statusCode, request.responseHeaders, response == null ? null : response.data, error);
            }
        } catch (Throwable e) {
            LogUtil.e(this, Log.getStackTraceString(e));
        }
    }
}
