/*
 * Posts a form-encoded body on a new thread and passes the UTF-8 response text to an optional
 * callback, which runs on that worker thread. Any failure is only printed, and then the callback
 * is not called. This includes an HTTP error status that makes getInputStream throw.
 */
package com.game.lhcs.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Http请求工具类
 */
public class HttpUtils {

    public interface CallBack {
        void onRequestComplete(String result);
    }

    /**
     * Posts params as a form body on a background thread; the response body goes to callBack
     * when it is not null.
     */
    public static void doPostAsyn(final String urlStr, final String params, final CallBack callBack) {
        new Thread(() -> {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Without setDoOutput, getOutputStream could not send a request body.
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    // params is written as-is in UTF-8, so the caller must already have
                    // URL-encoded it.
                    out.write(params.getBytes(StandardCharsets.UTF_8));
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len;
                    // The body is read in 1024-byte chunks until read returns -1 at the end of the
                    // stream.
                    while ((len = in.read(buffer)) != -1) {
                        body.write(buffer, 0, len);
                    }
                }
                if (callBack != null) {
                    callBack.onRequestComplete(body.toString("UTF-8"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }
}
