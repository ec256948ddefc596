/*
 * Turns a successful body into an object of the subclass's type argument with Gson, then calls
 * onData with it or onError with PARSE_ERROR_CODE or EMPTY_DATA_CODE; failures go to onError with
 * their HTTP status.
 */
package com.lanvelor.platform.hahaliverec.upgrade.http;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import tutu.LogUtil;

public abstract class JsonResponseHandler<T> implements HttpClient.ResponseCallback {

    public static final int PARSE_ERROR_CODE = -1010;
    public static final int EMPTY_DATA_CODE = -1011;

    public abstract void onData(int statusCode, T data);

    public abstract void onError(int statusCode, Throwable throwable);

    @Override
    public void onSuccess(int statusCode, Map<String, String> headers, byte[] data) {
        String content = data == null ? null : new String(data);
        if (content == null) {
            onError(EMPTY_DATA_CODE, null);
            LogUtil.e("JsonHandler", "get response success but data null %d", statusCode);
            return;
        }

        T target;
        try {
            target = new Gson().fromJson(content, resolveType(getClass()));
        } catch (Exception e) {
            onError(PARSE_ERROR_CODE, e);
            return;
        }
        // A body that parses to null, such as the JSON literal null, ends here with
        // PARSE_ERROR_CODE and no throwable.
        if (target != null) {
            onData(statusCode, target);
        } else {
            onError(PARSE_ERROR_CODE, null);
        }
    }

    @Override
    public void onFailure(int statusCode, Map<String, String> headers, byte[] data, Throwable throwable) {
        onError(statusCode, throwable);
    }

    /**
     * Walks up the class chain to the JsonResponseHandler supertype and returns its type argument.
     * Example: class A extends JsonResponseHandler<User> gives User; class B extends A first sees
     * the plain class A and recurses into it; a raw subclass reaches JsonResponseHandler itself
     * and throws.
     */
    private Type resolveType(Class<?> clazz) {
        Type superclass = clazz.getGenericSuperclass();
        if (superclass instanceof Class) {
            if (superclass == JsonResponseHandler.class) {
                throw new RuntimeException("Missing type parameter.");
            }
            return resolveType((Class<?>) superclass);
        }
        ParameterizedType type = (ParameterizedType) superclass;
        if (type.getRawType().equals(JsonResponseHandler.class)) {
            return $Gson$Types.canonicalize(type.getActualTypeArguments()[0]);
        } else {
            return resolveType(clazz.getSuperclass());
        }
    }
}
