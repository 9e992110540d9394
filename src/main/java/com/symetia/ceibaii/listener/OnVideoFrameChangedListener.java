/*
 * Callback that reports a new count together with the video frame type.
 */
package com.symetia.ceibaii.listener;

import com.symetia.ceibaii.common.VideoFrameType;

public interface OnVideoFrameChangedListener {
    void onVideoFrameChangedListener(int newCount, VideoFrameType videoFrameType);
}
