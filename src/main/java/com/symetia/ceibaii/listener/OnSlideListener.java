/*
 * Callback that reports, as a boolean, whether a slide is happening.
 */
package com.symetia.ceibaii.listener;

public interface OnSlideListener {
    void onSlideListener(boolean slide);
}
