package com.litesuits.http.listener;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

/**
 * Stand-in for lite-http, which no registry serves: callbacks, all on the main thread, in the order
 * start, loading (only when readingNotify), success or failure, end.
 */
public class HttpListener<T> {
    public final boolean readingNotify;

    public HttpListener() {
        this(true, false, false);
    }

    public HttpListener(boolean runOnUiThread, boolean readingNotify, boolean uploadingNotify) {
        this.readingNotify = readingNotify;
    }

    public void onStart(AbstractRequest<T> request) {
    }

    public void onLoading(AbstractRequest<T> request, long total, long len) {
    }

    public void onSuccess(T data, Response<T> response) {
    }

    public void onFailure(HttpException e, Response<T> response) {
    }

    public void onEnd(Response<T> response) {
    }
}
