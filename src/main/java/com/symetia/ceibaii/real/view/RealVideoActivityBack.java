/*
 * Shows live video channels in a four-slot grid paged in groups of four, and a double tap switches
 * between that grid and one enlarged channel. The same four VideoSurfaceLayout slots are reused
 * throughout: when the page or mode changes, each slot gets a new channel number, and the slot for
 * a channel is always channel % 4. Taps, slides and animation ends all update two shared fields,
 * isSingleScreen and mCurrentVideoPosition, which the later sizing and slide steps read. When a
 * slot's surface is created, its channel's SUB stream is opened through IPreviewBiz, or a stream
 * that is already open is moved onto the new surface.
 */
package com.symetia.ceibaii.real.view;

import android.graphics.Point;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.biz.IPreviewBiz;
import com.symetia.ceibaii.biz.PreviewBizImpl;
import com.symetia.ceibaii.listener.OnMySurfaceHolderCallback;
import com.symetia.ceibaii.listener.OnSlideListener;
import com.symetia.ceibaii.utils.CeibaUtils;
import com.symetia.ceibaii.utils.GlobalDataUtils;
import com.symetia.ceibaii.video.base.VideoActivity;
import com.symetia.ceibaii.view.VideoSurfaceLayout;
import com.symetia.ceibaii.view.VideoSurfaceView;
import com.symetia.ceibaii.view.XLinearLayout;
import com.symetia.common.STEnumType;
import com.symetia.rmmapdemo.utils.LogManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RealVideoActivityBack extends VideoActivity implements VideoSurfaceView.OnVideoFrameDoubleTapListener, OnSlideListener, OnMySurfaceHolderCallback {
    /*surface array, max visible is four*/
    @BindView(R.id.video_surface_lefttop_layout)
    public VideoSurfaceLayout mVideoSurfaceLeftTopLayout;
    @BindView(R.id.video_surface_righttop_layout)
    public VideoSurfaceLayout mVideoSurfaceRightTopLayout;
    @BindView(R.id.video_surface_leftbottom_layout)
    public VideoSurfaceLayout mVideoSurfaceLeftBottomLayout;
    @BindView(R.id.video_surface_rightbottom_layout)
    public VideoSurfaceLayout mVideoSurfaceRightBottomLayout;
    @BindView(R.id.surface_layout_view)
    public XLinearLayout xLinearLayout;
    @BindView(R.id.lay_top_surface_view)
    public View mTopLaySurfaceView;
    @BindView(R.id.lay_bottom_surface_view)
    public View mBottomLaySurfaceView;
    /**
     * The four slots in grid order: left-top, right-top, left-bottom, right-bottom. Slot i holds
     * channel i, i + 4, and so on.
     */
    private VideoSurfaceLayout[] mVideoSurfaceLayouts;
    private static final String TAG = RealVideoActivityBack.class.getSimpleName();
    private static final int NUM_OF_CHANNELS_BY_PAGE = 4;
    private IPreviewBiz mPreviewBiz;
    /**
     * Width and height of xLinearLayout, captured on the first layout pass that reports them;
     * setSingleScreenSize reads it to size the enlarged view.
     */
    private Point mSurfaceLayMaxSize = new Point();
    private int mSelectedChannel = 0;
    /**
     * Total channels that can be paged through. With four per page, 8 gives groups 0 and 1 and
     * sets the last stop in onSlideListener.
     */
    private int mMaxVisibleChannels = 8;
    /**
     * Last grid height seen for each channel, so a slot's out size is recomputed only when its
     * height changes. Entries are cleared in single view and removed when a slot gets a new
     * channel.
     */
    private Map<Integer, Integer> mLayHeightMap = new ConcurrentHashMap<>();

    @Override
    public int bindLayout() {
        return R.layout.activity_real_video_back;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... view) {
        super.initViews(savedInstanceState, view);
        // Only on recreation, restores playback seconds and speed into fields that are not
        // declared in this class.
        if (savedInstanceState != null) {
            mCurrentSeconds = savedInstanceState.getInt("CURRENT_SECONDS");
            mCurrentSpeed = savedInstanceState.getInt("CURRENT_SPEED");
        }
        // Must exist before initVideoSurfaceLayout walks it; the order fixes slot indexes 0 to 3.
        mVideoSurfaceLayouts = new VideoSurfaceLayout[]{mVideoSurfaceLeftTopLayout, mVideoSurfaceRightTopLayout,
                mVideoSurfaceLeftBottomLayout, mVideoSurfaceRightBottomLayout};
        mPreviewBiz = PreviewBizImpl.getInstance(mMaxVisibleChannels);

        // Stores the container size only while both values are still 0, so later layout passes,
        // such as those after slides, do not overwrite it.
        xLinearLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (mSurfaceLayMaxSize.x == 0 && mSurfaceLayMaxSize.y == 0) {
                mSurfaceLayMaxSize.x = xLinearLayout.getWidth();
                mSurfaceLayMaxSize.y = xLinearLayout.getHeight();
            }
        });
        xLinearLayout.setOnSlideListener(this);
        initVideoSurfaceLayout();
        initOpenStreamTags();
    }

    private void initVideoSurfaceLayout() {
        int len = mVideoSurfaceLayouts.length;
        for (int i = 0; i < len; i++) {
            VideoSurfaceLayout layout = mVideoSurfaceLayouts[i];
            VideoSurfaceView videoSurfaceView = layout.getVideoSurfaceView();
            videoSurfaceView.setOnMySurfaceHolderCallback(this);
            videoSurfaceView.setOnVideoFrameDoubleTapListener(this);
            videoSurfaceView.setOnMyVideoSingleTapListener(this);
            layout.setChannel(i);
            videoSurfaceView.setSingleChannel(false);
            // Grid size is half the screen width minus 10 px at 16:9. On a 1080 px screen that is
            // 530 wide and (int)(530 / 1.778) = 298 high.
            setSurfaceViewSize(videoSurfaceView, getVideoWidth() - 10, ratio);

            onSurfaceLayoutListener(layout);
        }

    }

    private void onSurfaceLayoutListener(VideoSurfaceLayout layout) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            if (isSingleScreen) {
                // The single view keeps its centred out size; heights are measured again on return.
                mLayHeightMap.clear();
                return;
            }
            int height = layout.getHeight();
            int channel = layout.getChannel();
            Integer cacheHeight = mLayHeightMap.get(channel);
            // Skips unchanged heights, so repeated layout passes do not set the out size again.
            if (cacheHeight != null && cacheHeight == height) {
                return;
            }
            mLayHeightMap.put(channel, height);
            LogManager.d(TAG, "height is " + height);
            // Height minus half the grid video height. With a 1080 px screen, 540 / 1.778 / 2 ≈
            // 151.9, so a 400 px slot gets (int)248.1 = 248.
            layout.setSurfaceOutSize((int) (height - getVideoWidth() / ratio / 2));
        });
    }

    /**
     * isSingleScreen here is the mode before the tap. If true, every slot goes back to a grid
     * channel of the group; if false, only the slot for the channel is enlarged and the other
     * three are hidden.
     */
    private void setDoubleEvent(boolean isSingleScreen, int channel, int group) {
        for (int i = 0; i < mVideoSurfaceLayouts.length; i++) {
            if (isSingleScreen) {
                setMoreScreenSize(i, group, ratio);
            } else {
                if (channel % 4 == i) {
                    setSingleScreenSize(channel, ratio);
                } else {
                    mVideoSurfaceLayouts[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Slots in the top row (0, 1) show the top view and hide the bottom one, and bottom-row slots
     * do the reverse. For example, channel 6 gives 6 % 4 = 2, so only mBottomLaySurfaceView shows.
     */
    private void setLaySurfaceVisiblity(int channel) {

        int rx = channel % 4;
        boolean isTopVisibility = (rx == 0 || rx == 1);
        mTopLaySurfaceView.setVisibility(isTopVisibility ? View.VISIBLE : View.GONE);
        mBottomLaySurfaceView.setVisibility(isTopVisibility ? View.GONE : View.VISIBLE);
    }

    /**
     * Per-channel flags for whether a stream is already open, indexed by the number passed to
     * openStreamOrChangedSurface.
     */
    protected boolean[] isOpenStreamTags;

    private void initOpenStreamTags() {
        // Uses the array from GlobalDataUtils when it returns one, else a new array of
        // mMaxVisibleChannels false flags.
        isOpenStreamTags = GlobalDataUtils.getInstance().getIsOpenStreamTag();
        if (isOpenStreamTags == null) {
            isOpenStreamTags = new boolean[mMaxVisibleChannels];
        }
    }

    /**
     * Half the screen width, truncated to int: the width of one grid column.
     */
    private int getVideoWidth() {
        int screenWidth = CeibaUtils.getScreenWidth(RealVideoActivityBack.this);
        return (int) (screenWidth / 2.0f);
    }

    private void setSurfaceViewSize(VideoSurfaceView videoSurfaceView, int videoWidth, float ratio) {
        ViewGroup.LayoutParams layoutParams = videoSurfaceView.getLayoutParams();
        layoutParams.width = videoWidth;
        layoutParams.height = (int) (videoWidth / ratio);
        videoSurfaceView.setLayoutParams(layoutParams);
    }

    /**
     * The 16:9 aspect, about 1.778; every height here is width / ratio.
     */
    private final float ratio = 16f / 9;

    /**
     * The argument is the mode before this tap, and the field becomes its inverse. Tapping channel
     * 5 in the grid gives group 1, enlarges slot 1, sets the field to true and the position to 5;
     * tapping again returns to the grid with position 1.
     */
    @Override
    public void onVideoFrameDoubleTapListener(int channel, boolean isSingleScreen) {   //isSingleScreen == true, is mored screen
        int group = channel / 4;
        setDoubleEvent(isSingleScreen, channel, group);
        LogManager.d(TAG, "onVideoFrameDoubleTapListener isSingle is " + isSingleScreen);
        this.isSingleScreen = !isSingleScreen;
        mCurrentVideoPosition = this.isSingleScreen ? channel : group;
        setSelectVideoColor(channel);
    }

    @Override
    public void onMyVideoSingleTap(int channel) {
        super.onMyVideoSingleTap(channel);
        // The stored selection is used by mySurfaceCreated and openStream to re-apply the
        // highlight. The position follows the same channel-or-group rule as the double tap.
        mSelectedChannel = channel;
        mCurrentVideoPosition = isSingleScreen ? channel : channel / 4;
        setSelectVideoColor(channel);
    }

    /**
     * Holds the channel index in single view and the group index in the grid. onSlideListener
     * checks its bounds against it, and the animation end moves it.
     */
    private int mCurrentVideoPosition = 0;    //channel, group record
    private boolean isSingleScreen = false;  //true when a single channel fills the screen

    @Override
    public void onSlideListener(boolean isLeftSlide) {

        if (isLeftSlide) {
            // Stops at the last channel (7 with 8 channels) in single view and at the last group
            // ((8 - 1) / 4 = 1) in the grid.
            if (isSingleScreen && mCurrentVideoPosition == mMaxVisibleChannels - 1) {
                return;
            }
            if (!isSingleScreen && mCurrentVideoPosition == (mMaxVisibleChannels - 1) / 4) {
                return;
            }
            startLeftSlideAnimation();
            LogManager.d(TAG, "--->向左滑动 mCurrentVideoPosition is " + mCurrentVideoPosition);
        } else {
            // Both modes start at 0, so a right slide stops there.
            if (mCurrentVideoPosition == 0) {
                return;
            }
            startRightSlideAnimation();
            LogManager.d(TAG, "--->向右滑动 mCurrentVideoPosition is " + mCurrentVideoPosition);
        }
    }

    private void startLeftSlideAnimation() {
        setSlideAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_back), true);
    }

    private void startRightSlideAnimation() {
        setSlideAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_back), false);
    }

    private void setSlideAnimation(Animation rightInAnim, boolean isLeftSlide) {
        rightInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                LogManager.d(TAG, "start Animation");
                // Hides the current slot while the container animates; in single view this is the
                // enlarged channel's slot.
                mVideoSurfaceLayouts[mCurrentVideoPosition % 4].setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogManager.d(TAG, "end Animation");
                if (isLeftSlide) {
                    // The position changes only when the animation ends, so a slide during the
                    // animation still checks its bounds against the old value.
                    mCurrentVideoPosition++;
                } else {
                    mCurrentVideoPosition--;
                }
                if (isSingleScreen) {
                    // Single view moves one channel. For example, going from 3 to 4 shows slot 0,
                    // now labelled channel 4.
                    setSingleScreenSize(mCurrentVideoPosition, ratio);
                } else {
                    // In the grid, all four slots are relabelled to the new group; group 1 gives
                    // channels 4 to 7.
                    for (int i = 0; i < mVideoSurfaceLayouts.length; i++) {
                        setMoreScreenSize(i, mCurrentVideoPosition, ratio);
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        xLinearLayout.startAnimation(rightInAnim);
    }

    private void setSingleScreenSize(int position, float ratio) {
        VideoSurfaceLayout videoSurfaceLayout = mVideoSurfaceLayouts[position % 4];
        videoSurfaceLayout.setVisibility(View.VISIBLE);
        videoSurfaceLayout.setChannel(position);
        // Centres a 16:9 frame vertically in the container. For 1080 x 1200, (1200 - 1080 / 1.778)
        // / 2 = (1200 - 607.5) / 2 = 296.
        videoSurfaceLayout.setSurfaceOutSize((int) ((mSurfaceLayMaxSize.y - mSurfaceLayMaxSize.x / ratio) / 2));
        VideoSurfaceView videoSurfaceView = videoSurfaceLayout.getVideoSurfaceView();
        videoSurfaceView.setSingleChannel(true);
        // The enlarged surface spans the container width less 10 px.
        setSurfaceViewSize(videoSurfaceView, mSurfaceLayMaxSize.x - 10, ratio);
        setLaySurfaceVisiblity(position);
    }

    private void setMoreScreenSize(int i, int position, float ratio) {
        VideoSurfaceLayout videoSurfaceLayout = mVideoSurfaceLayouts[i];
        VideoSurfaceView videoSurfaceView1 = videoSurfaceLayout.getVideoSurfaceView();
        videoSurfaceView1.setOnMyVideoSingleTapListener(this);
        // Slot i shows channel position * 4 + i, so group 1, slot 2 is channel 6.
        videoSurfaceLayout.setChannel(position * 4 + i);
        videoSurfaceView1.setSingleChannel(false);
        videoSurfaceLayout.setVisibility(View.VISIBLE);
        setSurfaceViewSize(videoSurfaceView1, getVideoWidth() - 10, ratio);
        // Lets the slot's existing layout listener compute its out size again on the next pass.
        mLayHeightMap.remove(videoSurfaceLayout.getChannel());
        // The grid shows both views; setLaySurfaceVisiblity narrows this to one in single view.
        mTopLaySurfaceView.setVisibility(View.VISIBLE);
        mBottomLaySurfaceView.setVisibility(View.VISIBLE);
    }

    @Override
    public void mySurfaceCreated(int channel, SurfaceHolder holder) {
        LogManager.d(TAG, "channel is " + channel + " mySurfaceCreated");
        // Finds the slot by channel % 4 but looks up the stream flag by the channel number itself,
        // then re-applies the highlight to the stored selection.
        openStreamOrChangedSurface(channel, mVideoSurfaceLayouts[channel % 4].getVideoSurfaceView());
        setSelectVideoColor(mSelectedChannel);
    }

    private volatile int mCountChannels = 0;

    private void startOpenGroupChannel() {
        mCountChannels++;
        if (mCountChannels == NUM_OF_CHANNELS_BY_PAGE) {
            openStream();
            mCountChannels = 0;
        }
    }

    @Override
    public void mySurfaceChanged(int channel, SurfaceHolder holder, int format, int width, int height) {
        LogManager.d(TAG, "mySurfaceChanged isSingleScreen is " + isSingleScreen);
    }

    @Override
    public void mySurfaceDestroyed(int channel, SurfaceHolder holder) {
        LogManager.d(TAG, "mySurfaceDestroyed");
    }

    private void openStream() {
        int visibleChannels = mVideoSurfaceLayouts.length;
        for (int i = 0; i < visibleChannels; i++) {
            VideoSurfaceLayout layout = mVideoSurfaceLayouts[i];
            VideoSurfaceView surfaceView = layout.getVideoSurfaceView();
            openStreamOrChangedSurface(i, surfaceView);
        }
        setSelectVideoColor(mSelectedChannel);
    }

    private void openStreamOrChangedSurface(int i, VideoSurfaceView surfaceView) {
        // A channel that is already streaming only has its output moved to the new surface.
        // Otherwise its SUB stream is opened and flagged, so a recreated surface does not reopen
        // it.
        if (isOpenStreamTags[i]) {
            mPreviewBiz.changedSurface(i, surfaceView, STEnumType.STStreamType.SUB);
        } else {
            mPreviewBiz.openStream(i, STEnumType.STStreamType.SUB, surfaceView);
            isOpenStreamTags[i] = true;
        }
    }

    /**
     * Highlights the one slot at channel % 4 and gives the other three the default background.
     */
    private void setSelectVideoColor(int channel) {
        int len = mVideoSurfaceLayouts.length;
        for (int i = 0; i < len; i++) {
            VideoSurfaceLayout layout = mVideoSurfaceLayouts[i];
            if (i == (channel % 4)) {
                layout.getVideoSurfaceLay().setBackgroundResource(R.drawable.channel_selected_bg);
            } else {
                layout.getVideoSurfaceLay().setBackgroundResource(R.drawable.channel_default_bg);
            }
        }
    }
}
