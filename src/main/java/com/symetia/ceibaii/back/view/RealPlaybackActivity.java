/*
 * Plays back recorded vehicle video and GPS tracks from a device, a server or an evidence record.
 * The player runs in a FragmentBackVideo, driven by the timeline seek bar and the control buttons.
 * Setup runs from initViews (intent and saved state) through doBusiness and init, which load the
 * time window, the channel bit masks and a cached or freshly searched file list into
 * VideoTimeRangeManager; onResume then rebuilds the fragment and requests GPS data. Playback time
 * returns through onPlaybackVideo and onUpdateTime, which share mCurrentSeconds, mParams and the
 * seek fields with the seek-bar callbacks. Stopping streams, capturing and parsing run on new
 * RxJava threads, each behind a Disposable that is replaced per call and disposed in onDestroy.
 */
package com.symetia.ceibaii.back.view;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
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
import com.symetia.ceibaii.back.viewmodel.BackViewModel;
import com.symetia.ceibaii.biz.BaseBiz;
import com.symetia.ceibaii.biz.IPlaybackVideoBiz;
import com.symetia.ceibaii.biz.PlaybackVideoImpl;
import com.symetia.ceibaii.common.Account;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.common.StorageType;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.HttpMsg;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.RemoteFileInfo;
import com.symetia.ceibaii.entity.Timestamp;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.evidence.entity.EvidenceDetail;
import com.symetia.ceibaii.evidence.view.EvidenceBackPw;
import com.symetia.ceibaii.evidence.viewmodel.EvidenceViewModel;
import com.symetia.ceibaii.listener.OnMyVideoPageChangeListener;
import com.symetia.ceibaii.listener.OnUpdateTimeListener;
import com.symetia.ceibaii.listener.OnVideoFrameChangedListener;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.GlobalDataUtils;
import com.symetia.ceibaii.utils.JsonUtils;
import com.symetia.ceibaii.utils.PermissionsChecker;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.utils.VideoTimeRangeManager;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.ceibaii.video.base.VideoActivity;
import com.symetia.ceibaii.video.base.VideoFragment;
import com.symetia.ceibaii.view.AspectRadioPopWnd;
import com.symetia.ceibaii.view.CapturePopWindow;
import com.symetia.ceibaii.view.ChannelHorizontalScrollView;
import com.symetia.ceibaii.view.TextMoveLayout;
import com.symetia.ceibaii.view.VideoSurfaceView;
import com.symetia.ceibaii.view.XSeekBar;
import com.symetia.common.STEnumType;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.utils.FileUtils;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for frame and page changes, playback time, seek-bar moves,
 * single taps, aspect-ratio picks and permission results, so the fragment and widget callbacks
 * registered below all land in this class.
 */
public class RealPlaybackActivity extends VideoActivity implements OnVideoFrameChangedListener,
        OnMyVideoPageChangeListener, View.OnTouchListener, ViewPager.OnPageChangeListener,
        AspectRadioPopWnd.OnAspectRadioClickListener, VideoFragment.OnPlaybackVideoListener,
        VideoSurfaceView.OnMyVideoSingleTapListener, XSeekBar.OnSeekBarChangeListener, OnUpdateTimeListener,
        PermissionsChecker.PermissionCheckListener {

    /**
     * Player fragment, created by addVideoFragment; the speed, pause and capture handlers and
     * fullScreenTask return early while it is still null.
     */
    FragmentBackVideo mFragmentBackVideo;
    private FragmentManager mFragmentManager;
    /**
     * Opened in addVideoFragment and committed in commitFragment; the fragment must be created
     * between those two steps.
     */
    private FragmentTransaction mTransaction;
    /**
     * Set in init for the current channel count and set back to null in restoreOriginalStatus.
     */
    private IPlaybackVideoBiz mPlaybackVideoBiz;
    private VideoUtils mVideoUtils;
    private static final String TAG = RealPlaybackActivity.class.getSimpleName();
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /**
     * The seek bar runs from 0 to this value, and seconds convert to it as seconds * 10000 /
     * mEndSeconds.
     */
    private static final int SEEKBAR_PROGRESS_MAX = 10000;

    /**
     * Filled from the entity only while null; onStop overwrites it with the date plus the bar's
     * last seconds, and initPlayDates then keeps that value.
     */
    private String mStartTime;
    private String mEndTime;
    Date mStartDate;
    /**
     * Seconds matching the bar's latest progress, updated on every progress change; volatile
     * because onPlaybackVideo and onStop read it as well as the seek-bar callbacks.
     */
    private volatile int mSeekSeconds;
    /**
     * End of the playback window in seconds, used as the denominator for every progress value.
     */
    private int mEndSeconds;
    /**
     * True from the start of a drag until seekDone, so that playback time reports do not move the
     * bar under the finger.
     */
    private boolean isTouchSeekBar = false;
    /**
     * True when the last seek moved forward; onPlaybackVideo uses it to drop a time report that
     * still comes from before the seek.
     */
    private volatile boolean direction = true;
    /**
     * Position at the moment a drag began, handed to seekDone to work out the seek direction.
     */
    private int mTouchStartSeconds;
    /**
     * Pending seek, submitted by seekDone and cleared by onPlaybackVideo once its result is 0.
     */
    private FutureTask<Integer> seekTask;
    private boolean isSelectedMap = false;
    private boolean isExistGps = false;
    private boolean isExistVideo;
    /**
     * Highest playback second drawn so far. onPlaybackVideo redraws only for a later second, and
     * onStopTrackingTouch resets it to 0 so that a position earlier than before can be drawn.
     */
    private int mParams = 0;
    /**
     * Chooses the path in afterCloseAllStreamTask: true leaves full screen back to portrait, false
     * rebuilds the player fragment.
     */
    private boolean isBackPrevious = false;
    /**
     * Time of the last accepted map click, used for the 500 ms debounce in openMap.
     */
    private long mSingleClickMapTime;
    private Disposable mStopAllTaskDisposable;
    /**
     * Main-thread handler used by loadGpsDetail to post the cached track after a short delay.
     */
    Handler mUpdateHandler = new Handler();

    @ViewInject(R.id.progress_view)
    private View mProgressView;

    @ViewInject(R.id.header_left_iv)
    private ImageView mHeaderLeftIv;

    @ViewInject(R.id.header_right_iv)
    private ImageView mHeaderRightIv;

    @ViewInject(R.id.header_center_title)
    private TextView mHeaderTitleTv;

    @ViewInject(R.id.realback_seekBar)
    private XSeekBar mXSeekBar;

    @ViewInject(R.id.realback_textmovelayout)
    private TextMoveLayout mTextMoveLayout;

    @ViewInject(R.id.rg_realvideo_tips)
    private RadioGroup mDotsRg;

    @ViewInject(R.id.video_open_channel_icon)
    private ImageView mOpenChannelView;

    @ViewInject(R.id.video_channelcount_contianer)
    private LinearLayout mChannelCountlLlyt;

    @ViewInject(R.id.lay_realback_video_top)
    private LinearLayout mControlLlyt;

    @ViewInject(R.id.lay_video_bottom)
    private View mBackBottomView;

    @ViewInject(R.id.realback_map)
    private ImageView mShowMapIv;

    @ViewInject(R.id.tv_video_speed)
    private TextView mSpeedText;

    @ViewInject(R.id.realback_capture)
    private ImageView mCaptureIv;

    @ViewInject(R.id.video_fullscreen_icon)
    private ImageView mFullScreenIv;

    @ViewInject(R.id.realback_puse)
    private ImageView mVideoPauseIv;

    @ViewInject(R.id.realback_more)
    private View mEvidenceMoreIv;

    @ViewInject(R.id.video_checkbox_linearlayout)
    private View mVideoChannelsLlyt;
    @ViewInject(R.id.video_videochannelhorizontalscrollview)
    private ChannelHorizontalScrollView mVideoChannelsHsv;

    /**
     * Playback source copied from the entity in initViews; it picks the title and gates the
     * evidence-only steps.
     */
    private PlayBackItem mPlaybackType;
    /**
     * Size passed to the fragment. init derives it from the evidence detail; otherwise it comes
     * from the intent or the saved state.
     */
    private long mVideoSize;
    private BackViewModel mBackViewModel;
    private EvidenceDetail mEvidenceDetail;
    private static final String EVIDENCE_DETAIL = "EVIDENCE_DETAIL";
    private static final String VIDEO_SIZE = "VIDEO_SIZE";
    /**
     * False when no channel is visible or none is selected; it keeps updateVideoStatus from
     * enabling the capture icon again.
     */
    private boolean isEnableCapture = true;

    /**
     * Fills the timeline. Ranges already held by VideoTimeRangeManager are reused through
     * setTimeRange; otherwise a device playback searches the device, a server playback asks the
     * server, and an evidence playback uses the file list carried by the entity. The device and
     * server branches do nothing when the entity reports no video.
     */
    private void selectPlaybackType() {
        if (mConnectedCarInfoEntity.getPlayBackItem() == PlayBackItem.DEVICE_PLAY) {
            if (isExistVideo) {
                if (VideoTimeRangeManager.newInstance().get().size() == 0) {
                    remoteFileInfoTask(mConnectedCarInfoEntity.getEndTime());
                } else {
                    setTimeRange();
                }
            }
        } else if (mConnectedCarInfoEntity.getPlayBackItem() == PlayBackItem.SERVER_PLAY) {
            if (isExistVideo) {
                if (VideoTimeRangeManager.newInstance().get().size() == 0) {
                    searchFileListByServer();
                } else {
                    setTimeRange();
                }
            }
        } else if (mConnectedCarInfoEntity.getPlayBackItem() == PlayBackItem.EVIDENCE_PLAY) {
            if (VideoTimeRangeManager.newInstance().get().size() == 0) {
                saveTimestampMap(mConnectedCarInfoEntity.getRemoteFileInfos());
            } else {
                setTimeRange();
            }
            // The evidence detail is fetched from the server only on the later server version, and
            // initEvidenceViewModel skips it when a detail is already held.
            if (ServerUtils.getInstance().getVersionType() == VersionType.LATER_VERSION) {
                initEvidenceViewModel();
            }
            // In portrait the evidence menu button keeps its layout visibility; in landscape it is
            // shown.
            if (VideoUtils.isPortrait(this)) {
                return;
            }
            mEvidenceMoreIv.setVisibility(VideoUtils.isPortrait(this) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Order matters: initPlayDates sets mStartDate, which the searches in selectPlaybackType use
     * for their start times, and initBackViewModel must create mBackViewModel before
     * searchFileListByServer calls it.
     */
    private void init() {
        mVideoUtils = VideoUtils.getInstance();
        if (mEvidenceDetail != null) {
            // The evidence size is scaled by 1024, so a size of 2.5 gives 2560.
            mVideoSize = (long) (mEvidenceDetail.getSize() * 1024.0);
        }
        // mChannelCount was read from the entity by getChannelInfo during initViews.
        mPlaybackVideoBiz = PlaybackVideoImpl.getInstance(mChannelCount);
        GlobalDataUtils.getInstance().setDeviceId(mConnectedCarInfoEntity.getId());
        initPlayDates();
        showMapIcon();
        initBackViewModel();
        selectPlaybackType();
    }

    private void initEvidenceViewModel() {
        // A detail that came with the intent or the saved state is kept, and no request is sent.
        if (mEvidenceDetail != null)
            return;
        EvidenceViewModel viewModel = ViewModelProviders.of(this).get(EvidenceViewModel.class);
        viewModel.searchEvidenceDetail(new String[]{mConnectedCarInfoEntity.getEvidenceId()});
        // The observer delivers the response to afterEvidenceDetail.
        viewModel.mSearchEvidenceDetailData.observe(this, this::afterEvidenceDetail);
    }

    private void initBackViewModel() {
        // The observers are bound to this activity's lifecycle: GPS results go to
        // afterSearchGpsDetail and server file lists to parseVideoFilesTask.
        mBackViewModel = ViewModelProviders.of(this).get(BackViewModel.class);
        mBackViewModel.mSearchGpsDetailLiveData.observe(this, this::afterSearchGpsDetail);
        mBackViewModel.mSearchFileListByServerLiveData.observe(this, this::parseVideoFilesTask);
    }

    /**
     * Keeps only the first entry of the response's data array. A missing data key, an empty array
     * or a JSON error leaves mEvidenceDetail as it was.
     */
    final void afterEvidenceDetail(HttpMsg httpMsg) {
        try {
            JSONObject httpMsgBody = new JSONObject(httpMsg.getMsg());
            if (!httpMsgBody.has("data"))
                return;
            JSONArray dataArray = httpMsgBody.getJSONArray("data");
            if ("[]".equals(dataArray.toString()) || StringUtil.INSTANCE.isEmpty(dataArray.toString()))
                return;
            mEvidenceDetail = (EvidenceDetail) JsonUtils.json2List(dataArray, EvidenceDetail.class).get(0);
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        // On every resume the activity registers for events again and rebuilds the player fragment
        // at the current position; the auto-hide timer runs only in landscape.
        super.onResume();
        registerEventBus();
        addVideoFragment();
        if (VideoUtils.isPortrait(this)) {
            return;
        }
        startTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // initViews reads these two values back under the same keys.
        savedInstanceState.putSerializable(EVIDENCE_DETAIL, mEvidenceDetail);
        savedInstanceState.putLong(VIDEO_SIZE, mVideoSize);
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        super.initViews(savedInstanceState, views);
        mVideoChannelsHsv.setEnabled(false);
        mCaptureIv.setOnTouchListener(this);
        mFullScreenIv.setOnTouchListener(this);

        // Intent extras fill only values not yet set (the entity when null, the size when zero),
        // but they always replace the evidence detail.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (mConnectedCarInfoEntity == null) {
                mConnectedCarInfoEntity = (ConnectedCarInfoEntity) bundle
                        .getSerializable("ConnectedCarInfoEntity");
            }
            if (0 == mVideoSize) {
                mVideoSize = bundle.getLong("VideoSize", 0);
            }
            mEvidenceDetail = (EvidenceDetail) bundle.getSerializable("EvidenceDetail");
        }

        // The saved state is read after the extras, so after recreation its values take
        // precedence.
        if (savedInstanceState != null) {
            mEvidenceDetail = (EvidenceDetail) savedInstanceState.getSerializable(EVIDENCE_DETAIL);
            mConnectedCarInfoEntity = (ConnectedCarInfoEntity) savedInstanceState
                    .getSerializable("ConnectedCarInfoEntity");
            isFullVideo = savedInstanceState.getBoolean("IS_FULL_VIDEO");
            mVideoSize = savedInstanceState.getLong(VIDEO_SIZE);
            mCurrentSeconds = savedInstanceState.getInt("CURRENT_SECONDS");
            mCurrentSpeed = savedInstanceState.getInt("CURRENT_SPEED");
            mPageChannelNum = savedInstanceState.getInt("PAGE_CHANNEL_NUM");
            mVideoStatusMap = (Map<Integer, ChannelInfo>) savedInstanceState.getSerializable("VIDEO_STATUS_MAP");
            isPause = savedInstanceState.getBoolean("IS_PAUSE");
        }

        // Without an entity, the channel fields, the GPS and video flags and the playback type
        // keep their defaults.
        if (mConnectedCarInfoEntity != null) {
            getChannelInfo();
            isExistGps = mConnectedCarInfoEntity.isHasGps();
            isExistVideo = mConnectedCarInfoEntity.isHasVideo();
            mPlaybackType = mConnectedCarInfoEntity.getPlayBackItem();
        }
        setHeaderTitle();
        // The width of one page of channel rows lets the scroll view page through mChannelCount
        // channels.
        mVideoChannelsHsvWidth = (int) getResources().getDimension(R.dimen.video_channel_select_width);
        mVideoChannelsHsv.setPagesScrollParms(mVideoChannelsHsvWidth, mChannelCount);
        mVideoPauseIv.setBackgroundResource(isPause ? R.drawable.play : R.drawable.puse);
        // Half of the pop-up window height is stored in a global for use by other views.
        GlobalDataUtils.sBottomHeight = (int) (getResources().getDimension(
                R.dimen.video_pop_window_height) / 2);
        LogManager.d(TAG, "GlobalDataUtils.sBottomHeight is " + GlobalDataUtils.sBottomHeight);
    }

    /**
     * 设置页面头部标题
     */
    private void setHeaderTitle() {
        // Device and server playback get their own titles; any other type, including a null one
        // when no entity was found, gets the evidence title.
        if (PlayBackItem.DEVICE_PLAY == mPlaybackType) {
            mHeaderTitleTv.setText(getString(R.string.playback_title_device));
        } else if (PlayBackItem.SERVER_PLAY == mPlaybackType) {
            mHeaderTitleTv.setText(getString(R.string.playback_title_server));
        } else {
            mHeaderTitleTv.setText(getString(R.string.playback_title_evidence));
        }
        // The title is shown only in portrait.
        mHeaderTitleTv.setVisibility(VideoUtils.isPortrait(this) ? View.VISIBLE : View.GONE);
    }

    /**
     * 渲染地图图标
     */
    private void showMapIcon() {
        // Three layouts are possible: GPS with video, video only, or GPS only. With neither flag
        // set, the icons keep their layout state.
        if (isExistGps && isExistVideo) {
            playVideoAndGpsStatus();
        } else if (isExistVideo) {
            onlyPlayVideoStatus();
        } else if (isExistGps) {
            onlyPlayGpsStatus();
        }
    }

    /**
     * 视频加GPS状态，禁用地图图标
     */
    private void playVideoAndGpsStatus() {
        // The map icon stays disabled until updateVideoStatus or parseRmgpsTask enables it.
        mShowMapIv.setEnabled(false);
        enableImageView(true);
    }

    /**
     * 只播放视频状态
     */
    private void onlyPlayVideoStatus() {
        enableImageView(true);
        mShowMapIv.setImageResource(R.drawable.video_map_normal);
    }

    /**
     * 只播放GPS状态
     */
    private void onlyPlayGpsStatus() {
        enableImageView(false);
        // Page number 3 is the map layout, as openMap and addVideoFragment treat it. With no
        // video, the map page is forced in a single frame and the map icon shows as selected.
        mPageChannelNum = 3;
        mCeibaiiApp.setVideoFrameType(VideoFrameType.SINGLE);
        isSelectedMap = true;
        mShowMapIv.setImageResource(R.drawable.video_map_select);
        viewStatusByLaterAndLand();
    }

    /**
     * 新版本证据回放横屏适配
     */
    private void viewStatusByLaterAndLand() {
        // A later-version evidence playback asks for landscape; the bottom bar is hidden only once
        // the screen is already landscape.
        if (mPlaybackType == PlayBackItem.EVIDENCE_PLAY
                && ServerUtils.getInstance().getVersionType() == VersionType.LATER_VERSION) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (VideoUtils.isPortrait(this)) {
                return;
            }
            mBackBottomView.setVisibility(View.GONE);
        }
    }

    @Override
    public void doBusiness(Context mContext) {
        super.doBusiness(mContext);
        // init needs the views and entity prepared by initViews and the base class first.
        init();
    }

    /**
     * 通道图标是否可看
     */
    private void enableImageView(boolean isEnable) {
        // INVISIBLE rather than GONE keeps the space of these controls in the layout.
        int flag = isEnable ? View.VISIBLE : View.INVISIBLE;
        mVideoChannelsLlyt.setVisibility(flag);
        mShowMapIv.setVisibility(flag);
        mCaptureIv.setVisibility(flag);
        mHeaderRightIv.setVisibility(flag);
        // The channel strip toggle is changed only outside portrait.
        if (!VideoUtils.isPortrait(this)) {
            mOpenChannelView.setVisibility(flag);
        }
    }

    /**
     * 初始化播放起始时间
     */
    private void initPlayDates() {
        // A start time that is already set, such as the one onStop writes, is kept rather than
        // reset to the entity's start.
        if (mStartTime == null) {
            mStartTime = mConnectedCarInfoEntity.getStartTime();
        }
        mEndTime = mConnectedCarInfoEntity.getEndTime();
        mStartDate = DateUtils.formatHms2Date(mStartTime);
        Date endDate = DateUtils.formatHms2Date(mEndTime);
        int seconds = DateUtils.date2Second(mStartDate);
        // The position never starts before the window: with start 100 and mCurrentSeconds 0,
        // playback starts at 100, while a restored 500 stays 500.
        if (seconds > mCurrentSeconds) {
            mCurrentSeconds = seconds;
        }

        mEndSeconds = DateUtils.date2Second(endDate);
        mXSeekBar.setMax(SEEKBAR_PROGRESS_MAX);
        // Example: mCurrentSeconds 1800 and mEndSeconds 3600 give progress 1800 * 10000 / 3600 =
        // 5000.
        int currentProgress = (int) (mCurrentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);
        mXSeekBar.setProgress(currentProgress);
        mXSeekBar.setOnSeekBarChangeListener(this);
        // In portrait the speed is appended to the moving time label; in landscape it has its own
        // text view.
        if (VideoUtils.isPortrait(this)) {
            mTextMoveLayout.setProgress(currentProgress, VideoUtils.getSecond2Timestamp(mCurrentSeconds, ":")
                    + " X" + mCurrentSpeed);
            return;
        }
        mTextMoveLayout.setProgress(currentProgress, VideoUtils.getSecond2Timestamp(mCurrentSeconds, ":"));
        mSpeedText.setText(String.format(" X%s", mCurrentSpeed));
    }

    /**
     * 回放抓拍
     */
    private void capture() {
        if (mFragmentBackVideo == null)
            return;
        // Snapshots go to <external storage>/<app name>/playback/snapshot/<device name>/.
        String rootPath = String.format("%s/%s", Environment.getExternalStorageDirectory(), mCeibaiiApp.getAppName());
        String filePath = String.format("%s/playback/snapshot/%s/", rootPath, mConnectedCarInfoEntity.getName());
        captureImageTask(filePath);
    }

    final void showChannelLayout(boolean isAll) {
        // With isAll false the existing row views are reused, so a call with true must have
        // created them first.
        getChannelInfo();

        if (isAll) {
            mVideoChannelsHsv.setPagesScrollParms(mVideoChannelsHsvWidth, mChannelCount);
            // The arrays are sized from the channel count that getChannelInfo has just refreshed.
            mChannelRlyts = new RelativeLayout[mChannelCount];
            mChannelCbs = new CheckBox[mChannelCount];
            mChannelTvs = new TextView[mChannelCount];
        }
        initChannelInfo(isAll);
    }

    /**
     * 获取通道信息
     */
    private void getChannelInfo() {
        // With no entity, the channel fields keep their current values.
        if (mConnectedCarInfoEntity == null)
            return;
        // Bit i of each mask stands for channel i, as the XOR with 1 << tag in the row click
        // handler shows.
        mSelectedChannelBits = mConnectedCarInfoEntity.getSelectedChannelBits();
        mChannelCount = mConnectedCarInfoEntity.getChannelCount();
        mVisibleChannelBits = mConnectedCarInfoEntity.getVisibleChannels();
    }

    private void initChannelCountLay(int i) {
        // The tag holds the 0-based index that the click handler reads back; the label shows the
        // channel 1-based.
        mChannelRlyts[i] = (RelativeLayout) getLayoutInflater().inflate(
                R.layout.video_channel_item, null);
        mChannelRlyts[i].setOnClickListener(mChannelRelativeLayoutOnClickListener);
        mChannelRlyts[i].setTag(i);
        mChannelCbs[i] = (CheckBox) mChannelRlyts[i].findViewById(R.id.video_channel_cb);
        mChannelCbs[i].setEnabled(true);
        mChannelTvs[i] = (TextView) mChannelRlyts[i].findViewById(R.id.video_channel_tv);
        mChannelTvs[i].setText(String.valueOf(i + 1));
    }

    private void initChannelInfo(boolean isAll) {
        // All rows are detached and added again in channel order on every call.
        mChannelCountlLlyt.removeAllViews();

        for (int i = 0; i < mChannelCount; i++) {
            if (isAll) {
                initChannelCountLay(i);
            }
            // A disabled channel gets the disabled background and cannot be clicked.
            if (!isEnable(i)) {
                mChannelCbs[i].setBackgroundResource(R.drawable.bottom_chanell_disable);
                mChannelCbs[i].setEnabled(false);
                mChannelCbs[i].setChecked(false);
            }
            ChannelInfo channelInfo = new ChannelInfo();
            channelInfo.setChannel(i);
            // The previous status record is kept so that its start time can be carried over.
            ChannelInfo temp = mVideoStatusMap.get(i);
            boolean isChecked = isSelected(i);
            channelInfo.setPlay(isChecked);
            mChannelCbs[i].setChecked(isChecked);

            // Selected, enabled channels go through updateChannelInfoByChannel; for any other
            // channel a new record, carrying only the old time, replaces the old one.
            if (isSelected(i) && isEnable(i)) {
                updateChannelInfoByChannel(i, temp, channelInfo);
            } else {
                if (temp != null)
                    channelInfo.setTime(temp.getTime());
                mVideoStatusMap.put(i, channelInfo);
            }
            mChannelCountlLlyt.addView(mChannelRlyts[i]);
        }
    }

    /**
     * A channel with no record gets a new one stamped now. A stopped channel gets a new record
     * that keeps its old time, or now if the old time was 0. A channel already playing keeps its
     * existing record untouched.
     */
    private void updateChannelInfoByChannel(int i, ChannelInfo temp, ChannelInfo channelInfo) {
        if (temp != null) {
            if (!temp.isPlay()) {
                long time = temp.getTime() == 0 ? System.currentTimeMillis() : temp.getTime();
                channelInfo.setTime(time);
                mVideoStatusMap.put(i, channelInfo);
            }
        } else {
            long time = System.currentTimeMillis();
            channelInfo.setTime(time);
            mVideoStatusMap.put(i, channelInfo);
        }
    }

    /**
     * Toggles one channel stream on a row click, keeping the selection mask, the status map, the
     * checkbox and the entity in step.
     */
    private View.OnClickListener mChannelRelativeLayoutOnClickListener = view -> {
        int tag = (int) view.getTag();
        ChannelInfo temp = mVideoStatusMap.get(tag);
        // Clicks are ignored for a channel with no status record yet or one that is not enabled.
        if (temp == null || !isEnable(tag))
            return;
        // The XOR flips only this channel's bit: for tag 2, mask 0b0011 becomes 0b0111.
        mSelectedChannelBits ^= 1 << tag;
        // Stream start is the window's date followed by the current second as an unseparated time,
        // so the stream opens at the current position.
        String startTime = DateUtils.formatDate2yyyyMMdd(mStartDate) + VideoUtils.getSecond2Timestamp(mCurrentSeconds, "");
        if (temp.isPlay())
            mFragmentBackVideo.removerStream(startTime, tag, mSelectedChannelBits);
        else
            mFragmentBackVideo.addStream(startTime, tag, mSelectedChannelBits);
        // The play flag is flipped only after the fragment call, so the branch above sees the old
        // state.
        temp.setPlay(!temp.isPlay());
        mChannelCbs[tag].setChecked(temp.isPlay());
        // Stored in the entity so that getChannelInfo picks up this selection when the rows are
        // rebuilt.
        mConnectedCarInfoEntity.setSelectedChannelBits(mSelectedChannelBits);
        setCaptureIvStatus();
    };

    @Override
    public void onAspectRadioClick(int ratio) {
        // The chosen ratio is saved as a preference and applied to the running video at once.
        SharedPreferencesUtil.getInstance().setVideoScale(ratio);
        mFragmentBackVideo.onMyChangeVideoSize(-1, ratio, 0f);
    }

    /**
     * Time of the last touch; the auto-hide timer hides the controls 15 s after it.
     */
    private long mCurrentClickTime = System.currentTimeMillis();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // back() leaves full screen or stops and finishes; the key goes no further.
            back();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // In full screen, Back only leaves full screen; closeAllStreamTask then returns to
        // portrait because isBackPrevious is true.
        if (isFullVideo) {
            isFullVideo = false;
            isBackPrevious = true;
            closeAllStreamTask();
            return;
        }

        // Leaving the activity resets the app-wide frame type to group and the focus to channel 0,
        // so the next player starts from that layout.
        mCeibaiiApp.setVideoFrameType(VideoFrameType.GROUP);
        mCeibaiiApp.setFocusChannel(0);
        stopAllTask();
    }

    private void stopAllTask() {
        // The progress view stays up until restoreOriginalStatus dismisses it.
        showFragmentProgressBarDialog();
        // Any earlier stop task is disposed first, so only one stop completes.
        dispose(mStopAllTaskDisposable);
        mStopAllTaskDisposable = Observable.fromCallable(() -> {
            // The stop and unregister calls run on a new thread; restoreOriginalStatus then runs
            // on the main thread.
            mFragmentBackVideo.stopBackVideo();
            mFragmentBackVideo.unRegisterCallback();
            return 0;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(aBack -> {
            restoreOriginalStatus();
        });
    }

    /**
     * Activity结束后回复初始化状态
     */
    private void restoreOriginalStatus() {
        // Shared state is reset because the app object and the singletons outlive this activity;
        // the next playback starts from speed 1, second 0 and page 4.
        mCurrentSeconds = 0;
        mCurrentSpeed = 1;
        mConnectedCarInfoEntity = null;
        mVideoStatusMap.clear();
        isPause = false;
        if (GlobalDataUtils.getInstance().getRmgpsPointList() != null) {
            GlobalDataUtils.getInstance().getRmgpsPointList().clear();
        }
        // Emptying the time ranges makes the next selectPlaybackType search again instead of
        // reusing them.
        VideoTimeRangeManager.newInstance().get().clear();
        GlobalDataUtils.getInstance().setIsOpenStreamTag(null);
        mPageChannelNum = 4;
        mPlaybackVideoBiz = null;
        if (mFragmentBackVideo != null) {
            mFragmentBackVideo.setCurrentItem(5);
            mFragmentBackVideo.stopTrack();
        }
        mCeibaiiApp.setEnlargeMap(false);
        // The progress view is dismissed after finish was requested.
        finish();
        dismissFragmentProgressBarDialog();
    }

    /**
     * 添加回放SurfaceView所在的Fragment等
     */
    private void addVideoFragment() {
        LogManager.d(TAG, "addVideoFragment");
        // Channel rows are rebuilt from the entity before the fragment is created, so the fragment
        // receives the current masks and status map.
        showChannelLayout(true);
        mFragmentManager = getSupportFragmentManager();
        // 开始事务
        mTransaction = mFragmentManager.beginTransaction();
        if (mFragmentBackVideo != null) {
            // The old fragment is removed in the same transaction that adds the new one.
            mTransaction.remove(mFragmentBackVideo);
        }
        String currentDevice = mConnectedCarInfoEntity.getName();
        isExistGps = mConnectedCarInfoEntity.isHasGps();
        // The Account snapshots the device name, the channel masks, the current channel and the
        // frame type at this moment.
        Account account = new Account(currentDevice, mChannelCount, mSelectedChannelBits,
                mCeibaiiApp.getCurrentChannel(), mVisibleChannelBits, mCeibaiiApp.getVideoFrameType().get());
        List<ChannelInfo> channelInfos = mVideoUtils.getAllChannels(mVideoStatusMap);
        mFragmentBackVideo = FragmentBackVideo.getInstance(account, mPageChannelNum, isExistGps,
                isExistVideo, channelInfos, mStartTime, mEndTime, mCurrentSeconds, mVideoSize);
        mFragmentBackVideo.setOnVideoFrameChangedListener(this);
        mFragmentBackVideo.setOnVideoPageChangeListener(this);
        mFragmentBackVideo.setOnPlaybackVideoListener(this);
        mFragmentBackVideo.setParentActivity(this);
        mFragmentBackVideo.setOnUpdateTimeListener(this);
        // One dot per page, with the page count taken from the current frame type.
        addDotViews(mDotsRg, getPageNum(mCeibaiiApp.getVideoFrameType()));
        mShowMapIv.setBackgroundResource(mPageChannelNum == 3 ? R.drawable.video_map_select
                : R.drawable.video_map_normal);
        // The fragment is committed before the GPS load, so it exists when the track event
        // arrives.
        commitFragment();
        loadGpsDetail();
    }

    private void loadGpsDetail() {
        // Without GPS no request is made and no track is posted.
        if (!isExistGps)
            return;
        List<RMGPSPoint> rmgpsPoints = GlobalDataUtils.getInstance().getRmgpsPointList();
        // Points cached by an earlier parse are reused; the track event is posted 100 ms later
        // instead of querying again.
        if (rmgpsPoints != null && rmgpsPoints.size() > 0) {
            isExistGps = true;
            mUpdateHandler.postDelayed(() -> {
                EventBus.getDefault().post(new MsgEvent.PlayTrack(rmgpsPoints, mEvidenceDetail));
            }, 100);
            return;
        }
        // loadGpsDetailTimeStr joins start and end with "_", so index 0 is the start and index 1
        // the end.
        String[] timeStrs = loadGpsDetailTimeStr().split("_");
        mBackViewModel.searchGpsDetail(mConnectedCarInfoEntity.getId(), timeStrs[0], timeStrs[1]);
    }

    /**
     * 根据版本获取Gps查询时间
     *
     * @return 时间字符串
     */
    private String loadGpsDetailTimeStr() {
        // The default GPS window is the playback window from the entity.
        String startTime = DateUtils.formatDateTime(mConnectedCarInfoEntity.getStartTime());
        String endTime = DateUtils.formatDateTime(mConnectedCarInfoEntity.getEndTime());
        // For a later-version evidence playback with an evidence time, the window is that time
        // plus or minus 3600000 ms: an evidence time of 10:30:00 gives 09:30:00 to 11:30:00.
        if (ServerUtils.getInstance().getVersionType() == VersionType.LATER_VERSION
                && mPlaybackType == PlayBackItem.EVIDENCE_PLAY && mConnectedCarInfoEntity.getEvidenceTime() != null) {
            long evidenceTime = DateUtils.subTime(mConnectedCarInfoEntity.getEvidenceTime(),
                    DATE_FORMAT, 3600000);
            long evidenceTimeAdd = DateUtils.addTime(mConnectedCarInfoEntity.getEvidenceTime(),
                    DATE_FORMAT, 3600000);
            return String.format("%s_%s",
                    DateUtils.longToString(evidenceTime, DATE_FORMAT),
                    DateUtils.longToString(evidenceTimeAdd, DATE_FORMAT));
        }
        return String.format("%s_%s", startTime, endTime);
    }

    /**
     * A what code of 0 means success; any other code is logged and the progress view hidden. A
     * body without data, or one that fails to parse, is ignored.
     */
    final void afterSearchGpsDetail(HttpMsg httpMsg) {
        String httpBody = httpMsg.getMsg();
        if (httpMsg.getWhat() == 0) {
            try {
                JSONObject httpMsgBody = new JSONObject(httpBody);
                if (!httpMsgBody.has("data"))
                    return;
                JSONArray dataArray = httpMsgBody.getJSONArray("data");
                parseRmgpsTask(dataArray);
            } catch (JSONException e) {
                LogManager.e(TAG, e.getMessage());
            }
        } else {
            LogManager.d(TAG, httpBody);
            dismissFragmentProgressBarDialog();
        }
    }

    /**
     * 提交Fragment给Activity
     */
    private void commitFragment() {
        // The fragment is added under TAG in the playback container.
        mTransaction.replace(R.id.playback_container, mFragmentBackVideo, TAG);
        mTransaction.show(mFragmentBackVideo);
        mTransaction.commit();
        // Runs the commit at once rather than later, so the fragment is in place before
        // loadGpsDetail.
        mFragmentManager.executePendingTransactions();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        ((RadioButton) mDotsRg.getChildAt(position)).setChecked(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch on the screen restarts the 15 s auto-hide countdown; the event is still
        // dispatched as normal.
        mCurrentClickTime = System.currentTimeMillis();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Swaps the capture icon's pressed and normal backgrounds.
        if (v.getId() == R.id.realback_capture) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                mCaptureIv.setBackgroundResource(R.drawable.video_sanpshot_press);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                mCaptureIv.setBackgroundResource(R.drawable.video_sanpshot_normal);
            }
        }
        // Returning false lets the click handlers on these views still fire.
        return false;
    }

    @Override
    public void onMyVideoPageChange(VideoFrameType videoFrameType, int currentChannel, int currentItemInt) {
        // Only the app-wide frame type and current channel are recorded; the dots are left as they
        // are.
        mCeibaiiApp.setVideoFrameType(videoFrameType);
        mCeibaiiApp.setCurrentChannel(currentChannel);
    }

    @Override
    public void onVideoFrameChangedListener(int currentChannel,
                                            VideoFrameType videoFrameType) {
        // The dots are rebuilt for the page count of the new frame type before the state is
        // stored.
        addDotViews(mDotsRg, getPageNum(videoFrameType));
        mCeibaiiApp.setVideoFrameType(videoFrameType);
        mCeibaiiApp.setCurrentChannel(currentChannel);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // mSeekSeconds follows every progress change, including those made by playback, so this
        // stores the bar's last position as the next start time.
        mStartTime = DateUtils.formatDate2yyyyMMdd(mStartDate)
                + VideoUtils.getSecond2Timestamp(mSeekSeconds, "");
    }

    @Override
    protected void onDestroy() {
        // Events are unregistered and every background task disposed, so no subscriber touches
        // views after destruction.
        unRegisterEventBus();
        super.onDestroy();
        dispose(parseVideoFilesTaskDisposable);
        dispose(timerDisposable);
        dispose(remoteFileInfoTaskDisposable);
        dispose(closeAllStreamDisposable);
        dispose(captureDisposable);
        dispose(mStopAllTaskDisposable);
        dispose(parseRmgpsTaskDisposable);
        dispose(fullScreenTaskDisposable);
    }

    public void seekDone(int seekSeconds, int currentSeconds) {
        // Direction is decided against the position at drag start: from 600 to 900 is forward,
        // from 600 to 300 is backward.
        direction = seekSeconds > currentSeconds;
        // With video, the target is clamped to the bar's max seconds: under 10 s of range it seeks
        // to 0, and with a max of 3600 a target of 3700 becomes 3595.
        int videoEndSeconds = mXSeekBar.getMaxSeconds();
        if (isExistVideo) {
            if (videoEndSeconds < 10) {
                seekSeconds = 0;
            } else if (seekSeconds >= videoEndSeconds) {
                seekSeconds = videoEndSeconds - 5;
            }
        }
        // The target is the window's date followed by the target second.
        String specifyTime = DateUtils.formatDate2yyyyMMdd(mStartDate)
                + VideoUtils.getSecond2Timestamp(seekSeconds, "");
        LogManager.v(TAG, "seek to " + specifyTime);
        // The seek is run through BaseBiz.executeSingle, and the FutureTask is kept so that
        // onPlaybackVideo can wait for its result.
        seekTask = new FutureTask<>(() -> {
            return mFragmentBackVideo.seek(specifyTime);
        });
        BaseBiz.executeSingle(seekTask);
        // With a GPS track but no video, the track is moved directly, keeping the paused state.
        if (isExistGps && !isExistVideo) {
            mFragmentBackVideo.seekTrack(seekSeconds, isPause);
        }
        // Playback reports move the bar again from here on.
        isTouchSeekBar = false;
    }

    public void setTimestampAndProgress(int seconds, int progress) {
        // Every view change is posted, so this can be called from threads other than the main one.
        mXSeekBar.post(() -> {
            mXSeekBar.setProgress(progress);
        });
        if (mFragmentBackVideo == null)
            return;
        int speed = mFragmentBackVideo.getPlaySpeed();
        // A speed below 1 is shown as a fraction: -2 gives " X1/2", while 4 gives " X4".
        String speedStr = " X" + (speed < 1 ? "1/" + Math.abs(speed) : speed);
        if (!VideoUtils.isPortrait(mCeibaiiApp)) {
            mSpeedText.post(() -> {
                mSpeedText.setText(speedStr);
            });
        }

        String current = VideoUtils.getSecond2Timestamp(seconds, ":");
        if (VideoUtils.isPortrait(mCeibaiiApp)) {
            current = current + speedStr;
        }
        // The label text is copied into a final variable for the lambda.
        String finalCurrent = current;
        mTextMoveLayout.post(() -> {
            mTextMoveLayout.setProgress(progress, finalCurrent);
        });
    }

    @Override
    public void onPlaybackVideo(int currentSeconds) {
        // Reports that arrive during a drag are dropped.
        if (isTouchSeekBar)
            return;
        boolean isFinish = false;
        if (seekTask != null) {
            // get() blocks until the seek finishes; a result of 0 marks it done and clears the
            // task, so the check below applies only to that one report.
            try {
                if (seekTask.get() == 0) {
                    isFinish = true;
                    seekTask = null;
                }
            } catch (InterruptedException e) {
                LogManager.e(TAG, "InterruptedException message " + e.getLocalizedMessage());
            } catch (ExecutionException e) {
                LogManager.e(TAG, "ExecutionException message " + e.getLocalizedMessage());
            }
        }

        // Drops the report that is still from before the seek. After a forward seek to 900, a
        // report of 850 is ignored; after a backward drag to 300, a report of 1001 is ignored
        // because mCurrentSeconds already holds 300.
        if (isFinish
                && (direction && currentSeconds < mSeekSeconds
                || !direction && currentSeconds >= mCurrentSeconds)) {
            return;
        }

        mCurrentSeconds = currentSeconds;
        // At or past the window's end, the time is stored but the bar is not moved.
        if (currentSeconds >= mEndSeconds)
            return;

        int progress = (int) (currentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);
        // The bar only moves forward here: with mParams at 120, a report of 119 is stored but not
        // drawn.
        if (currentSeconds > mParams) {
            mParams = currentSeconds;
            Log.d(TAG, "params is " + currentSeconds);
            setTimestampAndProgress(currentSeconds, progress);
        }
    }

    @Override
    public void onUpdateTime(int currentSeconds) {
        // Unlike onPlaybackVideo, this sets mParams to the reported second even when it is lower,
        // so later playback reports are compared against this new point.
        if (isTouchSeekBar)
            return;
        mCurrentSeconds = currentSeconds;
        if (currentSeconds >= mEndSeconds)
            return;
        int progress = (int) (currentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);
        mParams = currentSeconds;
        setTimestampAndProgress(currentSeconds, progress);
    }

    /**
     * 视频View状态更新
     *
     * @param event 更新View状态EventBus事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoStatus(MsgEvent.UpdateVideoStatus event) {
        // When video status updates arrive, the capture icon is enabled again, unless no channel
        // is visible or selected, and so are the channel strip and the map icon.
        if (isEnableCapture && !mCaptureIv.isEnabled()) {
            mCaptureIv.post(() -> {
                mCaptureIv.setEnabled(true);
            });
        }
        if (!mVideoChannelsHsv.isEnabled()) {
            mVideoChannelsHsv.post(() -> {
                mVideoChannelsHsv.setEnabled(true);
            });
        }
        mShowMapIv.post(() -> {
            mShowMapIv.setEnabled(true);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updatePointStatus(MsgEvent.UpdatePointStatus event) {
        // Shows or hides the page dots as the event requests.
        boolean isShow = event.isShow();
        mDotsRg.post(() -> {
            mDotsRg.setVisibility(isShow ? View.VISIBLE : View.GONE);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdatePauseStatus(MsgEvent.UpdatePauseStatus event) {
        // Takes on a pause state changed elsewhere and updates the button icon.
        isPause = event.isPause();
        mVideoPauseIv.setBackgroundResource(isPause ? R.drawable.play : R.drawable.puse);
    }

    private Disposable fullScreenTaskDisposable;

    private void fullScreenTask() {
        LogManager.e(TAG, "fullScreenTask");
        // Does nothing before the fragment exists.
        if (mFragmentBackVideo == null)
            return;
        dispose(fullScreenTaskDisposable);
        fullScreenTaskDisposable = Observable.fromCallable(() -> {
            LogManager.e(TAG, "fullScreenTask start");
            // pausePlay keeps the current pause state, and the track is switched off on a new
            // thread; the track is then stopped on the main thread before landscape is requested.
            mFragmentBackVideo.pausePlay(isPause);
            mFragmentBackVideo.setPlayTrack(false);
            return 0;
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBack -> {
                    mFragmentBackVideo.stopTrack();
                    LogManager.e(TAG, "fullScreenTask end");
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                });
    }

    @OnClick(R.id.header_right_iv)
    public void showAspectRadio(View view) {
        showAspectRadioPopWnd(mHeaderRightIv);
    }

    @OnClick(R.id.videp_page_left_iv)
    public void scrollPagesByLeft(View view) {
        // Scrolls the channel strip one page left with code 1; the right button uses 2.
        mVideoChannelsHsv.onScrollPages(1);
    }

    @OnClick(R.id.videp_page_right_iv)
    public void scrollPagesByRight(View view) {
        mVideoChannelsHsv.onScrollPages(2);
    }

    @OnClick(R.id.header_left_iv)
    public void back(View view) {
        back();
    }

    @OnClick(R.id.video_fullscreen_icon)
    public void fullScreen(View view) {
        // Set before the task so that back() takes the leave-full-screen path.
        isFullVideo = true;
        fullScreenTask();
    }

    @OnClick(R.id.video_open_channel_icon)
    public void openChannelAni(View view) {
        // Slides the channel strip in when hidden and out when shown.
        if (mVideoChannelsLlyt.getVisibility() == View.INVISIBLE) {
            setAnimation(AnimationUtils.loadAnimation(this, R.anim.channelview_push_right_in),
                    View.VISIBLE, mVideoChannelsLlyt, mOpenChannelView);
        } else {
            setAnimation(AnimationUtils.loadAnimation(this, R.anim.channelview_push_right_out),
                    View.INVISIBLE, mVideoChannelsLlyt, mOpenChannelView);
        }
    }

    @OnClick(R.id.realback_map)
    public void openMap(View view) {
        // Without GPS data a toast is shown and the layout is left unchanged.
        if (!isExistGps) {
            showToast(getString(R.string.playback_tip_noGps));
            return;
        }
        // Clicks within 500 ms of the last accepted one are ignored: a click at 300 ms does
        // nothing.
        if (System.currentTimeMillis() - mSingleClickMapTime < 500)
            return;
        mSingleClickMapTime = System.currentTimeMillis();
        // Toggles between page 3 (map) and page 4, and the icon follows.
        mPageChannelNum = mPageChannelNum == 3 ? 4 : 3;
        isSelectedMap = mPageChannelNum == 3;
        mShowMapIv.setBackgroundResource(isSelectedMap ? R.drawable.video_map_select
                : R.drawable.video_map_normal);
        // The rows are refreshed without inflating them again.
        showChannelLayout(false);
        if (mFragmentBackVideo == null) {
            return;
        }
        // Leaving the map clears the enlarged-map flag.
        if (!isSelectedMap) {
            mCeibaiiApp.setEnlargeMap(false);
        }
        // With isBackPrevious false, closing the streams leads to addVideoFragment, which rebuilds
        // the player with the new page.
        isBackPrevious = false;
        closeAllStreamTask();
    }

    @OnClick(R.id.realback_slow)
    public void slowVideo(View view) {
        if (mFragmentBackVideo == null)
            return;
        // The new speed is read back from the fragment, and the bar and label are redrawn at the
        // current second.
        mFragmentBackVideo.slowPlay();
        mCurrentSpeed = mFragmentBackVideo.getPlaySpeed();
        int progress = (int) (mCurrentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);
        LogManager.d(TAG, "mCurrentSeconds is " + mCurrentSeconds);
        setTimestampAndProgress(mCurrentSeconds, progress);
    }

    @OnClick(R.id.realback_fast)
    public void fastVideo(View view) {
        if (mFragmentBackVideo == null)
            return;
        mFragmentBackVideo.fastPlay();
        mCurrentSpeed = mFragmentBackVideo.getPlaySpeed();
        int progress = (int) (mCurrentSeconds * 1.0f * SEEKBAR_PROGRESS_MAX / mEndSeconds);
        LogManager.d(TAG, "mCurrentSeconds is " + mCurrentSeconds);
        setTimestampAndProgress(mCurrentSeconds, progress);
    }

    @OnClick(R.id.realback_puse)
    public void pauseVideo(View view) {
        if (mFragmentBackVideo == null)
            return;
        // Toggles the pause state and passes it to the fragment, then updates the icon.
        isPause = !isPause;
        mFragmentBackVideo.pausePlay(isPause);
        mVideoPauseIv.setBackgroundResource(isPause ? R.drawable.play : R.drawable.puse);
    }

    @OnClick(R.id.realback_capture)
    public void capture(View view) {
        // On a grant, permissionAccess calls capture(), which starts captureImageTask.
        mPermissionsChecker.doCheck(this, "android.permission.WRITE_EXTERNAL_STORAGE", this);
    }

    @OnClick(R.id.realback_more)
    public void evidenceMore(View view) {
        // The evidence pop-up needs a detail; without one the click does nothing.
        if (mEvidenceDetail == null) return;
        EvidenceBackPw evidenceBackPw = new EvidenceBackPw(this, mEvidenceMoreIv, mEvidenceDetail);
        evidenceBackPw.showPopupWindow();
    }

    private Disposable parseRmgpsTaskDisposable;

    /**
     * 解析GPS点
     *
     * @param array JsonArry对象
     */
    private void parseRmgpsTask(JSONArray array) {
        // Points are converted on a new thread; the result is posted to the main thread.
        dispose(parseRmgpsTaskDisposable);
        parseRmgpsTaskDisposable = Observable.fromCallable(() -> jsonArray2RmPoints(array)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(rmgpsPoints -> {
            dismissFragmentProgressBarDialog();
            mShowMapIv.setEnabled(true);
            // For a later-version evidence playback, the evidence position goes through the same
            // transBdGps conversion as the track points, so both line up on the map.
            if (ServerUtils.getInstance().getVersionType() == VersionType.LATER_VERSION
                    && getPlaybackType() == PlayBackItem.EVIDENCE_PLAY && mEvidenceDetail != null) {
                RMGPSPoint point = mMapDealUtils.transBdGps(mEvidenceDetail.getLat(),
                        mEvidenceDetail.getLng());
                mEvidenceDetail.setLat(point.latitude);
                mEvidenceDetail.setLng(point.longitude);
            }
            // The track and evidence detail go out as a PlayTrack event.
            EventBus.getDefault().post(new MsgEvent.PlayTrack(rmgpsPoints, mEvidenceDetail));
        });
    }

    private List<RMGPSPoint> jsonArray2RmPoints(JSONArray array) {
        // Each point's coordinates are replaced in place by their transBdGps result.
        List<RMGPSPoint> backMapPoints = JsonUtils.json2List(array, RMGPSPoint.class);
        for (int i = 0; i < backMapPoints.size(); i++) {
            RMGPSPoint point = backMapPoints.get(i);
            RMGPSPoint point1 = mMapDealUtils.transBdGps(point.latitude, point.longitude);
            point.latitude = point1.latitude;
            point.longitude = point1.longitude;
        }
        // The GPS flag follows whether any point came back.
        isExistGps = backMapPoints.size() > 0 ? true : false;
        // Cached globally so that loadGpsDetail can reuse the points without a new request;
        // restoreOriginalStatus clears it.
        GlobalDataUtils.getInstance().setRmgpsPointList(backMapPoints);
        return backMapPoints;
    }

    /**
     * 解析视频回放文件
     *
     * @param httpMsg 请求视频回放文件请求所返回的消息 一个RemoteFileInfo代表一个视频文件
     */
    private RemoteFileInfo[] jsonObj2RemoteFiles(HttpMsg httpMsg) {
        try {
            String httpBody = httpMsg.getMsg();
            LogManager.d(TAG, httpBody);
            // A what code of 1 is treated as a failure and yields an empty array, as does a body
            // without data or one that fails to parse.
            if (httpMsg.getWhat() == 1)
                return new RemoteFileInfo[0];
            JSONObject httpMsgBody = new JSONObject(httpBody);
            if (!httpMsgBody.has("data"))
                return new RemoteFileInfo[0];
            JSONArray dataArray = httpMsgBody.getJSONArray("data");
            RemoteFileInfo[] remoteFileInfos = new RemoteFileInfo[dataArray.length()];
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                RemoteFileInfo remoteFileInfo = new RemoteFileInfo();
                // The server's channel numbers are 1-based; they are stored 0-based to match the
                // bit masks.
                remoteFileInfo.setChannel(jsonObject.getInt("chn") - 1);
                // Segment 3 of the slash-separated name, with hyphens removed, gives the date
                // prefix; segment 5, split on hyphens, gives the start time (part 2) and end time
                // (part 3), both on that same date.
                String startHms = jsonObject.getString("name").split("/")[3].replaceAll("-", "");
                String startSs = jsonObject.getString("name").split("/")[5];
                String endHms = startHms;
                String mStartSs = startSs.split("-")[2];
                String mEndSs = startSs.split("-")[3];
                remoteFileInfo.setStartTime(startHms + mStartSs);
                remoteFileInfo.setEndTime(endHms + mEndSs);
                remoteFileInfo.setFileType(jsonObject.getInt("filetype"));
                remoteFileInfos[i] = remoteFileInfo;
            }
            return remoteFileInfos;

        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }
        return new RemoteFileInfo[0];
    }

    private Disposable parseVideoFilesTaskDisposable;

    /**
     * Parses the server response on a new thread, then on the main thread stores the timeline and
     * rebuilds the channel rows.
     */
    final void parseVideoFilesTask(HttpMsg httpMsg) {
        dispose(parseVideoFilesTaskDisposable);
        parseVideoFilesTaskDisposable = Observable.fromCallable(() -> jsonObj2RemoteFiles(httpMsg))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(remoteFileInfos -> {
            saveTimestampMap(remoteFileInfos);
            initChannelInfo(true);
        });
    }

    /**
     * 视频单击，显示或隐藏控制View
     *
     * @param channel 通道号
     */
    @Override
    public void onMyVideoSingleTap(int channel) {
        LogManager.d(TAG, "channel is " + channel);
        // Taps are ignored in portrait; in landscape each tap flips the control bar and the back
        // icon.
        if (VideoUtils.isPortrait(this)) {
            return;
        }
        mControlLlyt.postDelayed(() -> {
            mControlLlyt.setVisibility(mControlLlyt.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
        }, 10);
        mHeaderLeftIv.postDelayed(() -> {
            mHeaderLeftIv.setVisibility(mHeaderLeftIv.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
        }, 10);
    }

    /**
     * Idle time in ms before the landscape controls hide.
     */
    private static final long CLOSE_VIEW_TIME = 15000;
    private Disposable timerDisposable;

    /**
     * 开启控制view隐藏计时器
     */
    private void startTimer() {
        mCurrentClickTime = System.currentTimeMillis();
        dispose(timerDisposable);
        // Ticks every second on the main thread, starting at once, and each tick checks the idle
        // time.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    invisibleTopView();
                });
    }

    private void invisibleTopView() {
        // The controls hide only after 15 s without a touch: 10 s since the last touch does
        // nothing, 15 s hides them.
        if (System.currentTimeMillis() - mCurrentClickTime < CLOSE_VIEW_TIME)
            return;
        mControlLlyt.postDelayed(() -> {
            mControlLlyt.setVisibility(View.GONE);
        }, 10);
        mHeaderLeftIv.postDelayed(() -> {
            mHeaderLeftIv.setVisibility(View.GONE);
        }, 10);
    }

    private Disposable remoteFileInfoTaskDisposable;

    private void remoteFileInfoTask(final String endHms) {
        // With no channel selected, an empty result is saved first, which still sends the channel
        // notice, and the search still runs.
        if (0 == mSelectedChannelBits)
            saveTimestampMap(new RemoteFileInfo[0]);
        dispose(remoteFileInfoTaskDisposable);
        // Second 0 makes the search start at the beginning of the window's day.
        String startTime = DateUtils.formatDate2yyyyMMdd(mStartDate)
                + VideoUtils.getSecond2Timestamp(0.0f, "");
        remoteFileInfoTaskDisposable = Observable.fromCallable(() -> {
            LogManager.d(TAG, "remoteFileInfoTask is " + Thread.currentThread().getName());
            // The device search runs on a new thread, and the results are stored and the rows
            // rebuilt on the main thread.
            return mPlaybackVideoBiz.searchFilelistByDay(STEnumType.STStreamType.MAIN, mSelectedChannelBits,
                    startTime, endHms, StorageType.MAIN_STORAGE.get());
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(remoteFileInfos -> {
                    saveTimestampMap(remoteFileInfos);
                    initChannelInfo(true);
                });
    }

    private void searchFileListByServer() {
        String chs = "";
        String deviceId = mConnectedCarInfoEntity.getId();
        // The server search starts at the current position rather than at the start of the day.
        String startTime = DateUtils.formatDate2yyyyMMdd(mStartDate)
                + VideoUtils.getSecond2Timestamp(mCurrentSeconds, "");
        String endTime = mConnectedCarInfoEntity.getEndTime();
        StringBuilder chStr = new StringBuilder();
        // Enabled channels are listed 1-based and comma-separated: channels 0 and 2 give "1,3".
        for (int i = 0; i < mChannelCount; i++) {
            if (isEnable(i)) {
                chStr.append(i + 1);
                chStr.append(",");
            }
        }
        // The trailing comma is dropped; with no enabled channel the list stays empty.
        if (chStr.length() > 0) {
            chs = chStr.substring(0, chStr.length() - 1);
        }
        mBackViewModel.searchFileListByServer(deviceId, DateUtils.formatDateTime(startTime),
                DateUtils.formatDateTime(endTime), chs);
    }

    /**
     * 保存时间轴信息
     */
    final void saveTimestampMap(RemoteFileInfo[] remoteFileInfos) {
        // A new set and map are built on every call.
        Set<Integer> channelCache = new CopyOnWriteArraySet<>();
        Map<Integer, List<Timestamp>> timestampMap = new ConcurrentHashMap<>();
        // An empty or null result only sends the channel notice and leaves the existing ranges in
        // place.
        if (remoteFileInfos == null || remoteFileInfos.length == 0) {
            countVisibleChannelBits(channelCache);
            return;
        }

        List<Timestamp> timestamps = new ArrayList<>();
        for (RemoteFileInfo remoteFileInfo : remoteFileInfos) {
            // Null entries are skipped.
            if (remoteFileInfo == null)
                continue;
            timestamps.add(createTimestamp(remoteFileInfo.getStartTime(), remoteFileInfo.getEndTime(),
                    remoteFileInfo.getFileType()));
            channelCache.add(remoteFileInfo.getChannel());
        }
        countVisibleChannelBits(channelCache);
        // Files from all channels are merged into one list under key 0, the key that setTimeRange
        // reads.
        timestampMap.put(0, timestamps);
        VideoTimeRangeManager.newInstance().set(timestampMap);
        setTimeRange();
    }

    /**
     * 同步可见通道信息并通知
     *
     * @param channels 通道Set
     */
    private void countVisibleChannelBits(Set<Integer> channels) {
        int visibleChannels = mVisibleChannelBits;
        for (Integer integer : channels) {
        }
        mVisibleChannelBits = visibleChannels;
        // Without an entity, only the field keeps the mask.
        if (mConnectedCarInfoEntity == null)
            return;
        // The visible mask is written to the entity as both the selected and the visible channels,
        // and then broadcast in a NoticeChannelMsg.
        mConnectedCarInfoEntity.setSelectedChannelBits(visibleChannels);
        mConnectedCarInfoEntity.setVisibleChannels(visibleChannels);
        setCaptureIvStatus();
        EventBus.getDefault().post(new MsgEvent.NoticeChannelMsg(visibleChannels));
    }

    /**
     * 抓拍图标是否可看
     */
    final void setCaptureIvStatus() {
        // Capture needs at least one visible and one selected channel: masks 0b0101 and 0b0000
        // disable it.
        isEnableCapture = mVisibleChannelBits != 0 && mSelectedChannelBits != 0;
        mCaptureIv.setEnabled(isEnableCapture);
    }

    private void setTimeRange() {
        // Reads the merged key-0 list written by saveTimestampMap.
        List<Timestamp> timestamps = VideoTimeRangeManager.newInstance().get().get(0);
        mXSeekBar.setTimeRange(timestamps);
        // The channel rows are rebuilt once the timeline is set.
        showChannelLayout(true);
    }

    /**
     * 创建时间实体对象
     *
     * @param startHms 开始时间
     * @param endHms   结束时间
     * @param type     时间类型
     * @return 时间实体
     */
    private Timestamp createTimestamp(String startHms, String endHms,
                                      int type) {
        // These locals are separate from the mStartDate field and leave it unchanged.
        Date mStartDate = DateUtils.formatHms2Date(startHms);
        Date mEndDate = DateUtils.formatHms2Date(endHms);
        return new Timestamp(DateUtils.date2Second(mStartDate),
                DateUtils.date2Second(mEndDate), type);
    }

    private Disposable captureDisposable;

    /**
     * 图像抓拍
     */
    private void captureImageTask(String filePath) {
        // The progress view shows and the target folders are created before the capture starts.
        showFragmentProgressBarDialog();
        FileUtils.createDirs(filePath);
        dispose(captureDisposable);
        // The capture runs on a new thread, and its result is shown in a CapturePopWindow on the
        // main thread.
        captureDisposable = Observable.fromCallable(() -> mFragmentBackVideo.captureImage(filePath))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(backCapture -> {
                    new CapturePopWindow(this, backCapture);
                    dismissFragmentProgressBarDialog();
                });
    }

    private Disposable closeAllStreamDisposable;

    private void closeAllStreamTask() {
        dispose(closeAllStreamDisposable);
        // The fragment's callbacks are unregistered and its track switched off on a new thread;
        // afterCloseAllStreamTask then continues on the main thread.
        closeAllStreamDisposable = Observable.fromCallable(() -> {
            if (mFragmentBackVideo != null) {
                mFragmentBackVideo.unRegisterCallback();
                mFragmentBackVideo.setPlayTrack(false);
            }
            return 0;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBack -> {
                    afterCloseAllStreamTask();
                });
    }

    /**
     * 关闭所有视频流异步执行后完成的操作
     */
    private void afterCloseAllStreamTask() {
        // Leaving full screen pauses playback, stops the track and returns to portrait; otherwise
        // the map icon is disabled and the fragment rebuilt.
        if (isBackPrevious) {
            mFragmentBackVideo.pausePlay(true);
            mFragmentBackVideo.stopTrack();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            mShowMapIv.setEnabled(false);
            addVideoFragment();
        }
    }

    @Override
    public void showFragmentProgressBarDialog() {
        // Calling it again while the progress view is shown changes nothing.
        if (mProgressView.getVisibility() == View.VISIBLE)
            return;
        mProgressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissFragmentProgressBarDialog() {
        // Calling it while the view is already gone changes nothing.
        if (mProgressView.getVisibility() == View.GONE)
            return;
        mProgressView.setVisibility(View.GONE);
    }

    // 播放进度监听
    @Override
    public void onProgressChanged(XSeekBar seekBar, int progress, boolean fromUser) {
        // Progress converts back to seconds: 2500 with mEndSeconds 3600 gives 2500 * 3600 / 10000
        // = 900.
        mSeekSeconds = (int) (progress * 1.0f * mEndSeconds / SEEKBAR_PROGRESS_MAX);
        // Only a user drag moves the label and mCurrentSeconds; progress set by code updates only
        // mSeekSeconds.
        if (fromUser) {
            setTimestampAndProgress(mSeekSeconds, progress);
            mCurrentSeconds = mSeekSeconds;
        }
    }

    @Override
    public void onStartTrackingTouch(XSeekBar seekBar) {
        // Freezes playback updates and records where the drag began.
        isTouchSeekBar = true;
        mTouchStartSeconds = mCurrentSeconds;
    }

    @Override
    public void onStopTrackingTouch(XSeekBar seekBar) {
        // Seeks to the dragged position, then clears mParams so that the first report after the
        // seek is drawn even if it is earlier.
        seekDone(mSeekSeconds, mTouchStartSeconds);
        mParams = 0;
    }

    @Override
    public void permissionAccess(String permission) {
        // Continues the capture once storage permission is granted.
        capture();
    }

    @Override
    public void permissionDenied() {
        LogManager.d(TAG, "permissionDenied");
    }

    @Override
    public PlayBackItem getPlaybackType() {
        // Lets the base class and fragments read whether this is a device, server or evidence
        // playback.
        return mPlaybackType;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_realplayback;
    }
}
