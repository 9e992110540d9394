/*
 * Shows one channel's video in a VideoSurfaceView with its 1-based display number, reading the
 * channel and index from arguments and the video scale from shared preferences. initViews
 * registers the fragment as the surface's tap and surface-holder listener, so surface lifecycle
 * events pass through to an outer callback when one is set, and taps reach the parent fragment
 * when it implements the matching listener. Size changes are posted to the surface view and
 * applied through VideoUtils with the single-frame layout.
 */
package com.symetia.ceibaii.video.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.listener.OnMyChangeVideoSizeListener;
import com.symetia.ceibaii.listener.OnMySurfaceHolderCallback;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.ceibaii.view.VideoSurfaceView;

public class FragmentSingleVideo extends BaseFragment implements OnMyChangeVideoSizeListener, VideoSurfaceView.OnMyVideoDoubleTapListener, VideoSurfaceView.OnMyVideoSingleTapListener, OnMySurfaceHolderCallback {
    private static final String TAG = "FragmentSingleVideo";
    private static String CHANNEL = "channel";
    private static String CHANNEL_INDEX = "channelIndex";
    @BindView(R.id.video_img_ch)
    public VideoSurfaceView mVideoSurfaceView;

    @BindView(R.id.tv_single_channel)
    public TextView mChannelIdTv;

    @BindView(R.id.lay_channle)
    public LinearLayout mChannelLay;

    @BindView(R.id.tv_single_channelname)
    public TextView mChannelNameTv;

    private int mChannelIndex;
    private int mCurrChannel;
    private Fragment mParentFragment;
    /**
     * Default scale, replaced in onCreate by the stored preference before initViews uses it.
     */
    private int mVideoScale = 3;
    private OnMySurfaceHolderCallback onMySurfaceHolderCallback;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrChannel = getArguments().getInt(CHANNEL);
            mChannelIndex = getArguments().getInt(CHANNEL_INDEX);
        }

        mVideoScale = SharedPreferencesUtil.getInstance().getVideoScale();
    }

    public FragmentSingleVideo() {

    }

    /**
     * Takes the device channel number and its 0-based position among the channels, which is shown
     * as the label.
     */
    public static FragmentSingleVideo newInstance(int currChannel, int curChannelIndex) {
        FragmentSingleVideo fragmentSingleVideo = new FragmentSingleVideo();
        Bundle args = new Bundle();
        args.putInt(CHANNEL, currChannel);
        args.putInt(CHANNEL_INDEX, curChannelIndex);
        fragmentSingleVideo.setArguments(args);

        return fragmentSingleVideo;
    }


    @Override
    public int bindLayout() {
        return R.layout.video_view;
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void onMyChangeVideoSize(int channel, int videoSize, float rat) {
        // The view is null before binding and after unbinding, so calls then are ignored.
        if (mVideoSurfaceView == null) {
            return;
        }

        if (getActivity() != null) {
            // Posting runs the resize on the view's message queue, after any pending layout pass.
            mVideoSurfaceView.post(() -> VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.SINGLE, videoSize, rat, mVideoSurfaceView));
        }

    }

    @Override
    public void onMyVideoDoubleTap(int channel) {
        // The double tap is dropped unless the parent implements the double-tap listener.
        if (mParentFragment instanceof VideoSurfaceView.OnMyVideoDoubleTapListener) {
            ((VideoSurfaceView.OnMyVideoDoubleTapListener) mParentFragment).onMyVideoDoubleTap(channel);
        }


    }

    public void setParentFragment(Fragment mParentFragment) {
        this.mParentFragment = mParentFragment;
    }

    /**
     * Ignored while the views are not bound.
     */
    public void setCurrentState(int playState) {
        if (mVideoSurfaceView == null) {
            return;
        }
        mVideoSurfaceView.setPlayState(playState);
    }

    public void setOnMySurfaceHolderCallback(OnMySurfaceHolderCallback onMySurfaceHolderCallback) {
        this.onMySurfaceHolderCallback = onMySurfaceHolderCallback;
    }

    public VideoSurfaceView getVideoSurfaceView() {
        return mVideoSurfaceView;
    }

    public TextView getChannelNameText() {
        return mChannelNameTv;
    }

    @Override
    public void onMyVideoSingleTap(int channel) {
        if (mParentFragment instanceof VideoSurfaceView.OnMyVideoSingleTapListener) {
            ((VideoSurfaceView.OnMyVideoSingleTapListener) mParentFragment).onMyVideoSingleTap(channel);
        }
    }

    @Override
    public void mySurfaceCreated(int channel, SurfaceHolder holder) {
        if (this.onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceCreated(channel, holder);
    }

    @Override
    public void mySurfaceChanged(int channel, SurfaceHolder holder, int format, int width, int height) {
        if (this.onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceChanged(channel, holder, format, width, height);
    }

    @Override
    public void mySurfaceDestroyed(int channel, SurfaceHolder holder) {
        if (this.onMySurfaceHolderCallback == null) {
            return;
        }
        onMySurfaceHolderCallback.mySurfaceDestroyed(channel, holder);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... view) {
        mVideoSurfaceView.setOnMyVideoDoubleTapListener(this);
        mVideoSurfaceView.setOnMyVideoSingleTapListener(this);
        // The index is 0-based, so index 0 is shown as "1".
        mChannelIdTv.setText(String.valueOf(mChannelIndex + 1));

        mVideoSurfaceView.setChannel(mCurrChannel);
        // Makes this fragment the surface's holder callback, which relays to
        // onMySurfaceHolderCallback.
        mVideoSurfaceView.setOnMySurfaceHolderCallback(this);


        if (getActivity() != null) {
            // The first sizing uses the stored scale with a ratio of 0.
            VideoUtils.setChannelImgSize(getActivity(), VideoFrameType.SINGLE, mVideoScale, 0.f, mVideoSurfaceView);
        }
    }
}
