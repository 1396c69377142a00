package com.litesuits.http;

import android.os.Handler;
import android.os.Looper;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for lite-http, which no registry serves: runs requests off the main thread over
 * HttpURLConnection and calls their listeners on the main thread.
 */
public class LiteHttp {
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler main = new Handler(Looper.getMainLooper());

    public <T> void executeAsync(final AbstractRequest<T> request) {
        final HttpListener<T> listener = request.getHttpListener();
        final Response<T> response = new Response<T>();
        // Callbacks always go to the main looper here, whatever runOnUiThread the listener got;
        // lite-http honours that flag.
        main.post(() -> listener.onStart(request));
        executor.execute(() -> {
            T data = null;
            HttpException error = null;
            try {
                // Every request goes out as a plain GET; lite-http also sends other methods,
                // headers and bodies.
                HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                if (conn.getResponseCode() >= 400) {
                    throw new HttpException("HTTP " + conn.getResponseCode() + " " + request.getUrl(), null);
                }
                try (InputStream in = conn.getInputStream()) {
                    data = request.read(in, conn.getContentLength(), (total, len) -> {
                        if (listener.readingNotify) {
                            main.post(() -> listener.onLoading(request, total, len));
                        }
                    });
                }
            } catch (HttpException e) {
                error = e;
            } catch (Exception e) {
                error = new HttpException(e.toString(), e);
            }
            final T result = data;
            final HttpException failure = error;
            main.post(() -> {
                if (failure == null) {
                    listener.onSuccess(result, response);
                } else {
                    listener.onFailure(failure, response);
                }
                listener.onEnd(response);
            });
        });
    }
}
