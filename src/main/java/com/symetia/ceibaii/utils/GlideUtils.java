package com.symetia.ceibaii.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.symetia.ceibaii.R;

import java.io.File;

/**
 * 图片加载 (Glide). Loads run in the background and land in the ImageView when done; a picture
 * that cannot be loaded shows image_empty.
 */
public class GlideUtils {
    private static final GlideUtils sInstance = new GlideUtils();
    private final RequestOptions mOptions = new RequestOptions()
            .placeholder(R.drawable.image_empty).error(R.drawable.image_empty);

    private GlideUtils() {
    }

    public static GlideUtils getInstance() {
        return sInstance;
    }

    /**
     * @param path a picture file on this phone, e.g. a snapshot
     */
    public void loadLocalImage(String path, ImageView imageView) {
        Glide.with(imageView).load(new File(path)).apply(mOptions).into(imageView);
    }

    public void loadUrlImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(mOptions).into(imageView);
    }

    /**
     * For the driver's photo in a RoundImageView, which does its own rounding: no fade, because
     * a fading drawable does not go through that rounding.
     */
    public void loadHeaderUrlImage(String url, ImageView imageView) {
        Glide.with(imageView).load(url).apply(mOptions).dontAnimate().into(imageView);
    }
}
