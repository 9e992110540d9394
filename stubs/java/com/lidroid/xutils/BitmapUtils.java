package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Small working replacement for xUtils 2's BitmapUtils, which is not served here. display loads
 * an image from an http(s) URL or a file path on a background thread and shows it in the view on
 * the main thread, unless the view has been given another URL meanwhile (recycled list rows).
 */
public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final int TIMEOUT_MS = 15000;

    /** The last URL asked for each view, read on the main thread only. */
    private static final Map<ImageView, String> sPendingUrls = new WeakHashMap<ImageView, String>();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BitmapUtils(Context context) {
        // Nothing is cached on disk here, so the context is not kept.
    }

    public void display(final ImageView imageView, final String url) {
        sPendingUrls.put(imageView, url);
        HttpUtils.EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(url);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null && url.equals(sPendingUrls.get(imageView))) {
                            sPendingUrls.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap load(String url) {
        HttpURLConnection connection = null;
        try {
            InputStream in;
            if (url.startsWith("http://") || url.startsWith("https://")) {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(url);
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.w(TAG, "display: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
