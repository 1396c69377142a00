package com.litesuits.http.exception;

/**
 * Stand-in for lite-http, which no registry serves: a failed request.
 */
public class HttpException extends Exception {

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
