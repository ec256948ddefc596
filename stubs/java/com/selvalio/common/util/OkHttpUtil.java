// Stand-in for the streaming SDK's HTTP helper com.selvalio.common.util.OkHttpUtil (not served);
// plain HttpURLConnection GET and JSON POST.
package com.selvalio.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class OkHttpUtil {

    private static final int TIMEOUT_MS = 15000;

    private OkHttpUtil() {
    }

    public static String get(String url) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            conn.setRequestMethod("GET");
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    public static String postJson(String url, String json) throws IOException {
        HttpURLConnection conn = open(url);
        try {
            byte[] body = (json == null ? "" : json).getBytes("UTF-8");
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            return readBody(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(TIMEOUT_MS);
        conn.setReadTimeout(TIMEOUT_MS);
        conn.setUseCaches(false);
        return conn;
    }

    private static String readBody(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code < 200 || code >= 300) {
            throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
        }
        InputStream in = conn.getInputStream();
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
