/*
 * Runs each request on a shared pool of daemon threads over HttpURLConnection and posts onSuccess
 * or onFailure to the main thread; unlike xUtils 2, whose send returns an HttpHandler for
 * cancelling the request, send here returns nothing, so a request cannot be cancelled once
 * started.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Small working replacement for xUtils 2's HttpUtils, which is not served here. send runs the
 * request over HttpURLConnection on a background thread and tells the callback on the main thread:
 * onSuccess with the body as text (UTF-8) for a 2xx answer, onFailure otherwise. GET puts all
 * parameters on the URL; POST puts the query string parameters on the URL and sends the body
 * entity, or else the body parameters as a form.
 */
public class HttpUtils {

    private static final int TIMEOUT_MS = 15000;
    private static final String CHARSET = "UTF-8";

    /** Shared by all instances; daemon threads, so pending requests do not keep the process up. */
    static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "xutils-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void send(HttpRequest.HttpMethod method, String url, RequestCallBack<String> callBack) {
        send(method, url, null, callBack);
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String result = request(method, url, params);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<String>(result));
                        }
                    });
                } catch (final HttpException e) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private static String request(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            if (params != null) {
                appendParams(query, params.getQueryStringParams());
                if (method == HttpRequest.HttpMethod.GET) {
                    appendParams(query, params.getBodyParams());
                }
            }
            if (query.length() > 0) {
                url += (url.indexOf('?') < 0 ? "?" : "&") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method.name());
            if (method == HttpRequest.HttpMethod.POST && params != null) {
                HttpEntity entity = params.getBodyEntity();
                String contentType = params.getContentType();
                byte[] body = null;
                if (entity == null) {
                    StringBuilder form = new StringBuilder();
                    appendParams(form, params.getBodyParams());
                    body = form.toString().getBytes(CHARSET);
                    if (contentType == null) {
                        contentType = "application/x-www-form-urlencoded; charset=" + CHARSET;
                    }
                } else if (contentType == null) {
                    Header header = entity.getContentType();
                    contentType = header == null ? null : header.getValue();
                }
                if (contentType != null) {
                    connection.setRequestProperty("Content-Type", contentType);
                }
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                if (entity != null) {
                    entity.writeTo(out);
                } else {
                    out.write(body);
                }
                out.close();
            }
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code, connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString(CHARSET);
        } catch (IOException | RuntimeException e) {
            throw new HttpException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void appendParams(StringBuilder sb, List<NameValuePair> params) throws UnsupportedEncodingException {
        if (params == null) {
            return;
        }
        for (NameValuePair pair : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=')
                    .append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), CHARSET));
        }
    }
}
