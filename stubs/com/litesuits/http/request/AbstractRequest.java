package com.litesuits.http.request;

import com.litesuits.http.listener.HttpListener;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for lite-http, which no registry serves: a GET request and how its body is read.
 */
public abstract class AbstractRequest<T> {
    private final String url;
    private HttpListener<T> listener = new HttpListener<T>();

    protected AbstractRequest(String url) {
        this.url = url;
    }

    public AbstractRequest<T> setHttpListener(HttpListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public HttpListener<T> getHttpListener() {
        return listener;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Reads the body of total bytes (-1 when unknown), reporting bytes read so far to progress.
     */
    public abstract T read(InputStream in, long total, Progress progress) throws IOException;

    public interface Progress {
        void loaded(long total, long len);
    }
}
