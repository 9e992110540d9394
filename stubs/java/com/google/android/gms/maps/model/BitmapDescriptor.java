package com.google.android.gms.maps.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for Google Maps' BitmapDescriptor (the Maps SDK draws through Google Play services,
 * which is absent here): a marker image, given as a bitmap or as a drawable resource that is
 * drawn into a bitmap the first time the map view needs it.
 */
public final class BitmapDescriptor {

    private Bitmap mBitmap;
    private final int mResourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        mBitmap = bitmap;
        mResourceId = resourceId;
    }

    /** @return the image, read by the map view; null when it can't be made */
    public synchronized Bitmap getBitmap(Resources resources) {
        if (mBitmap == null && mResourceId != 0) {
            Drawable drawable = resources.getDrawable(mResourceId, null);
            int width = Math.max(1, drawable.getIntrinsicWidth());
            int height = Math.max(1, drawable.getIntrinsicHeight());
            mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(new Canvas(mBitmap));
        }
        return mBitmap;
    }
}
