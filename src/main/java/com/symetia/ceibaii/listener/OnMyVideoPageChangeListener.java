/*
 * Callback that reports a video page change with its frame type, new page index and layout flag.
 */
package com.symetia.ceibaii.listener;

import com.symetia.ceibaii.common.VideoFrameType;

/**
 * 视频播放监听
 */
public interface OnMyVideoPageChangeListener {

    void onMyVideoPageChange(VideoFrameType videoFrameType, int newPageIndex, int layoutFlag);
}
