package com.litesuits.http.request;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.net.URLEncoder;

/**
 * Stand-in for lite-http, which no registry serves: a GET carrying the bean's fields as parameters,
 * its JSON body parsed with Gson into the type argument of the anonymous subclass.
 */
public abstract class JsonAbsRequest<T> extends AbstractRequest<T> {

    public JsonAbsRequest(String url, Object bean) {
        super(url + query(bean));
    }

    private static String query(Object bean) {
        StringBuilder query = new StringBuilder();
        try {
            for (Field field : bean.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(bean);
                if (value != null) {
                    query.append(query.length() == 0 ? '?' : '&').append(field.getName()).append('=')
                            .append(URLEncoder.encode(value.toString(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
        return query.toString();
    }

    @Override
    public T read(InputStream in, long total, Progress progress) throws IOException {
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), type.getActualTypeArguments()[0]);
    }
}
