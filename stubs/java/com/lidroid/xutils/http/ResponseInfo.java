package com.lidroid.xutils.http;

/**
 * Stand-in for xUtils 2's ResponseInfo, which is not served here: the body of a successful answer,
 * handed to {@link com.lidroid.xutils.http.callback.RequestCallBack#onSuccess}.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
