package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2's HttpException, which is not served here: the failure handed to
 * {@link com.lidroid.xutils.http.callback.RequestCallBack#onFailure}, with the HTTP status code
 * (0 when the request did not get an answer).
 */
public class HttpException extends Exception {

    private final int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable throwable) {
        super(throwable);
        this.exceptionCode = 0;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
