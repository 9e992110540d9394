/*
 * Hosts a device's video channels as either a single-channel pager or a multi-channel group pager,
 * with an optional map pane beside or over them. onCreate reads the account, channel list and
 * playback flags from the arguments. initViews then adds the map view and takes the child fragment
 * manager. addFragment can only run after both, and it swaps the matching pager into the
 * container. The child pagers report page changes, frame switches, taps and size changes back
 * here. This fragment keeps the focus channel and page position in step, forwards events to
 * registered listeners and the parent activity, and saves the map zoom level in preferences and in
 * saved state.
 */
package com.symetia.ceibaii.video.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.activity.CeibaiiApp;
import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.common.Account;
import com.symetia.ceibaii.common.UserPower;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.listener.IndicatorViewPager;
import com.symetia.ceibaii.listener.OnMyChangeVideoSizeListener;
import com.symetia.ceibaii.listener.OnMySurfaceHolderCallback;
import com.symetia.ceibaii.listener.OnMyVideoPageChangeListener;
import com.symetia.ceibaii.listener.OnUpdateTimeListener;
import com.symetia.ceibaii.listener.OnVideoFrameChangedListener;
import com.symetia.ceibaii.real.view.RealVideoActivity;
import com.symetia.ceibaii.utils.CeibaUtils;
import com.symetia.ceibaii.utils.GlobalDataUtils;
import com.symetia.ceibaii.utils.MapManager;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.ceibaii.view.MapDetailWindow;
import com.symetia.ceibaii.view.VideoSurfaceView;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.OnMyMarkerClickListener;
import com.symetia.rmmapdemo.api.RmMapView;
import com.symetia.rmmapdemo.api.TrackInfoMap;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMTrack;
import com.symetia.rmmapdemo.utils.LogManager;

import java.io.Serializable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Listener for the pagers, the video surfaces and the map all at once. Most callbacks turn a slot
 * on a page into a channel number from mChannelInfoList, then update mFocusChannel or
 * mCurrentPosition.
 */
public class VideoFragment extends BaseFragment
        implements OnMyVideoPageChangeListener, OnMyChangeVideoSizeListener, OnVideoFrameChangedListener,
        VideoSurfaceView.OnMyVideoSingleTapListener, IndicatorViewPager,
        OnMyMarkerClickListener, RmMapView.OnMyMapReadyListener, OnMySurfaceHolderCallback,
        RmMapView.OnMyMapDoubleClickListener, RmMapView.OnMyMapTouchListener, RmMapView.onMapStatusChangeListener {
    protected static final String TAG = "VideoFragment";

    /**
     * Keys into the arguments Bundle and the saved-state Bundle. Several of them are read back in
     * onCreate.
     */
    protected static final String GPS_INDEX = "gpsIndex";
    protected static final String CURRENT_TIME = "currentSeconds";
    protected static final String START_TIME = "startTime";
    protected static final String END_TIME = "endTime";
    protected static final String VIDEO_SIZE = "videoSize";
    protected static final String ACCOUNT = "account";
    protected static final String CHANNELSTATUS = "channelstatus";
    protected static final String CHANNELBYPAGE = "channelbypage";
    protected static final String IS_MUTE = "isMute";
    protected static final String IS_REALVIDEO = "isRealVideo";
    protected static final String IS_HASVideo = "isHasVideo";
    protected static final String IS_HasGps = "isHasGps";
    /**
     * Fragment tags for the two pagers as they are placed in R.id.container.
     */
    private static final String SINGLE_TAG = "SINGLE_TAG";
    private static final String GROUP_TAG = "GROUP_TAG";
    protected static final String MAP_ZOOM_LEVEL = "mapZoomLevel";

    /**
     * Page size used when the map is shown. initMap treats a page size of exactly 3 as map mode.
     */
    protected static final int CHANNEL_NUM_BY_MAP = 3;
    /**
     * Page size without the map. It is also the default until onCreate reads CHANNELBYPAGE.
     */
    protected static final int DEFAULT_CHANNEL_BY_PAGE = 4;

    protected VideoActivity mVideoActivity;
    protected Activity mParentActivity;
    protected View mVideoFragmentView;
    protected FragmentSingleViewPager mSingleViewPager;
    protected FragmentGroupViewPager mGroupViewPager;
    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;
    protected OnVideoFrameChangedListener onVideoFrameChangedListener;
    protected OnMyVideoPageChangeListener onMyVideoPageChangeListener;
    protected OnPlaybackVideoListener onPlaybackVideoListener;
    protected OnUpdateTimeListener onUpdateTimeListener;
    protected Account mAccount;
    protected List<ChannelInfo> mChannelInfoList;

    /**
     * 每一页通道数数量
     */
    protected int mEachPageChannelNum = DEFAULT_CHANNEL_BY_PAGE;

    /**
     * 焦点通道在当前页中的位置
     */
    protected int mCurrChannelIndexInPage;
    /**
     * 帧类型 单屏，多屏
     */
    protected VideoFrameType mVideoFrameType = VideoFrameType.GROUP;
    /**
     * 当前选中指示的通道，从0开始编号
     */
    protected int mFocusChannel = 0;
    /**
     * 有多少个通道
     */
    protected int mChannelCount;
    /**
     * 视频时间计数器
     */
    protected int mCurrentSeconds;
    /**
     * Set in initMap. A map view whose width equals this value counts as enlarged to full width in
     * onMyMarkerClick and onMyMapDoubleClick.
     */
    protected int mScreenWidth;
    /**
     * 当前的设备id
     */
    protected String mDeviceId;
    /**
     * 当前的设备名称
     */
    protected String mDeviceName;
    /**
     * 视频布局
     */
    protected View mVideoLyt;
    /**
     * 手动选择的通道，由位标识
     */
    protected long mSelectChannels;
    /**
     * 可见的通道，由位标识
     */
    protected int mVisibleChannel;
    protected String mStartTime;
    protected String mEndTime;
    protected boolean isHasGps;
    protected boolean isHasVideo;
    protected long mTrackId = 1;
    protected long mVideoSize;
    protected RMGPSData mCurrentRmgpsData;
    protected int gpsIndex = 0;
    /**
     * 视频的播放状态
     */
    protected boolean[] isOpenStreamTags;
    protected RMTrack mRmTrack;
    protected RMGPSData mRmgpsData;
    /**
     * 当前的VideoSurfaceView
     */
    protected VideoSurfaceView[] mNativeSurfaceViews;
    /**
     * 当前页的位置
     */
    protected int mCurrentPosition = 0;
    protected boolean mIsMute;
    /**
     * 是否显示地图
     */
    protected boolean isMap;
    /**
     * 地图是否放大
     */
    protected boolean isEnlargeMap;
    /**
     * 地图容器
     */
    protected FrameLayout mMapLyt;
    /**
     * 地图对象
     */
    protected RmMapView mRmMapView;
    /**
     * 地图
     */
    protected BaseInfoMap mBaseInfoMap;
    protected TrackInfoMap mTrackInfoMap;
    /**
     * 是否是百度地图
     */
    protected boolean isBaiduMap;
    /**
     * 地图上面的气泡对象
     */
    protected MapDetailWindow mMapDetailWindow;
    protected CeibaiiApp mCeibaiiApp;
    protected boolean isPause;
    /**
     * 视频流切换效果是否打开
     */
    protected boolean isMainSubStreamSwitch;

    /**
     * Starts at 8, is replaced in onCreate by the value in preferences, and is refreshed from the
     * live map in onSaveInstanceState.
     */
    private float mMapZoomLevel = 8f;

    /**
     * Passes the pause on to the map view. The null check covers a pause before initViews has
     * created the map.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mRmMapView == null) return;
        mRmMapView.onPause();
    }

    /**
     * Passes the resume on to the map view, with the same guard for a map not yet created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mRmMapView == null) return;
        mRmMapView.onResume();
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_video_view;
    }

    /**
     * Fills the fragment's state from arguments first, then lets a saved page size override them.
     * An empty or missing arguments Bundle leaves the defaults, including a channel count of 0.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null && args.size() > 0) {
            // Gives the Bundle the app's class loader so the parcelled Account and the serialized
            // ChannelInfo list can be rebuilt.
            args.setClassLoader(ChannelInfo.class.getClassLoader());
            LogManager.d(TAG, "getArguments()=" + getArguments()
                    + "\nargs.size()=" + args.size());
            mAccount = args.getParcelable(ACCOUNT);
            // Replaces the default of 4 with the page size the caller passed.
            mEachPageChannelNum = args.getInt(CHANNELBYPAGE);

            mChannelInfoList = (List<ChannelInfo>) args.getSerializable(CHANNELSTATUS);

            mStartTime = args.getString(START_TIME);
            mEndTime = args.getString(END_TIME);
            isHasGps = args.getBoolean(IS_HasGps);
            isHasVideo = args.getBoolean(IS_HASVideo);
            gpsIndex = args.getInt(GPS_INDEX);
            mCurrentSeconds = args.getInt(CURRENT_TIME);

            mIsMute = args.getBoolean(IS_MUTE);
            mVideoSize = args.getLong(VIDEO_SIZE);

            // Focus channel, the selected and visible bit masks, and the channel count all come
            // from the Account, not from the Bundle.
            mFocusChannel = mAccount.getCurChannel();

            mSelectChannels = mAccount.getShowChannel();
            mVisibleChannel = mAccount.getVisibleChannel();
            mChannelCount = mAccount.getChannelCount();
            // The Account stores the frame type as an int, so it is compared with SINGLE's value;
            // any other value falls back to GROUP.
            if (mAccount.getFrameType() == VideoFrameType.SINGLE.get()) {
                mVideoFrameType = VideoFrameType.SINGLE;
            } else {

                /**
                 * 单屏和四屏
                 */
                mVideoFrameType = VideoFrameType.GROUP;
            }
            mDeviceName = mAccount.getDevName();
            //每个通道的视频流状态
            isOpenStreamTags = GlobalDataUtils.getInstance().getIsOpenStreamTag();

            // The shared stream-state array is reused only when it has one entry per channel.
            // Otherwise a new array of all false is made, for example 8 entries for an 8-channel
            // account.
            if (isOpenStreamTags == null || isOpenStreamTags.length != mChannelCount) {

                isOpenStreamTags = new boolean[mChannelCount];
            }
        }

        // After recreation, the page size written in onSaveInstanceState wins over the one in the
        // arguments.
        if (savedInstanceState != null) {
            mEachPageChannelNum = savedInstanceState.getInt(CHANNELBYPAGE);
        }

        // One surface slot per channel, sized from the count read above.
        mNativeSurfaceViews = new VideoSurfaceView[mChannelCount];

        isMainSubStreamSwitch = UserPower.getInstance().isMainSubStreamSwitch();

        mCeibaiiApp = CeibaiiApp.newInstance();
        isBaiduMap = mCeibaiiApp.isThisBaiduMap();

        mMapZoomLevel = SharedPreferencesUtil.getInstance().getVideoZoomLevel();

    }

    public void setParentActivity(Activity parentActivity) {
        mParentActivity = parentActivity;
    }

    /**
     * 初始化地图
     *
     * @param savedInstanceState
     */
    protected void initMap(Bundle savedInstanceState) {
        // Map mode is inferred from the page size alone, e.g. 3 gives true and 4 gives false.
        isMap = mEachPageChannelNum == CHANNEL_NUM_BY_MAP;
        mScreenWidth = CeibaUtils.getScreenWidth(mVideoActivity);
        mRmMapView.onCreate(savedInstanceState);
        mRmMapView.setOnMyMarkerClickListener(this);
        mRmMapView.setOnDoubleListener(this);
        mRmMapView.setOnMapStatusChangeListener(this);
        mRmMapView.setOnMyMapTouchListener(this);
        // The map-utility objects are built at once on the Baidu path. On the other path they wait
        // until the map calls onMyMapReady.
        if (isBaiduMap) {
            initBaseInfoMap();
        } else {
            mRmMapView.setOnMapReadyListener(this);
        }
    }

    @Override
    public void onMyMapReady() {
        initBaseInfoMap();
    }

    /**
     * Takes the map's info and track helpers and applies the zoom level loaded in onCreate. Until
     * this runs, mBaseInfoMap is null, and onMyMarkerClick and onSaveInstanceState check for that.
     */
    private void initBaseInfoMap() {
        mBaseInfoMap = mRmMapView.getBaseInfoMapUtil();
        mBaseInfoMap.setMapDrawType(1);
        mBaseInfoMap.setMapZoomLevel(mMapZoomLevel);
        mBaseInfoMap.showZoomControls(false);
        mTrackInfoMap = mRmMapView.getTrackInfoMapUtil();

    }

    /**
     * Keeps mVideoActivity only for the two known host activities. For any other host it stays
     * null, which showLoad and dismissLoad guard against.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RealVideoActivity) {
            this.mVideoActivity = (RealVideoActivity) context;
        } else if (context instanceof RealPlaybackActivity) {
            this.mVideoActivity = (VideoActivity) context;
        }
    }

    /**
     * Creates the map view in code, makes it fill layout_map, and caches the video container and
     * the child fragment manager. mVideoFragmentView must already be set, which the varargs
     * initViews does.
     */
    protected void initViews(Bundle savedInstanceState) {
        mMapLyt = mVideoFragmentView.findViewById(R.id.layout_map);
        mRmMapView = new MapManager().getRmMapView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mRmMapView.setLayoutParams(lp);
        mMapLyt.addView(mRmMapView);
        mVideoLyt = mVideoFragmentView.findViewById(R.id.container);
        mFragmentManager = getChildFragmentManager();
        mDeviceId = GlobalDataUtils.getInstance().getDeviceId();
        mRmgpsData = GlobalDataUtils.getInstance().getRmgpsData();
    }

    /**
     * Rebuilds the shown pager for the current frame type. It recomputes the page size, map mode,
     * focus channel and page index from the given account and list.
     */
    public void addFragment(boolean isNeedMap, Account account, List<ChannelInfo> channelInfos) {

        mAccount = account;
        mChannelInfoList = channelInfos;
        // Map mode means 3 channels per page; without it, 4.
        this.mEachPageChannelNum = isNeedMap ? CHANNEL_NUM_BY_MAP : DEFAULT_CHANNEL_BY_PAGE;

        isMap = isNeedMap;
        // Fallback focus is the first listed channel, or 0 when the list is empty.
        int channel = mChannelInfoList.size() == 0 ? 0 : mChannelInfoList.get(0).getChannel();
        // A focus channel stored app-wide takes priority. A stored 0 cannot be told apart from
        // none, so it falls back to the first listed channel.
        if (mCeibaiiApp.getFocusChannel() != 0) {

            mFocusChannel = mCeibaiiApp.getFocusChannel();
        } else {
            mFocusChannel = channel;
        }
        // Page index is the focus channel's list position divided by page size. E.g. position 5
        // with 4 per page gives page 1. An unknown channel maps to position 0 and so to page 0.
        mCurrentPosition = getChannelIndex(mChannelInfoList, mFocusChannel) / mEachPageChannelNum;
        isEnlargeMap = mCeibaiiApp.isEnlargeMap();
        // An enlarged map is shown at full size before the pager is built, if map mode is on.
        if (isEnlargeMap) {
            mMapLyt.setVisibility(isMap ? View.VISIBLE : View.GONE);
            mRmMapView.setVisibility(isMap ? View.VISIBLE : View.GONE);
            setMapSize(mMapLyt, true);
        }
        // Single mode shows the video container only when there is video. When video exists, the
        // map is shrunk to a 1×1 pixel view.
        if (mVideoFrameType == VideoFrameType.SINGLE) {
            mVideoLyt.setVisibility(isHasVideo ? View.VISIBLE : View.GONE);
            int index = getChannelIndex(mChannelInfoList, mFocusChannel);
            if (isHasVideo) {
                setMapSize(mMapLyt);
            }
            mFragmentTransaction = mFragmentManager.beginTransaction();
            // The other pager is hidden in the same transaction that replaces the container.
            // commitAllowingStateLoss lets this run even after state has been saved.
            if (mGroupViewPager != null) {
                mFragmentTransaction.hide(mGroupViewPager);
            }
            mSingleViewPager = FragmentSingleViewPager.newInstance(
                    mAccount.getDevName()
                    , mAccount.getChannelCount()
                    , mFocusChannel
                    , index
                    , isNeedMap
                    , mChannelInfoList);

            mSingleViewPager.setOnMyVideoPageChangeListener(this);
            mSingleViewPager.setParentFragment(this);
            mSingleViewPager.setOnMySurfaceHolderCallback(this);
            mSingleViewPager.setIndicatorViewPager(this);
            mFragmentTransaction.replace(R.id.container, mSingleViewPager, SINGLE_TAG);
            mFragmentTransaction.commitAllowingStateLoss();

        } else if (mVideoFrameType == VideoFrameType.GROUP) {
            // Group mode shows the map only in map mode, at full or half size according to
            // isEnlargeMap. Without the map, the video container is made visible.
            mMapLyt.setVisibility(isMap ? View.VISIBLE : View.GONE);
            mRmMapView.setVisibility(isMap ? View.VISIBLE : View.GONE);
            if (isMap) {
                setMapSize(mMapLyt, isEnlargeMap);
            } else {
                mVideoLyt.setVisibility(View.VISIBLE);
            }
            // Reduces the stored slot to the new page size, e.g. slot 3 becomes 0 when switching
            // to 3 per page.
            setFirstChannelOfPage(mCurrChannelIndexInPage);
            mFragmentTransaction = mFragmentManager.beginTransaction();
            if (mSingleViewPager != null) {
                mFragmentTransaction.hide(mSingleViewPager);
            }
            // Page count is the channel count divided by page size, rounded up. The fourth
            // argument is the number of channels on the last page, or -1 when pages are full. E.g.
            // 10 channels at 4 per page gives 3 pages with 2 on the last; 8 channels gives 2 pages
            // and -1.
            mGroupViewPager = FragmentGroupViewPager.newInstance(mAccount.getDevName()
                    , (int)Math.ceil(mAccount.getChannelCount() * 1.0f / mEachPageChannelNum)
                    , mCurrentPosition
                    , mAccount.getChannelCount() % mEachPageChannelNum == 0 ? -1 : mAccount.getChannelCount() % mEachPageChannelNum
                    , mEachPageChannelNum
                    , mChannelInfoList);
            mGroupViewPager.setOnVideoPageChangeListener(this);
            mGroupViewPager.setParentFragment(this);
            mGroupViewPager.setOnMySurfaceHolderCallback(this);
            mGroupViewPager.setIndicatorViewPager(this);
            mFragmentTransaction.replace(R.id.container, mGroupViewPager, GROUP_TAG);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Stores the value modulo page size, e.g. 6 with 4 per page gives slot 2.
     */
    protected void setFirstChannelOfPage(int focusChannel) {
        mCurrChannelIndexInPage = focusChannel % mEachPageChannelNum;
    }

    /**
     * Left empty here, though both pagers are given this fragment as their surface callback.
     */
    @Override
    public void mySurfaceCreated(int channelInfoIndex, SurfaceHolder holder) {

    }

    @Override
    public void mySurfaceChanged(int channelInfoIndex, SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void mySurfaceDestroyed(int channelInfoIndex, SurfaceHolder holder) {

    }

    /**
     * Called by the pagers when the page changes. In group mode it also updates the page index. It
     * then relabels the current page, reapplies the video scale from preferences and recomputes
     * the slot.
     */
    @Override
    public void onMyVideoPageChange(VideoFrameType videoFrameType, int focusChannel, int currentPosition) {
        if (videoFrameType == VideoFrameType.GROUP) {
            mCurrentPosition = currentPosition;
        }
        mFocusChannel = focusChannel;
        if (onMyVideoPageChangeListener != null) {
            onMyVideoPageChangeListener.onMyVideoPageChange(videoFrameType, mFocusChannel, currentPosition);
        }


        resetChannelName();
        int big = SharedPreferencesUtil.getInstance().getVideoScale();
        if (mVideoFrameType == VideoFrameType.GROUP) {
            if (mGroupViewPager == null) return;
            // In group mode the pager gets -1 as the channel. In single mode it gets the focus
            // channel's list position.
            mGroupViewPager.onMyChangeVideoSize(-1, big, 0);

        } else {
            if (mSingleViewPager == null) return;


            mSingleViewPager.onMyChangeVideoSize(getChannelIndex(mChannelInfoList, focusChannel), big, 0);
        }
        // Computed from the channel number itself, not its list position, e.g. channel 5 with 4
        // per page gives slot 1.
        setFirstChannelOfPage(mFocusChannel);

    }

    /**
     * Switches between single and group frames. The tapped slot is turned into a channel, recorded
     * app-wide, and the pager is rebuilt through addFragment.
     */
    @Override
    public void onVideoFrameChangedListener(int checkedChannel, VideoFrameType videoFrameType) {

        // Slot to list position: slot modulo page size plus page times page size. E.g. slot 1 on
        // page 2 at 4 per page gives position 9. Focus changes only when that position exists.
        if (checkedChannel % mEachPageChannelNum + mCurrentPosition * mEachPageChannelNum < mChannelInfoList.size()) {

            mFocusChannel = mChannelInfoList.get(checkedChannel % mEachPageChannelNum + mCurrentPosition * mEachPageChannelNum).getChannel();
        }
        mVideoFrameType = videoFrameType;
        if (onVideoFrameChangedListener != null) {
            onVideoFrameChangedListener.onVideoFrameChangedListener(mFocusChannel, videoFrameType);
        }

        // The app-wide focus and frame type are what addFragment reads back when it picks the
        // focus channel.
        mCeibaiiApp.setFocusChannel(mFocusChannel);
        mCeibaiiApp.setVideoFrameType(videoFrameType);
        // Map mode is requested when checkedChannel is -1 or the map is already shown.
        addFragment(checkedChannel == -1 || isMap, mAccount, mChannelInfoList);

        resetChannelName();
    }

    /**
     * Maps a tapped slot on the current page to a channel, using the same formula as
     * onVideoFrameChangedListener. It passes that channel to the parent activity when the parent
     * is a VideoActivity.
     */
    @Override
    public void onMyVideoSingleTap(int index) {
        int tmp = index % mEachPageChannelNum + mEachPageChannelNum * mCurrentPosition;
        if (tmp < mChannelInfoList.size()) {
            mFocusChannel = mChannelInfoList.get(tmp).getChannel();
        }
        if (mParentActivity instanceof VideoActivity) {

            ((VideoActivity) mParentActivity).onMyVideoSingleTap(mFocusChannel);
        }
    }

    /**
     * Sends a scale change to the active pager. Group mode always sends -1 as the channel, and
     * both branches drop fillFactor and pass 0.
     */
    @Override
    public void onMyChangeVideoSize(int checkedChannel, int big, float fillFactor) {
        // Converts the channel number to its list position, which only the single pager uses.
        int index = getChannelIndex(mChannelInfoList, checkedChannel);
        if (mVideoFrameType == VideoFrameType.GROUP) {
            if (mGroupViewPager == null) return;
            mGroupViewPager.onMyChangeVideoSize(-1, big, 0);
        } else if (mVideoFrameType == VideoFrameType.SINGLE) {
            if (mSingleViewPager == null) return;
            mSingleViewPager.onMyChangeVideoSize(index, big, 0);
        }
    }

    /**
     * Opens an info bubble for a map marker, but only while the map spans the full screen width
     * and its helpers exist. The GPS data gets the device name before it is shown.
     */
    @Override
    public void onMyMarkerClick(RMGPSData rmgpsData) {
        if (mRmMapView.getWidth() != mScreenWidth) {
            return;
        }

        if (mBaseInfoMap == null) {
            return;
        }
        rmgpsData.mVehicleName = mDeviceName;

        mCurrentRmgpsData = rmgpsData;

        mMapDetailWindow = new MapDetailWindow(mVideoActivity, mBaseInfoMap, rmgpsData);
        mMapDetailWindow.showInfoWindow(rmgpsData);


    }

    /**
     * Relays pager events to an outer IndicatorViewPager, if one was set through the overload that
     * takes an IndicatorViewPager.
     */
    @Override
    public void setIndicatorViewPager(ViewPager indicatorViewPager) {
        if (mIndicatorViewPager != null)
            mIndicatorViewPager.setIndicatorViewPager(indicatorViewPager);
    }

    protected IndicatorViewPager mIndicatorViewPager;

    public void setIndicatorViewPager(IndicatorViewPager indicatorViewPager) {
        this.mIndicatorViewPager = indicatorViewPager;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicatorViewPager != null)
            mIndicatorViewPager.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicatorViewPager != null)
            mIndicatorViewPager.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    /**
     * In group mode the selected page becomes the current page index before the event is relayed.
     */
    @Override
    public void onPageSelected(int position) {
        if (mVideoFrameType == VideoFrameType.GROUP) {
            mCurrentPosition = position;
        }
        if (mIndicatorViewPager != null)
            mIndicatorViewPager.onPageSelected(position);
    }

    /**
     * Toggles the map between full size and half size. The bubble is hidden first, and the event
     * carries whether the map was full before the toggle.
     */
    @Override
    public void onMyMapDoubleClick() {

        if (mMapDetailWindow != null && mMapDetailWindow.isShowing()) {
            mMapDetailWindow.hideInfoWindow();
        }

        boolean isFullMap = mRmMapView.getWidth() == mScreenWidth;

        setMapSize(mMapLyt, !isFullMap);
        EventBus.getDefault().post(new MsgEvent.UpdatePointStatus(isFullMap));

        // Leaving full map, the video layout is made full size. Entering it, the map is brought to
        // the front and the video is shrunk to 1×1.
        if (isFullMap) {
            setMapSize(mVideoLyt, true);
        } else {
            mMapLyt.bringToFront();
            setMapSize(mVideoLyt);
        }

        isEnlargeMap = !isFullMap;

        // Stored app-wide so a later addFragment restores the same map size.
        mCeibaiiApp.setEnlargeMap(isEnlargeMap);

        LogManager.d(TAG, "bdMap size is " + mRmMapView.getMeasuredWidth() + " " + mRmMapView.getWidth());


    }

    /**
     * A map touch is passed to the parent activity as a tap with channel -1.
     */
    @Override
    public void onMyMapTouch() {
        if (mParentActivity instanceof VideoActivity) {

            ((VideoActivity) mParentActivity).onMyVideoSingleTap(-1);
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * The first view is taken as the fragment root. The other initViews uses it for every
     * findViewById, so this must run first.
     */
    @Override
    public void initViews(Bundle savedInstanceState, View... views) {
        this.mVideoFragmentView = views[0];
        this.initViews(savedInstanceState);
    }

    public void setOnVideoPageChangeListener(OnMyVideoPageChangeListener onVideoPageChangeListener) {
        this.onMyVideoPageChangeListener = onVideoPageChangeListener;
    }

    public void setOnVideoFrameChangedListener(OnVideoFrameChangedListener onVideoFrameChangedListener) {
        this.onVideoFrameChangedListener = onVideoFrameChangedListener;
    }

    public void setOnPlaybackVideoListener(OnPlaybackVideoListener onPlaybackVideoListener) {
        this.onPlaybackVideoListener = onPlaybackVideoListener;
    }

    public void setOnUpdateTimeListener(OnUpdateTimeListener onUpdateTimeListener) {
        this.onUpdateTimeListener = onUpdateTimeListener;
    }

    @Override
    public void onMapStatusChange() {

    }

    /**
     * Sizes a view either to fill its parent or to half the screen width by half the usable
     * height. Usable height is the screen height minus the status bar, and in portrait also minus
     * the top bar dimension and twice the bottom height. E.g. 1920 − 60 = 1860, then − 150 − 2 ×
     * 100 = 1510, giving a half height of 755.
     */
    protected void setMapSize(View view, boolean isFull) {
        int screenWidth = CeibaUtils.getScreenWidth(mVideoActivity);
        int hScreenHeight = CeibaUtils.getScreenHeight(mVideoActivity);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        int height = hScreenHeight - VideoUtils.getStatusBarHeight(mVideoActivity);
        if (VideoUtils.isPortrait(mVideoActivity)) {
            // 竖屏时减去顶部栏和底部栏的高度
            height = (int)(height - getResources().getDimension(R.dimen.realtime_top_height)) - GlobalDataUtils.sBottomHeight * 2;
        }
        if (isFull) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.width = screenWidth / 2;
            layoutParams.height = height / 2;
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Shrinks the view to 1×1 pixel instead of changing its visibility.
     */
    protected void setMapSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = 1;
        layoutParams.height = 1;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Highlights a channel frame only in group mode, when the group pager exists.
     */
    protected void setCheckedChannelFrameColor(int channel) {
        if (mVideoFrameType == VideoFrameType.GROUP) {
            if (mGroupViewPager == null) return;
            LogManager.d(TAG, "channel is --->" + channel);
            mGroupViewPager.setCheckedChannelFrameColor(channel);
        }
    }

    protected void restoreCheckedChannelFrameColor(int channel) {
        if (mVideoFrameType == VideoFrameType.GROUP) {
            if (mGroupViewPager == null) return;
            mGroupViewPager.restoreCheckedChannelFrameColor(channel);
        }
    }

    /**
     * Linear search for the list position of a channel number. It returns 0 for a null list, an
     * empty list or a missing channel, which looks the same as the first entry.
     */
    protected int getChannelIndex(List<ChannelInfo> mList, int focusChannel) {
        if (mList == null || mList.size() == 0) return 0;
        for (int i = 0; i < mList.size(); i++) {
            int channel = mList.get(i).getChannel();
            if (focusChannel == channel) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Single mode shows no per-slot names, so this only acts on the group pager.
     */
    protected void resetChannelName(String name, int channel, int position) {

        if (mVideoFrameType == VideoFrameType.SINGLE) {
            return;
        }
        if (mGroupViewPager == null) return;
        mGroupViewPager.resetChannelName(name, channel, position);
    }

    /**
     * Relabels only the entries on the current page, each with the device name and its slot. E.g.
     * page 1 at 4 per page covers positions 4 to 7, which become slots 0 to 3.
     */
    public void resetChannelName() {
        if (mChannelInfoList == null) {
            return;
        }
        for (int i = 0; i < mChannelInfoList.size(); i++) {
            //需要重置

            if (mCurrentPosition == i / mEachPageChannelNum) {
                resetChannelName(mAccount.getDevName(), mChannelInfoList.get(i).getChannel(), i % mEachPageChannelNum);
            }
        }
    }

    /**
     * Tests bit number channel of the visible mask, e.g. mask 0b101 makes channels 0 and 2 visible
     * and channel 1 not.
     */
    protected boolean isVisible(int channel) {
        return ((mVisibleChannel >> channel) & 1) != 0;
    }

    /**
     * Same bit test against the manually selected channel mask.
     */
    protected boolean isSelected(int channel) {
        return ((mSelectChannels >> channel) & 1) != 0;
    }

    protected void showLoad() {
        if (mVideoActivity == null) return;

        mVideoActivity.showFragmentProgressBarDialog();
    }

    protected void dismissLoad() {
        if (mVideoActivity == null) return;

        mVideoActivity.dismissFragmentProgressBarDialog();
    }

    /**
     * Takes the zoom from the live map when it is ready, otherwise keeps the loaded value.
     * onCreate reads the value back from preferences. The page size and account go into the
     * Bundle, and onCreate reads the page size from there.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        if (mBaseInfoMap != null) {
            mMapZoomLevel = mBaseInfoMap.getMapZoomLevel();
        }

        SharedPreferencesUtil.getInstance().setVideoZoomLevel(mMapZoomLevel);

        outState.putFloat(MAP_ZOOM_LEVEL, mMapZoomLevel);
        outState.putParcelable(ACCOUNT, mAccount);
        outState.putInt(CHANNELBYPAGE, mEachPageChannelNum);
        outState.putSerializable(CHANNELSTATUS, (Serializable) mChannelInfoList);
    }

    /**
     * Callback with a position, held in onPlaybackVideoListener by its setter.
     */
    public interface OnPlaybackVideoListener {
        void onPlaybackVideo(int position);
    }
}
