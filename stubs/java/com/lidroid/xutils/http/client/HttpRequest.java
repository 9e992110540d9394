package com.lidroid.xutils.http.client;

/**
 * Stand-in for xUtils 2's HttpRequest, which is not served here: only its method names, used by
 * {@link com.lidroid.xutils.HttpUtils#send}.
 */
public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
