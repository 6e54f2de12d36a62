// Stand-in for OkGo 3's response (com.lzy.okgo.model.Response).
package com.lzy.okgo.model;

public class Response<T> {
    private final T body;
    /**
     * Unlike OkGo's Response, the error has no getter here.
     */
    private final Throwable exception;

    public Response(T body, Throwable exception) {
        this.body = body;
        this.exception = exception;
    }

    public T body() {
        return body;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
