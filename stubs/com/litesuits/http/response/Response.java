package com.litesuits.http.response;

/**
 * Stand-in for lite-http, which no registry serves: what a listener is handed beside the result.
 */
public class Response<T> {
}
