/*
 * Replacement for the Fast Android Networking library (com.androidnetworking), which no registry
 * here serves: only the calls the app makes. post(url) builds a request whose JSON body is POSTed
 * off the main thread; the parsed JSON answer, or the failure, is handed to the listener on the
 * main thread.
 */
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class AndroidNetworking {

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static class PostRequest {
        private final String url;
        private JSONObject body = new JSONObject();

        PostRequest(String url) {
            this.url = url;
        }

        public PostRequest addJSONObjectBody(JSONObject body) {
            this.body = body;
            return this;
        }

        /**
         * The tag is dropped, so nothing here can cancel a request by tag as the library's
         * AndroidNetworking.cancel(tag) does.
         */
        public PostRequest setTag(Object tag) {
            return this;
        }

        /**
         * Priority is ignored, unlike the library, which queues requests by it.
         */
        public PostRequest setPriority(Priority priority) {
            return this;
        }

        public PostRequest build() {
            return this;
        }

        public void getAsJSONObject(final JSONObjectRequestListener listener) {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                try {
                    final JSONObject answer = new JSONObject(send());
                    main.post(() -> listener.onResponse(answer));
                } catch (Exception e) {
                    final ANError error = new ANError(e);
                    main.post(() -> listener.onError(error));
                }
            }, "AndroidNetworking").start();
        }

        private String send() throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // An error status gives an ANError holding only this text, which getAsJSONObject
                // wraps again; the library's ANError also carries the status code and the answer
                // body.
                if (code >= 400) {
                    throw new ANError("HTTP " + code + " from " + url);
                }
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        text.write(buffer, 0, n);
                    }
                }
                return new String(text.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                connection.disconnect();
            }
        }
    }
}
