/*
 * Implements the API calls over one Volley queue. Each public method takes its endpoint address
 * from HgtvNetUri, adds its arguments to an OrderedBundle, turns them into a query string with
 * DensityUtil.buildQuery, and hands the finished URL to openUrl. openUrl checks the JSON
 * envelope's code field and passes either the raw body or the server's message to a
 * StringResponseListener. Most callers then map a successful body to their bean type with
 * JsonUtils and report it to the HttpCallback. Every argument travels in the query string,
 * including for the POST login.
 */
package com.lanvelor.platform.hahaliverec.http;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvelor.platform.hahaliverec.http.bean.HttpLoginBean;
import com.lanvelor.platform.hahaliverec.http.bean.LiveCategoryBean;
import com.lanvelor.platform.hahaliverec.http.bean.PlayAddressBean;
import com.lanvelor.platform.hahaliverec.http.bean.PushUrlBean;
import com.lanvelor.platform.hahaliverec.http.bean.RoomInfoBean;
import com.lanvelor.platform.hahaliverec.http.bean.UserInfoBean;
import com.lanvelor.platform.hahaliverec.util.DensityUtil;
import com.lanvelor.platform.hahaliverec.util.HgtvLog;
import com.lanvelor.platform.hahaliverec.util.JsonUtils;
import com.lanvelor.platform.hahaliverec.util.OrderedBundle;

import org.json.JSONException;
import org.json.JSONObject;

import tutu.HttpCallback;
import tutu.StringResponseListener;

public class HgtvNet implements APIRequest {
    /**
     * Single queue that every request built here is added to; it is set once in the constructor
     * and is never null afterwards.
     */
    private RequestQueue mRequestQueue;

    /**
     * A null queue is rejected up front, which is what happens when APIRequestFactory gets a null
     * context before VolleyBase has ever created its queue.
     */
    public HgtvNet(RequestQueue requestQueue) {
        if (requestQueue == null) {
            throw new IllegalArgumentException("RequestQueue can not be null");
        }

        mRequestQueue = requestQueue;
    }

    /**
     * Sends url with the given Volley method and unwraps the server envelope, which must be a JSON
     * object with an integer code and a string msg. Example: {"code":1,"msg":"ok",...} passes the
     * whole raw string on, and {"code":0,"msg":"bad token"} reports "bad token" as the error.
     */
    private void openUrl(String url, int postOrGet, final StringResponseListener listener) {
        StringRequest stringRequest = new StringRequest(postOrGet, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    String msg = jsonObject.getString("msg");
                    // Only code 1 counts as success; any other value, such as 0 or a negative
                    // number, becomes an error carrying the server's msg.
                    if (code == 1) {
                        listener.onResponse(response);
                    } else {
                        listener.onErrorResponse(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onErrorResponse(e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP-status failures arrive here, so the message passed on comes
                // from Volley and not from the server's msg field.
                if (listener != null) {
                    listener.onErrorResponse(error.getMessage());
                }
            }
        });
        // With caching off, repeated calls for the same URL go to the server instead of replaying
        // a stored body.
        stringRequest.setShouldCache(false);
        mRequestQueue.add(stringRequest);
    }


    private void openUrlWithouJSON(String url, int postOrGet, final StringResponseListener listener) {
        StringRequest stringRequest = new StringRequest(postOrGet, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("app response: ", response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("app response: ", error.getMessage());
                if (listener != null) {
                    listener.onErrorResponse(error.getMessage());
                }
            }
        });
        mRequestQueue.add(stringRequest);
    }


    /**
     * Requests the push stream address. An optional argument outside its accepted values is left
     * out of the query: record is sent only for 0 or 1, and type and direction only for 1 or 2.
     * Example: record=0, type=3, direction=2 sends access_token, record=0 and direction=2, with no
     * type.
     */
    @Override
    public void getPushUrl(String access_token, int record, int type, int direction, final HttpCallback listener) {
        String url = HgtvNetUri.getKeyPushVideo();
        OrderedBundle param = new OrderedBundle();
        param.put("access_token", access_token);
        if (record == 1 || record == 0) {
            String _record = String.valueOf(record);
            param.put("record", _record);
        }
        if (type == 1 || type == 2) {
            String _type = String.valueOf(type);
            param.put("type", _type);
        }
        if (direction == 1 || direction == 2) {
            String _direction = String.valueOf(direction);
            param.put("direction", _direction);
        }
        // A single '?' is enough because the base address from HgtvNetUri never carries a query of
        // its own.
        String urlParams = DensityUtil.buildQuery(param);
        url += "?" + urlParams;

        // the query carries the access token, so only the base address is logged
        Log.d("HttpUrl getPushUrl", HgtvNetUri.getKeyPushVideo());
        openUrl(url, Request.Method.GET, new StringResponseListener() {
            @Override
            public void onResponse(String response) {
                // Only bodies that passed openUrl's code-1 check reach this point, so the bean is
                // always built from a successful reply.
                PushUrlBean parseJsonHTTP = JsonUtils.fromJson(response, PushUrlBean.class);
                listener.onSuccess(parseJsonHTTP);
            }

            @Override
            public void onErrorResponse(String msg) {
                listener.onFailure(msg);
            }
        });

    }

    /**
     * Sends the token, category id and room name as query parameters, in that order.
     */
    @Override
    public void startPush(String access_token, String class_id, String room_name, final HttpCallback listener) {
        String url = HgtvNetUri.getKeyStartPush();
        OrderedBundle param = new OrderedBundle();
        param.put("access_token", access_token);
        param.put("class_id", class_id);
        param.put("room_name", room_name);
        String urlParams = DensityUtil.buildQuery(param);
        url += "?" + urlParams;

        HgtvLog.info("HttpUrl startPush", HgtvNetUri.getKeyStartPush());
        openUrl(url, Request.Method.GET, new StringResponseListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onErrorResponse(String msg) {
            }
        });
    }

    /**
     * is_del is sent only when it equals 1; any other value, such as 0, leaves the parameter out
     * of the query entirely.
     */
    @Override
    public void stopPush(String access_token, int is_del, final HttpCallback listener) {
        String url = HgtvNetUri.getKeyStopPush();
        OrderedBundle param = new OrderedBundle();
        param.put("access_token", access_token);
        if (is_del == 1) {
            String _type = String.valueOf(is_del);
            param.put("is_del", _type);
        }
        String urlParams = DensityUtil.buildQuery(param);
        url += "?" + urlParams;

        Log.v("stopPush", HgtvNetUri.getKeyStopPush());
        openUrl(url, Request.Method.GET, new StringResponseListener() {
            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onErrorResponse(String msg) {
            }
        });
    }

    /**
     * The only call with no parameters, so the bare endpoint address is both requested and logged
     * as it is.
     */
    @Override
    public void getLiveCategory(final HttpCallback listener) {
        String url = HgtvNetUri.getKeyLiveCategory();
        Log.v("getLiveCategory", url);
        openUrl(url, Request.Method.GET, new StringResponseListener() {
            @Override
            public void onResponse(String response) {
                LiveCategoryBean parseJsonHTTP = JsonUtils.fromJson(response, LiveCategoryBean.class);
                listener.onSuccess(parseJsonHTTP);
            }

            @Override
            public void onErrorResponse(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * Looks up a room by its id. Because no token is involved, the full URL with its query is
     * logged.
     */
    @Override
    public void getRoomInfo(String room_id, final HttpCallback listener) {
        String url = HgtvNetUri.getKeyRoomInfo();

        OrderedBundle param = new OrderedBundle();
        param.put("room_id", room_id);


        String urlParams = DensityUtil.buildQuery(param);
        url += "?" + urlParams;
        Log.v("HttpUrl", url);
        openUrl(url, Request.Method.GET, new StringResponseListener() {
            @Override
            public void onResponse(String response) {
                RoomInfoBean parseJsonHTTP = JsonUtils.fromJson(response, RoomInfoBean.class);
                listener.onSuccess(parseJsonHTTP);
            }

            @Override
            public void onErrorResponse(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * The request is a POST, yet account and pwd go in the query string. openUrl builds a
     * StringRequest with no body parameters, so the query is the only place they are carried.
     */
    @Override
    public void loginHttp(String account, String pwd, final HttpCallback listener) {
        String url = HgtvNetUri.getKeyLogin();

        OrderedBundle param = new OrderedBundle();
        param.put("account", account);
        param.put("pwd", pwd);
        String urlParams = DensityUtil.buildQuery(param);
        url += "?" + urlParams;
        // the query carries the password, so only the base address is logged
        Log.v("loginHttp", HgtvNetUri.getKeyLogin());
        openUrl(url, Request.Method.POST, new StringResponseListener() {
            @Override
            public void onResponse(String response) {
                HttpLoginBean parseJsonHTTP = JsonUtils.fromJson(response, HttpLoginBean.class);
                listener.onSuccess(parseJsonHTTP);

            }

            @Override
            public void onErrorResponse(String msg) {
                listener.onFailure(msg);
            }
        });
    }

    /**
     * Fetches the profile for the given token. The whole successful body is logged before it is
     * mapped to UserInfoBean.
     */
    @Override
    public void getUserInfo(String access_token, final HttpCallback listener) {
        String url = HgtvNetUri.getKeyUserInfo();
        OrderedBundle param = new OrderedBundle();
        param.put("access_token", access_token);
        String urlParams = DensityUtil.buildQuery(param);
        url += "?" + urlParams;
        openUrl(url, Request.Method.GET, new StringResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.v("userInfo", response);
                UserInfoBean parseJsonHTTP = JsonUtils.fromJson(response, UserInfoBean.class);
                listener.onSuccess(parseJsonHTTP);
            }

            @Override
            public void onErrorResponse(String msg) {
                listener.onFailure(msg);
            }
        });

    }

    /**
     * Unlike getPushUrl, type is sent as given with no range check, so 0 or -1 becomes type=0 or
     * type=-1 in the query.
     */
    @Override
    public void getPlayAddress(String room_id, int type, final HttpCallback listener) {
        String url = HgtvNetUri.getPlayAddressUrl();
        OrderedBundle param = new OrderedBundle();
        param.put("room_id", room_id);
        String _type = String.valueOf(type);
        param.put("type", _type);
        String urlParams = DensityUtil.buildQuery(param);
        url += "?" + urlParams;
        openUrl(url, Request.Method.GET, new StringResponseListener() {
            @Override
            public void onResponse(String response) {
                PlayAddressBean parseJsonHTTP = JsonUtils.fromJson(response, PlayAddressBean.class);
                listener.onSuccess(parseJsonHTTP);
            }

            @Override
            public void onErrorResponse(String msg) {
                listener.onFailure(msg);
            }
        });
    }

}
