package com.symetia.ceibaii.listener;

import android.view.SurfaceHolder;

/**
 * SurfaceHolder.Callback of a video tile, with the channel or position of the tile added.
 */
public interface OnMySurfaceHolderCallback {
    void mySurfaceCreated(int channel, SurfaceHolder holder);

    void mySurfaceChanged(int channel, SurfaceHolder holder, int format, int width, int height);

    void mySurfaceDestroyed(int channel, SurfaceHolder holder);
}
