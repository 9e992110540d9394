/*
 * Wraps one video tile: it inflates a layout holding a VideoSurfaceView, a channel label and top
 * and bottom text views, and adds it as its only child. It registers itself as the surface view's
 * double-tap and surface listener and forwards those events to listeners set on it, ignoring them
 * while none are set. The channel number is kept both here and on the surface view, and the label
 * shows it one-based. Visibility changes are pushed down to the inner views.
 */
package com.symetia.ceibaii.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.listener.OnMySurfaceHolderCallback;

public class VideoSurfaceLayout extends RelativeLayout implements VideoSurfaceView.OnVideoFrameDoubleTapListener, OnMySurfaceHolderCallback {

    private int mChannel;
    private VideoSurfaceView videoSurfaceView;
    private View mVideoSurfaceLay;
    private View mContentView;
    private TextView mChannelNameText;
    private VideoSurfaceView.OnVideoFrameDoubleTapListener onVideoFrameDoubleTapListener;
    private OnMySurfaceHolderCallback onMySurfaceHolderCallback;
    private TextView mVideoTopText;
    private TextView mVideoBottomText;

    public VideoSurfaceLayout(Context context) {
        super(context);
        init(context);
    }

    public VideoSurfaceLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoSurfaceLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with no parent, then attached by addView at the end of init, so the lookups
        // above run on the detached view.
        mContentView = LayoutInflater.from(context).inflate(R.layout.video_surfaceview_layout, null);
        videoSurfaceView = (VideoSurfaceView) mContentView.findViewById(R.id.video_videosurfaceview);
        mVideoSurfaceLay = mContentView.findViewById(R.id.video_lay);
        mChannelNameText = (TextView) mContentView.findViewById(R.id.tv_group_channel);
        mVideoTopText = (TextView) mContentView.findViewById(R.id.tv_video_top);
        mVideoBottomText = (TextView) mContentView.findViewById(R.id.tv_video_bottom);
        // mChannel still holds its default 0 here; setChannel replaces it later.
        videoSurfaceView.setChannel(mChannel);
        // VideoLayout.onLayout also registers itself directly on this surface view, alongside
        // these registrations.
        videoSurfaceView.setOnMySurfaceHolderCallback(this);
        videoSurfaceView.setOnVideoFrameDoubleTapListener(this);
        addView(mContentView);
    }

    public VideoSurfaceView getVideoSurfaceView() {
        return videoSurfaceView;
    }

    public View getVideoSurfaceLay() {
        return mVideoSurfaceLay;
    }


    /**
     * 设置当前通道名
     */
    private void setChannelName(int channel) {
        // Formats whatever number it is given; setChannel passes the one-based value.
        mChannelNameText.setText(String.format("CH - %s", channel));
    }

    /**
     * 设置当前窗口的通道号
     */
    public void setChannel(int mChannel) {
        // The zero-based channel is stored here and on the surface view, but the label shows
        // channel+1, so channel 0 reads "CH - 1".
        this.mChannel = mChannel;
        videoSurfaceView.setChannel(this.mChannel);
        setChannelName(mChannel + 1);
    }

    /**
     * 获取当前窗口通道
     *
     * @return mChannel
     */
    public int getChannel() {
        return mChannel;
    }


    @Override
    public void onVideoFrameDoubleTapListener(int channel, boolean isSingleChannel) {
        if (onVideoFrameDoubleTapListener == null) {
            return;
        }
        onVideoFrameDoubleTapListener.onVideoFrameDoubleTapListener(channel, isSingleChannel);
    }

    public void setOnVideoFrameDoubleTapListener(VideoSurfaceView.OnVideoFrameDoubleTapListener onVideoFrameDoubleTapListener) {
        this.onVideoFrameDoubleTapListener = onVideoFrameDoubleTapListener;
    }

    @Override
    public void mySurfaceCreated(int channel, SurfaceHolder mHolder) {
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceCreated(channel, mHolder);
    }

    @Override
    public void mySurfaceChanged(int channel, SurfaceHolder holder, int format, int width, int height) {
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceChanged(channel, holder, format, width, height);
    }

    @Override
    public void mySurfaceDestroyed(int channel, SurfaceHolder mHolder) {
        if (onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceDestroyed(channel, mHolder);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.videoSurfaceView.setVisibility(visibility);
        this.mVideoSurfaceLay.setVisibility(visibility);
        this.mContentView.setVisibility(visibility);
    }

    public void setOnMySurfaceHolderCallback(OnMySurfaceHolderCallback onMySurfaceHolderCallback) {
        this.onMySurfaceHolderCallback = onMySurfaceHolderCallback;
    }

    /**
     * Gives the top and bottom text views the same height in pixels, the space above and below the
     * video.
     */
    public void setSurfaceOutSize(int out) {
        ViewGroup.LayoutParams topLayoutParams = mVideoTopText.getLayoutParams();
        topLayoutParams.height = out;
        mVideoTopText.setLayoutParams(topLayoutParams);

        ViewGroup.LayoutParams bottomLayoutParams = mVideoBottomText.getLayoutParams();
        bottomLayoutParams.height = out;
        mVideoBottomText.setLayoutParams(bottomLayoutParams);
    }
}
