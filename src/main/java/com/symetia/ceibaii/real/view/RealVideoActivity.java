/*
 * Runs the live-video screen for one connected vehicle. It reads the vehicle entity from the
 * launch intent or saved state and keeps the chosen cameras as a bitmask, mSelectedChannelBits:
 * bit n set means channel n plays. A row of channel checkboxes and an embedded FragmentVideoView
 * are rebuilt from that mask whenever it changes. A one-second timer stops all video after the
 * configured idle minutes and hides the landscape header after 15 seconds without a touch. Back
 * and full-screen both go through closeAllVideoTask; when the fragment is stopping streams, the
 * flow resumes in closeAllVideo, which either finishes the screen or rotates it to landscape.
 */
package com.symetia.ceibaii.real.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.back.entity.BackCapture;
import com.symetia.ceibaii.common.Account;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.listener.IndicatorViewPager;
import com.symetia.ceibaii.listener.OnMyVideoPageChangeListener;
import com.symetia.ceibaii.listener.OnVideoFrameChangedListener;
import com.symetia.ceibaii.utils.GlobalDataUtils;
import com.symetia.ceibaii.utils.PermissionsChecker;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.ceibaii.video.base.VideoActivity;
import com.symetia.ceibaii.view.AspectRadioPopWnd;
import com.symetia.ceibaii.view.CapturePopWindow;
import com.symetia.ceibaii.view.ChannelHorizontalScrollView;
import com.symetia.ceibaii.view.VideoSurfaceView;
import com.symetia.rmmapdemo.utils.FileUtils;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealVideoActivity extends VideoActivity implements OnVideoFrameChangedListener, OnMyVideoPageChangeListener, View.OnTouchListener,
        ViewPager.OnPageChangeListener, AspectRadioPopWnd.OnAspectRadioClickListener, IndicatorViewPager, VideoSurfaceView.OnMyVideoSingleTapListener, PermissionsChecker.PermissionCheckListener {

    /**
     * Log tag taken from the class name.
     */
    static final String TAG = RealVideoActivity.class.getSimpleName();

    /**
     * Current video fragment; addVideoFragment replaces it on every resume and every map toggle,
     * so other methods must not cache it.
     */
    FragmentVideoView mFragmentVideoView;
    private String devName;

    /**
     * Bundle key under which the selected-channel bitmask survives recreation.
     */
    private static final String CURRENT_COUNT = "CurrentCount";

    /**
     * True when no enabled channel is left unchecked; setOpenAllChannelsIvBg recomputes it, and
     * openAllVideo reads it to decide between closing all channels and opening all of them.
     */
    private boolean isAllOpen = true;
    /**
     * Time of the last touch or reset, in milliseconds; judgeCloseVideoTime measures idle time
     * from it.
     */
    private long mPlayVideoTime = System.currentTimeMillis();
    private static final String IS_MUTE = "IS_MUTE";
    /**
     * Mute state; it is passed to each new fragment and saved across recreation, and back() resets
     * it to false when the screen closes.
     */
    private boolean isMute = false;

    VideoUtils mVideoUtils;

    /**
     * Created while the activity is constructed, so it posts to the main thread; used to delay
     * channel switches after a tap.
     */
    Handler mUpdateHandler = new Handler();

    /**
     * Idle time in milliseconds before the landscape header and back button are hidden.
     */
    private static final long CLOSE_VIEW_TIME = 15 * 1000;

    /**
     * Map toggle container; initViews shows it only when the version enables playback.
     */
    @ViewInject(R.id.real_video_map)
    private RelativeLayout mShowMapRlyt;
    @ViewInject(R.id.video_open_all)
    private RelativeLayout mOpenAllChannelsRlyt;
    @ViewInject(R.id.video_open_all_icon)
    private ImageView mOpenAllChannelsIv;
    @ViewInject(R.id.video_snapshot)
    private RelativeLayout mSnapshotRlyt;
    @ViewInject(R.id.video_snapshot_icon)
    private ImageView mSnapshotImageView;
    @ViewInject(R.id.video_open_channel_icon)
    private ImageView mOpenChannelView;
    @ViewInject(R.id.video_mute_icon)
    private ImageView mVoiceMuteIv;
    @ViewInject(R.id.video_mute)
    private RelativeLayout mVoiceMuteRlyt;
    @ViewInject(R.id.video_recording)
    private RelativeLayout mVideoRecordRlyt;
    @ViewInject(R.id.video_fullscreen)
    private RelativeLayout mFullScreenRlyt;
    /**
     * Holds one inflated row per channel; setChannelViewsStatus empties and refills it in channel
     * order.
     */
    @ViewInject(R.id.video_channelcount_contianer)
    private LinearLayout mChanneCountlLinearLayout;
    /**
     * Sliding channel strip; openChannel toggles it between VISIBLE and INVISIBLE.
     */
    @ViewInject(R.id.video_checkbox_linearlayout)
    private View mVideoChannelView;
    @ViewInject(R.id.video_videochannelhorizontalscrollview)
    private ChannelHorizontalScrollView mVideoChannelsHsv;
    @ViewInject(R.id.header_left_iv)
    private ImageView mBackImageView;
    @ViewInject(R.id.header_right_iv)
    private ImageView mVideoScaleImageView;
    /**
     * Page indicator dots; each RadioButton child stands for one page of the video pager.
     */
    @ViewInject(R.id.rg_realvideo_tips)
    private RadioGroup dotsRg;
    /**
     * Top bar that is hidden and shown in landscape.
     */
    @ViewInject(R.id.lay_realvideo_top)
    private LinearLayout mVideoLayout;
    @ViewInject(R.id.video_map_icon)
    private ImageView mMapIv;
    /**
     * Overlay used as the progress indicator; both show and dismiss are idempotent.
     */
    @ViewInject(R.id.progress_view)
    private View mProgressView;

    /**
     * Idle minutes before all video is closed automatically; 0 turns the feature off.
     */
    private int mAutoCloseVideoTime;
    private Disposable startTimerDisposable;
    /**
     * Restarts the one-second tick, disposing any earlier subscription first so that repeated
     * onResume calls never leave two timers running. The first tick fires at once on the main
     * thread.
     */
    private void startTimer() {
        dispose(startTimerDisposable);
        startTimerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()).subscribe(aLong -> {
            judgeCloseVideoTime();
        });
    }

    /**
     * Runs once per second. When auto-close is off, no vehicle is known, or no channel is
     * selected, it only checks whether to hide the header. Otherwise, once the idle time passes,
     * it clears every channel bit, refreshes the checkboxes, stops the fragment's streams and
     * posts AutoClosePreVideo.
     */
    private void judgeCloseVideoTime() {
        if (mAutoCloseVideoTime == 0 || mConnectedCarInfoEntity == null || mSelectedChannelBits <= 0) {
            judgeAutoHideView();
            return;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // Minutes converted to milliseconds; for example, a setting of 5 gives 5 * 60 * 1000 =
        // 300000.
        long delayTime = mAutoCloseVideoTime * 60 * 1000;
        if (currentTimeMillis - mPlayVideoTime < delayTime) {
            // Still inside the idle window, so the header check is skipped on this tick as well.
            return;
        }

        mSelectedChannelBits = 0;
        mConnectedCarInfoEntity.setSelectedChannelBits(mSelectedChannelBits);
        setVideoChannelStatus(false);
        if (null != mFragmentVideoView) {
            mFragmentVideoView.closeAllVideoTask(false);
        }

        // The timer restarts, so the next automatic close needs another full idle period.
        mPlayVideoTime = System.currentTimeMillis();

        EventBus.getDefault().post(new MsgEvent.AutoClosePreVideo());

        judgeAutoHideView();
    }

    /**
     * Auto-hiding applies only in landscape.
     */
    private void judgeAutoHideView() {
        if(VideoUtils.isPortrait(this)) {
            return;
        }

        invisibleTopView();
    }

    private long mCurrentClickTime = System.currentTimeMillis();
    /**
     * Hides the header and back button only after CLOSE_VIEW_TIME has passed since the last touch;
     * for example, a touch at t=0 keeps them visible until t=15000 ms.
     */
    private void invisibleTopView() {
        if (System.currentTimeMillis() - mCurrentClickTime < CLOSE_VIEW_TIME) {
            return;
        }
        mVideoLayout.postDelayed(() -> mVideoLayout.setVisibility(View.GONE), 10);
        mBackImageView.postDelayed(() -> mBackImageView.setVisibility(View.GONE), 10);
    }

    /**
     * Posts CloseJuhua over EventBus; onResume sends it before building the video fragment.
     */
    private void sendCloseDialogEvent() {
        EventBus.getDefault().post(new MsgEvent.CloseJuhua());
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_real_video;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        super.initViews(savedInstanceState, views);
        LogManager.e(TAG, "initViews(Bundle savedInstanceState, View... views)");
        init(savedInstanceState);

        mShowMapRlyt.setVisibility(VersionHolder.INSTANCE.getTab().showPlayBack() ? View.VISIBLE : View.GONE);
        mVideoScaleImageView.setVisibility(VersionHolder.INSTANCE.getTab().showPlayBack() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        mAutoCloseVideoTime = SharedPreferencesUtil.getInstance().getPreviewCloseVideoTime();
        int dimension = (int) (getResources().getDimension(R.dimen.video_bottom_heigth) / 2);
        GlobalDataUtils.sBottomHeight = dimension;
        LogManager.d(TAG,"GlobalDataUtils.sBottomHeight is " + dimension);
        // The auto-logout timer starts only when the version's setup shows the auto-logout option.
        if(VersionHolder.INSTANCE.getSetup().showSetupAutoLogout()) {
            startTimer(isAutoLogout);
        }
    }

    /**
     * Must run after mChannelCount is known, because the three per-channel view arrays are sized
     * from it; the rows are inflated later, in setChannelViewsStatus(true).
     */
    private void initViews() {
        // Every button gets this activity as its touch listener only to swap pressed icons; their
        // clicks are handled by the @OnClick methods.
        mOpenAllChannelsRlyt.setOnTouchListener(this);
        mSnapshotRlyt.setOnTouchListener(this);
        mVideoRecordRlyt.setOnTouchListener(this);
        mVoiceMuteRlyt.setOnTouchListener(this);
        mFullScreenRlyt.setOnTouchListener(this);
        mShowMapRlyt.setOnTouchListener(this);

        //视频通道的HorizontalScrollView
        mVideoChannelsHsvWidth = (int) this.getResources().getDimension(R.dimen.video_channel_select_width);
        mVideoChannelsHsv.setPagesScrollParms(mVideoChannelsHsvWidth, mChannelCount);

        mChannelRlyts = new RelativeLayout[mChannelCount];
        mChannelCbs = new CheckBox[mChannelCount];
        mChannelTvs = new TextView[mChannelCount];

        FragmentManager.enableDebugLogging(true);
        mVoiceMuteIv.setBackgroundResource(isMute ? R.drawable.video_mute_press : R.drawable.video_mute_normal);

        // Page mode 3 means the map is shown, so the map icon starts out selected.
        mMapIv.setBackgroundResource(mPageChannelNum == 3 ? R.drawable.video_map_select : R.drawable.video_map_normal);
        mMapIv.setOnTouchListener(this);

        // Snapshot stays disabled until updateVideoStatus re-enables it once video reports a
        // status.
        mSnapshotRlyt.setEnabled(false);
    }

    /**
     * The intent extras must exist, because bundle is read without a null check. Saved state
     * overrides values from the intent, and a vehicle-less start falls back to four channels.
     */
    private void init(Bundle savedInstanceState) {
        mVideoUtils = VideoUtils.getInstance();

        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();

        // The intent entity is used only when no entity has been set yet.
        if (null == mConnectedCarInfoEntity) {
            mConnectedCarInfoEntity = (ConnectedCarInfoEntity) bundle.getSerializable("ConnectedCarInfoEntity");
        }

        if (savedInstanceState != null) {
            mCurrentSeconds = savedInstanceState.getInt("CURRENT_SECONDS");
            mCurrentSpeed = savedInstanceState.getInt("CURRENT_SPEED");
            isFullVideo = savedInstanceState.getBoolean("IS_FULL_VIDEO");
            mPageChannelNum = savedInstanceState.getInt("PAGE_CHANNEL_NUM");
            isMute = savedInstanceState.getBoolean(IS_MUTE);
            mVideoStatusMap = (Map<Integer, ChannelInfo>) savedInstanceState.getSerializable("VIDEO_STATUS_MAP");
            mConnectedCarInfoEntity = (ConnectedCarInfoEntity) savedInstanceState.getSerializable("ConnectedCarInfoEntity");
        }

        Map gpsEntityMap = (Map) bundle.getSerializable("CarOLStatus");
        setCarOLStatus(gpsEntityMap);

        //视频通道
        if (mConnectedCarInfoEntity != null) {
            getChannelInfo();
            if (savedInstanceState != null) {
                // getChannelInfo has just loaded the entity's mask, so the saved mask is written
                // back into the entity to keep the two in step.
                mSelectedChannelBits = savedInstanceState.getInt(CURRENT_COUNT);
                mConnectedCarInfoEntity.setSelectedChannelBits(mSelectedChannelBits);
            } else {
                mSelectedChannelBits = mConnectedCarInfoEntity.getSelectedChannelBits();
            }
        } else {
            mChannelCount = 4;
        }


        if (null != mConnectedCarInfoEntity) {
            GlobalDataUtils.getInstance().setDeviceId(mConnectedCarInfoEntity.getId());
        }

        initViews();
    }

    /**
     * 获取channel信息
     */
    final void getChannelInfo() {
        // With no vehicle the current channel fields are left untouched.
        if (mConnectedCarInfoEntity == null) {
            return;
        }

        mSelectedChannelBits = mConnectedCarInfoEntity.getSelectedChannelBits();
        mChannelCount = mConnectedCarInfoEntity.getChannelCount();
        mVisibleChannelBits = mConnectedCarInfoEntity.getVisibleChannels();
        devName = mConnectedCarInfoEntity.getName();
    }

    /**
     * Inflates one checkbox row. The row's tag holds its zero-based index, which the click
     * listener reads back; the label shows the index plus one, so channel 0 reads "1".
     */
    private void initChannelCountLinearLayout(int channelIndex) {
        mChannelRlyts[channelIndex] = (RelativeLayout) getLayoutInflater().inflate(R.layout.video_channel_item, null);
        mChannelRlyts[channelIndex].setOnClickListener(mChannelRelativeLayoutOnClickListener);
        mChannelRlyts[channelIndex].setTag(channelIndex);

        mChannelCbs[channelIndex] = (CheckBox) mChannelRlyts[channelIndex].findViewById(R.id.video_channel_cb);
        mChannelCbs[channelIndex].setEnabled(true);

        mChannelTvs[channelIndex] = (TextView) mChannelRlyts[channelIndex].findViewById(R.id.video_channel_tv);

        mChannelTvs[channelIndex].setText(String.valueOf(channelIndex + 1));
    }

    /**
     * 禁用通道
     *
     * @param channelIndex
     */
    private void setDisableChannel(int channelIndex, ChannelInfo channelInfo) {
        mChannelCbs[channelIndex].setBackgroundResource(R.drawable.bottom_chanell_disable);
        mChannelCbs[channelIndex].setEnabled(false);
        channelInfo.setTime(-1);
        mVideoStatusMap.put(channelIndex, channelInfo);
        mChanneCountlLinearLayout.addView(mChannelRlyts[channelIndex]);
    }

    /**
     * When the channel was already playing, the existing map entry is kept unchanged. When it was
     * stopped, its old time is kept unless that time is 0, in which case the current time is used.
     * A channel with no earlier entry is stamped with the current time.
     */
    private void setSelectedChannel(int channelIndex, ChannelInfo channelInfo, ChannelInfo oldChannelInfo) {
        if (oldChannelInfo != null) {
            if (!oldChannelInfo.isPlay()) {
                channelInfo.setTime(oldChannelInfo.getTime() == 0 ? System.currentTimeMillis() : oldChannelInfo.getTime());
                mVideoStatusMap.put(channelIndex, channelInfo);
            }
        } else {
            channelInfo.setTime(System.currentTimeMillis());
            mVideoStatusMap.put(channelIndex, channelInfo);
        }

        setOpenAllChannelsIvBg();
    }

    /**
     * Keeps any earlier time so that the channel's history survives while it is unchecked.
     */
    private void setNotSelectedChannel(int channelIndex, ChannelInfo channelInfo, ChannelInfo oldChannelInfo) {
        if (oldChannelInfo != null) {
            channelInfo.setTime(oldChannelInfo.getTime());
        }
        mVideoStatusMap.put(channelIndex, channelInfo);
    }

    /**
     * Rebuilds mVideoStatusMap and the row container for channels 0 to mChannelCount-1 from the
     * enable and selection masks. With isInitViews false the existing rows are reused, so rows
     * must already have been inflated by an earlier call with true.
     */
    private void setChannelViewsStatus(boolean isInitViews) {
        mChanneCountlLinearLayout.removeAllViews();

        // For example, with four channels and mask 5, channels 0 and 2 are checked and 1 and 3 are
        // unchecked, unless isEnable rules a channel out.
        for (int channel = 0; channel < mChannelCount; channel++) {
            if (isInitViews) {
                initChannelCountLinearLayout(channel);
            }

            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(channel);

            ChannelInfo oldChannelInfo = mVideoStatusMap.get(channel);
            if (!isEnable(channel)) {
                setDisableChannel(channel, channelInfo);
                continue;
            }

            boolean hasSelected = isSelected(channel);
            channelInfo.setPlay(hasSelected);

            mChannelCbs[channel].setChecked(hasSelected);

            if (hasSelected) {
                setSelectedChannel(channel, channelInfo, oldChannelInfo);
            } else {
                setNotSelectedChannel(channel, channelInfo, oldChannelInfo);
            }

            mChanneCountlLinearLayout.addView(mChannelRlyts[channel]);
        }
    }

    /**
     * Handles a tap on a channel row by flipping that channel's bit and then applying the change
     * after a short delay.
     */
    private View.OnClickListener mChannelRelativeLayoutOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            int channelIndex = (int) view.getTag();
            LogManager.d(TAG, "channelIndex=" + channelIndex);

            if (!isEnable(channelIndex)) {
                return;
            }

            // The change waits 300 ms, or 350 ms when a channel is being opened, while the
            // progress overlay is showing.
            long delayTime = 300;
            boolean isChecked = (mSelectedChannelBits & (1 << channelIndex)) != 0;
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(channelIndex);
            if (!isChecked) {
                // The bit is added or removed according to its current state, not by OR/AND-NOT.
                // This stays correct before the checkbox has been refreshed. For example, with
                // channels 0 and 2 selected (bits = 5), checking channel 1 adds 2, giving 7.
                mSelectedChannelBits += (1 << channelIndex);
                channelInfo.setPlay(true);
                delayTime = 350;
                showFragmentProgressBarDialog();
            } else {
                mSelectedChannelBits -= (1 << channelIndex);
                channelInfo.setPlay(false);
            }

            mUpdateHandler.postDelayed(() -> {
                dismissFragmentProgressBarDialog();
                LogManager.d(TAG, "mChannel = " + mSelectedChannelBits);
                // The entity stores the mask, so it is updated before getChannelInfo reloads every
                // channel field from it.
                mConnectedCarInfoEntity.setSelectedChannelBits(mSelectedChannelBits);

                getChannelInfo();
                showChannelLayout(false);

                if (null == mFragmentVideoView) {
                    return;
                }

                // The fragment receives the tapped channel, the new mask and the refreshed
                // per-channel list built from mVideoStatusMap.
                List<ChannelInfo> channelInfoList = mVideoUtils.getAllChannels(mVideoStatusMap);
                LogManager.d(TAG, channelInfoList.toString());
                mFragmentVideoView.switchChannelPlay(channelIndex, mSelectedChannelBits, channelInfoList);

            }, delayTime);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mPlayVideoTime = System.currentTimeMillis();
        mCurrentClickTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();

        switch (id) {
            case R.id.video_open_all:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mOpenAllChannelsIv.setBackgroundResource(R.drawable.video_allopen_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mOpenAllChannelsIv.setBackgroundResource(R.drawable.video_allopen_normal);
                }
                break;
            case R.id.video_snapshot:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mSnapshotImageView.setBackgroundResource(R.drawable.video_sanpshot_press);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mSnapshotImageView.setBackgroundResource(R.drawable.video_sanpshot_normal);
                }
                break;
            case R.id.video_map_icon:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mMapIv.setBackgroundResource(R.drawable.video_map_select);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mMapIv.setBackgroundResource(R.drawable.video_map_normal);
                }
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Unchecked channels that are disabled do not count, and rows not yet created are skipped. For
     * example, with channel 3 disabled and channels 0 to 2 checked, the result is still all open.
     */
    private void setOpenAllChannelsIvBg() {
        isAllOpen = true;
        for (int i = 0; i < mChannelCount; i++) {
            if (mChannelCbs[i] != null && !mChannelCbs[i].isChecked() && isEnable(i)) {
                isAllOpen = false;
                break;
            }
        }

        mOpenAllChannelsIv.setBackgroundResource(isAllOpen ? R.drawable.video_allopen_press : R.drawable.video_allopen_normal);
    }

    @Override
    public void onVideoFrameChangedListener(int channel, VideoFrameType frameType) {
        LogManager.d(TAG, "frameType=" + frameType.get() + "  channel=" + channel);
        addDotViews(dotsRg,getPageNum(frameType));
        mCeibaiiApp.setVideoFrameType(frameType);
        mCeibaiiApp.setCurrentChannel(channel);
    }

    @Override
    protected void onDestroy() {
        mCeibaiiApp.setConnectedCarInfoEntity(new ConnectedCarInfoEntity());
        if (mConnectedCarInfoEntity != null) {
            mSelectedChannelBits = 0;
            mConnectedCarInfoEntity.setSelectedChannelBits(mSelectedChannelBits);
        }
        unRegisterEventBus();
        dispose(startTimerDisposable);
        dispose(captureImageTaskDisposable);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if(dotsRg.getChildAt(position) == null) {
            return;
        }
        ((RadioButton)dotsRg.getChildAt(position)).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onMyVideoPageChange(VideoFrameType frameType, int channel, int page) {
        mCeibaiiApp.setVideoFrameType(frameType);
        mCeibaiiApp.setCurrentChannel(channel);
    }

    /**
     * Reloads the channel fields from the entity, rebuilds the rows and refreshes the all-open
     * icon. Pass true only when the rows must be inflated again.
     */
    final void showChannelLayout(boolean init) {
        getChannelInfo();
        setChannelViewsStatus(init);
        setOpenAllChannelsIvBg();
    }

    /**
     * Publishes the current entity to the application object. With no entity it only unchecks the
     * existing checkboxes; otherwise it takes the mask from the entity and rebuilds the rows.
     */
    private void setVideoChannelStatus(boolean isInitViews) {
        mCeibaiiApp.setConnectedCarInfoEntity(mConnectedCarInfoEntity);
        if (null == mConnectedCarInfoEntity) {
            for (int channel = 0; channel < mChannelCount; channel++) {
                mChannelCbs[channel].setChecked(false);
            }
        } else {
            mSelectedChannelBits = mConnectedCarInfoEntity.getSelectedChannelBits();
            setChannelViewsStatus(isInitViews);
        }
        setOpenAllChannelsIvBg();
    }

    /**
     * Builds a new video fragment from the current state. The rows are rebuilt first so that
     * mVideoStatusMap is current when the channel list for the fragment is taken from it.
     * commitAllowingStateLoss avoids an exception when state has already been saved, and
     * executePendingTransactions applies the replace immediately.
     */
    private void addVideoFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mFragmentVideoView != null) {
            fragmentTransaction.remove(mFragmentVideoView);
        }

        showChannelLayout(true);

        Account account = new Account(devName, mChannelCount, mSelectedChannelBits, mCeibaiiApp.getCurrentChannel(), mVisibleChannelBits, mCeibaiiApp.getVideoFrameType().get());
        List<ChannelInfo> channelInfoList = mVideoUtils.getAllChannels(mVideoStatusMap);
        mFragmentVideoView = FragmentVideoView.getInstance(account, mPageChannelNum, channelInfoList, true, isMute);
        mFragmentVideoView.setOnVideoFrameChangedListener(this);
        mFragmentVideoView.setOnVideoPageChangeListener(this);
        mFragmentVideoView.setIndicatorViewPager(this);
        mFragmentVideoView.setParentActivity(this);
        VideoFrameType type = mCeibaiiApp.getVideoFrameType();
        addDotViews(dotsRg,getPageNum(type));
        fragmentTransaction.replace(R.id.video_container, mFragmentVideoView, "fragmentvideo");
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mConnectedCarInfoEntity != null) {
            outState.putInt(CURRENT_COUNT, mConnectedCarInfoEntity.getSelectedChannelBits());
        }
        outState.putBoolean(IS_MUTE, isMute);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogManager.d(TAG, "onResume()");
        sendCloseDialogEvent();
        addVideoFragment();
        registerEventBus();
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        LogManager.e(TAG, "onPause");
        if (mConnectedCarInfoEntity != null) {
            mCeibaiiApp.setConnectedCarInfoEntity(mConnectedCarInfoEntity);
        }
    }

    /**
     * Decides what backOrLandscape does once the streams are closed: finish or leave full screen
     * when true, rotate to landscape when false.
     */
    private boolean isBackPrevious = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            isBackPrevious = true;
            closeAllVideoTask();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setIndicatorViewPager(ViewPager viewPager) {
        dotsRg.setVisibility(View.VISIBLE);
    }

    /**
     * Time of the last accepted map tap, used to ignore taps that come within 500 ms of it.
     */
    private long mSingleClickMapTime;
    @OnClick(R.id.real_video_map)
    private void realVideoMap(View view) {
        if (System.currentTimeMillis() - mSingleClickMapTime < 500) {
            return;
        }

        mSingleClickMapTime = System.currentTimeMillis();
        boolean isShowSlaveView = mPageChannelNum == 3;
        isShowSlaveView = !isShowSlaveView;
        mPageChannelNum = isShowSlaveView ? 3 : 4;
        mMapIv.setBackgroundResource(isShowSlaveView ? R.drawable.video_map_select : R.drawable.video_map_normal);
        if (!isShowSlaveView) {
            mCeibaiiApp.setEnlargeMap(false);
        }

        if (null == mFragmentVideoView) {
            return;
        }

        showChannelLayout(false);
        addVideoFragment();
    }

    @OnClick(2131231332)
    private void videoLeft(View view) {
        mVideoChannelsHsv.onScrollPages(1);

    }

    @OnClick(2131231343)
    private void videoRight(View view) {
        mVideoChannelsHsv.onScrollPages(2);
    }

    @OnClick(R.id.header_left_iv)
    private void back(View view) {
        isBackPrevious = true;
        closeAllVideoTask();
    }

    /**
     * In full screen it only returns to portrait and restarts the idle timer. Otherwise it resets
     * the app-wide channel, frame and map state, sets the page mode to 4 and unmutes, recycles the
     * fragment and finishes. That last branch needs mFragmentVideoView to be non-null.
     */
    private void back() {
        if (isFullVideo) {
            isFullVideo = false;
            mPlayVideoTime = System.currentTimeMillis();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mCeibaiiApp.setCurrentChannel(0);
            mPageChannelNum = 4;
            GlobalDataUtils.getInstance().setIsOpenStreamTag(null);
            isMute = false;
            mCeibaiiApp.setEnlargeMap(false);
            CeibaiiApp.newInstance().setFocusChannel(0);
            mFragmentVideoView.recycle();
            CeibaiiApp.newInstance().setVideoFrameType(VideoFrameType.GROUP);
            finish();
        }
    }

    @OnClick(R.id.header_right_iv)
    private void videoMore(View view) {
        showAspectRadioPopWnd(mVideoScaleImageView);
    }

    @Override
    public void onAspectRadioClick(int position) {
        mPlayVideoTime = System.currentTimeMillis();
        mCurrentClickTime = System.currentTimeMillis();
        int mode = position;

        SharedPreferencesUtil.getInstance().setVideoScale(mode);

        mFragmentVideoView.onMyChangeVideoSize(-1, mode,0);
    }

    @OnClick(R.id.video_open_all)
    private void openAllVideo(View view) {
        getChannelInfo();
        mSelectedChannelBits = 0;
        mOpenAllChannelsIv.setBackgroundResource(isAllOpen ? R.drawable.video_allopen_press : R.drawable.video_allopen_normal);

        if (!isAllOpen) {
            countSelectedChannelBits();
        }

        mConnectedCarInfoEntity.setSelectedChannelBits(mSelectedChannelBits);
        // Recomputes isAllOpen and the icon from the checkboxes that were just refreshed.
        setVideoChannelStatus(false);

        mSnapshotRlyt.setEnabled(false);
        mFragmentVideoView.controlAllVideo(mSelectedChannelBits, false);
    }

    /**
     * Adds bit n for each enabled channel n; for example, with four channels and channel 3
     * disabled, it adds 1 + 2 + 4 = 7.
     */
    private void countSelectedChannelBits() {
        for (int channel = 0; channel < mChannelCount; channel++) {
            if (isEnable(channel)) {
                mSelectedChannelBits += (1 << channel);
            }
        }
    }

    @OnClick(R.id.video_snapshot)
    private void snapShot(View view) {
        int sdkInt = android.os.Build.VERSION.SDK_INT;
        mPermissionsChecker.doCheck(this, "android.permission.WRITE_EXTERNAL_STORAGE", this);
    }

    /**
     * Snapshots go to a folder under external storage named by the app and the vehicle:
     * <storage>/<app name>/snapshot/<vehicle name>/.
     */
    private void capture() {
        if (null == mFragmentVideoView) {
            return;
        }

        String appName = this.getResources().getString(R.string.app_name);
        String dir = Environment.getExternalStorageDirectory() + "/" + appName.trim() + "/snapshot/" + mConnectedCarInfoEntity.getName() + "/";
        int sdkInt = Build.VERSION.SDK_INT;
        FileUtils.createDirs(dir);

        captureImageTask(dir);
    }

    private Disposable captureImageTaskDisposable;

    /**
     * Shows the progress overlay, cancels any earlier capture, grabs the frame on a new thread and
     * shows the result popup on the main thread, where the overlay is also dismissed.
     */
    private void captureImageTask(String dir) {
        showFragmentProgressBarDialog();
        FileUtils.createDirs(dir);

        dispose(captureImageTaskDisposable);

        captureImageTaskDisposable = Observable.fromCallable(() -> {
            return mFragmentVideoView.captureImage(dir);
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(backCapture -> {
            LogManager.d(TAG, "capture onPostExecute");
            new CapturePopWindow(RealVideoActivity.this, backCapture);
            dismissFragmentProgressBarDialog();
        });
    }

    @OnClick(R.id.video_open_channel_icon)
    private void openChannel(View view) {
        Animation pushRight = AnimationUtils.loadAnimation(this, R.anim.channelview_push_right_in);
        Animation pushLeft = AnimationUtils.loadAnimation(this, R.anim.channelview_push_right_out);
        if (mVideoChannelView.getVisibility() == View.INVISIBLE) {
            setAnimation(pushRight, View.VISIBLE, mVideoChannelView, mOpenChannelView);
        } else {
            setAnimation(pushLeft, View.INVISIBLE, mVideoChannelView, mOpenChannelView);
        }
    }

    @OnClick(R.id.video_mute)
    private void videoMute(View view) {
        if (null == mFragmentVideoView) {
            return;
        }
        isMute = !isMute;
        mFragmentVideoView.setMute(isMute);
        mVoiceMuteIv.setBackgroundResource(isMute ? R.drawable.video_mute_press : R.drawable.video_mute_normal);
    }

    @OnClick(R.id.video_fullscreen)
    private void fullScreen(View view) {
        mSnapshotRlyt.setEnabled(false);
        mFullScreenRlyt.setEnabled(false);
        isFullVideo = true;
        isBackPrevious = false;
        LogManager.e(TAG, "fullScreen start");
        closeAllVideoTask();
    }

    @Override
    public void onMyVideoSingleTap(int channelIndex) {
        super.onMyVideoSingleTap(channelIndex);
        LogManager.d(TAG, "channel is " + channelIndex);
        if(VideoUtils.isPortrait(mCeibaiiApp)) {
            return;
        }
        mVideoLayout.postDelayed(() -> mVideoLayout.setVisibility(mVideoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE), 10);
        mBackImageView.postDelayed(() -> mBackImageView.setVisibility(mBackImageView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE), 10);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePointStatus(MsgEvent.UpdatePointStatus event) {
        boolean isShow = event.isShow();
        dotsRg.post(() -> {
            dotsRg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoStatus(MsgEvent.UpdateVideoStatus event) {
        if (!mSnapshotRlyt.isEnabled()) {
            mSnapshotRlyt.postDelayed(() -> mSnapshotRlyt.setEnabled(true), 500);
        }
        mMapIv.post(() -> mMapIv.setEnabled(true));
    }

    /**
     * Not in full screen, the fragment is asked to close its streams, and finishing waits for the
     * CloseAllVideo event. In full screen, or with no fragment, it continues at once. For example,
     * back pressed in full screen reaches back(), which only restores portrait.
     */
    private void closeAllVideoTask() {
        showFragmentProgressBarDialog();
        if (mFragmentVideoView != null && !isFullVideo) {
            mFragmentVideoView.closeAllVideoTask(true);
        } else {
            backOrLandscape();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeAllVideo(MsgEvent.CloseAllVideo event) {
        backOrLandscape();
    }

    /**
     * Hides the progress overlay, then either goes back or rotates to landscape, according to
     * isBackPrevious.
     */
    private void backOrLandscape() {
        dismissFragmentProgressBarDialog();
        if (isBackPrevious) {
            back();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public void showFragmentProgressBarDialog() {
        if (mProgressView.getVisibility() == View.VISIBLE) {
            return;
        }
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissFragmentProgressBarDialog() {
        if (mProgressView.getVisibility() == View.GONE) {
            return;
        }
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void permissionAccess(String permission) {
        capture();
    }

    @Override
    public void permissionDenied() {
        LogManager.d(TAG,"permissionDenied");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void settingLogOut(MsgEvent.ExitSystem exitSystem) {
        mPowerUtils.uploadLoginLog(0);
        logoutTask();
    }
}
