/*
 * Drives a playback screen for recorded device video and its GPS track, and acts as the native
 * playback callback. Surface creation and page or frame changes lead to groupVideoPlay or
 * singleVideoPlay. These either point channels that are already open at new surfaces, or go
 * through openStream, which closes every stream on a worker thread and then starts playback in
 * openStreamTask. isOpenStreamTags records which channels have been opened and is copied into
 * GlobalDataUtils after each change. Playback callbacks carry a time that moves the listener and
 * the track, and a frame size that resizes the views. Track points arrive by EventBus and are
 * drawn either as an animated track or, for evidence alarms, as three static segments; speed,
 * pause and seek go to the playback service when there is video and to the map track otherwise.
 */
package com.symetia.ceibaii.back.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.back.entity.BackCapture;
import com.symetia.ceibaii.back.entity.BackVideo;
import com.symetia.ceibaii.biz.IPlaybackVideoBiz;
import com.symetia.ceibaii.biz.PlaybackVideoImpl;
import com.symetia.ceibaii.common.Account;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.entity.VersionType;
import com.symetia.ceibaii.evidence.entity.EvidenceDetail;
import com.symetia.ceibaii.evidence.view.EvidenceAlarmDetailPwn;
import com.symetia.ceibaii.fragment.FragmentCommonDialog;
import com.symetia.ceibaii.utils.DateUtils;
import com.symetia.ceibaii.utils.GlobalDataUtils;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.VideoUtils;
import com.symetia.ceibaii.utils.WifiUtils;
import com.symetia.ceibaii.video.base.FragmentGroupVideo;
import com.symetia.ceibaii.video.base.FragmentSingleVideo;
import com.symetia.ceibaii.video.base.VideoActivity;
import com.symetia.ceibaii.video.base.VideoFragment;
import com.symetia.ceibaii.view.VideoSurfaceView;
import com.symetia.common.STEnumType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netplayback.STNetPlaybackCallback;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMTrack;
import com.symetia.rmmapdemo.utils.LogManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FragmentBackVideo extends VideoFragment implements STNetPlaybackCallback {

    private IPlaybackVideoBiz mPlaybackVideoBiz;
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final int INIT_SPEED = 1000;
    /**
     * Tolerance for matching a tapped marker's coordinates against the alarm position in
     * showAlarmDetailPwn; differences above it reject the tap.
     */
    private static final double DIFFER = 0.000000000000009;
    /**
     * Index into ITEM for track-only playback. The default 5 selects 1000, which getPlaySpeed
     * reports as speed 1.
     */
    private int mCurrentItem = 5;
    private VideoActivity videoAct;
    private Disposable loadTrackAsyTaskDisposable;
    private Disposable openStreamDisposable;
    private Disposable openStreamTaskDisposable;

    private EvidenceDetail mEvidenceDetail;
    private EvidenceAlarmDetailPwn mAlarmDetailPwn;
    /**
     * Track speed steps handed to setSpeed. fastPlay moves to higher indexes (smaller values) and
     * slowPlay to lower ones, so index 5 is the middle of the 11 entries.
     */
    private static final int[] ITEM = {32000, 16000, 8000, 4000, 2000, 1000, 500, 250, 125, 62, 31};
    private OnPlaybackVideoListener onPlaybackVideoListener;
    /**
     * Counts surfaceCreated calls in group mode until one has arrived for each of mChannelCount
     * channels.
     */
    private int mCountChannels = 0;
    /**
     * Read once in onCreate; the non-Wi-Fi dialog and pause handling do not react to later network
     * changes.
     */
    private boolean isWifi = true;
    private Gson mGson = new Gson();
    /**
     * Volatile because updateBackTime, reached from the playback callback, reads it while
     * setPlayTrack may write it from elsewhere.
     */
    private volatile boolean isPlayTrack = true;
    /**
     * Five minutes in milliseconds (300000), the half-width of the alarm window in loadTrackLine.
     */
    private static final long TIME_OFFSET = 5 * 60 * 1000;

    public void setCurrentItem(int currentItem) {
        this.mCurrentItem = currentItem;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VideoActivity) {
            this.videoAct = (VideoActivity) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The playback service is obtained per channel count, so mChannelCount must already be set
        // by the base class at this point.
        mPlaybackVideoBiz = PlaybackVideoImpl.getInstance(mChannelCount);
        isWifi = WifiUtils.isWifi(videoAct);
        LogManager.d(TAG, "onCreate" + System.currentTimeMillis());
        registerEventBus();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        init(savedInstanceState);
    }

    /**
     * Packs the launch arguments under fixed keys; onSaveInstanceState writes startTime, endTime,
     * currentSeconds and videoSize under the same keys, plus gpsIndex.
     */
    public static FragmentBackVideo getInstance(Account account, int channelByPage,
                                                boolean isHasGps, boolean isHasVideo,
                                                List<ChannelInfo> channelInfoList,
                                                String startTime, String endTime,
                                                int currentTime, long videoSize) {
        FragmentBackVideo fragment = new FragmentBackVideo();
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", account);
        bundle.putInt("channelbypage", channelByPage);
        bundle.putBoolean("isHasGps", isHasGps);
        bundle.putBoolean("isHasVideo", isHasVideo);
        bundle.putSerializable("channelstatus", (Serializable) channelInfoList);
        bundle.putString("startTime", startTime);
        bundle.putString("endTime", endTime);
        bundle.putInt("currentSeconds", currentTime);
        bundle.putLong("videoSize", videoSize);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("startTime", mStartTime);
        outState.putString("endTime", mEndTime);
        outState.putInt("gpsIndex", gpsIndex);
        outState.putInt("currentSeconds", mCurrentSeconds);
        outState.putLong("videoSize", mVideoSize);
    }

    /**
     * 参数初始化
     */
    private void init(Bundle mBundle) {
        initMap(mBundle);
        // GPS without video shows only the map, sized as the main view, and drops its double-tap
        // listener.
        if (isHasGps && !isHasVideo) {
            mRmMapView.setVisibility(View.VISIBLE);
            mVideoLyt.setVisibility(View.GONE);
            setMapSize(mMapLyt, true);
            mRmMapView.setOnDoubleListener(null);
        } else {
            setMapSize(mMapLyt, false);
        }

        // The current time serves as the track id, cast to int wherever the map track API takes
        // it.
        mTrackId = System.currentTimeMillis();
        // Keeps everything but the last six characters of the start time and appends the timestamp
        // VideoUtils builds from mCurrentSeconds, so playback resumes at the current position.
        mStartTime = mStartTime.substring(0, mStartTime.length() - 6) + VideoUtils.getSecond2Timestamp(mCurrentSeconds, "");

        boolean isAddMap = false;
        // The map is added as a page only when there is GPS and three channels per page.
        if (isHasGps && mEachPageChannelNum == 3) {
            isAddMap = true;
        }
        addFragment(isAddMap, mAccount, mChannelInfoList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming always unpauses and pausing always pauses, whatever the activity's own pause
        // flag says.
        pausePlay(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlay(true);
    }

    //慢放
    public void slowPlay() {
        // With video the service steps its own speed; without video the track steps down ITEM and
        // stops at index 0.
        isPause = mVideoActivity.isPause();
        if (isHasVideo) {
            mPlaybackVideoBiz.slowPlay();
        } else {
            if (mTrackInfoMap == null) return;
            if (mCurrentItem <= 0) {
                return;
            }
            mCurrentItem--;
            // The step is applied with the activity's current pause state, so a paused track stays
            // paused at the new speed.
            mTrackInfoMap.setSpeed((int) mTrackId, ITEM[mCurrentItem], isPause);
        }
    }

    //快进
    public void fastPlay() {
        isPause = mVideoActivity.isPause();
        if (isHasVideo) {
            mPlaybackVideoBiz.fastForward();
        } else {
            if (mTrackInfoMap == null) return;
            // Stops at the last index (10, value 31); past that an increment would leave the
            // array.
            if (mCurrentItem >= ITEM.length - 1) {
                return;
            }
            mCurrentItem++;
            mTrackInfoMap.setSpeed((int) mTrackId, ITEM[mCurrentItem], isPause);
        }
    }

    //暂停
    public void pausePlay(boolean isPause) {
        // Speed is re-applied after pause so the track keeps ITEM[mCurrentItem] when it resumes.
        if (mTrackInfoMap != null) {
            mTrackInfoMap.pause((int) mTrackId, isPause);
            mTrackInfoMap.setSpeed((int) mTrackId, ITEM[mCurrentItem], isPause);
        }
        if (isHasVideo && mPlaybackVideoBiz != null) {
            mPlaybackVideoBiz.pause(isPause);
        }
    }

    /**
     * The track is paused before it is stopped, and the map view is destroyed 1200 ms later
     * instead of at once.
     */
    public void stopTrack() {
        if (mTrackInfoMap != null) {
            mTrackInfoMap.pause((int) mTrackId, true);
            mTrackInfoMap.stop((int) mTrackId);
        }
        if (mRmMapView == null) return;
        mRmMapView.postDelayed(this::destoryMap, 1200L);
    }

    public void destoryMap() {
        if (mRmMapView != null) {
            mRmMapView.onDestroy();
        }
    }

    public void stopBackVideo() {
        // Voice is closed before the service stops; the track is only paused, not stopped.
        mPlaybackVideoBiz.closeVoice();
        mPlaybackVideoBiz.stop();
        if (mTrackInfoMap == null)
            return;
        mTrackInfoMap.pause((int) mTrackId, true);
    }

    //修改video时间
    public int seek(String time) {
        // Returns the service's result unchanged; this class does not interpret it.
        return mPlaybackVideoBiz.seek(time);
    }

    //修改轨迹时间
    public void seekTrack(int sec, boolean isPause) {
        if (mTrackInfoMap == null) return;
        mTrackInfoMap.seekTrack(sec, isPause);
    }

    //获取速度
    public int getPlaySpeed() {
        // Maps the ITEM index to a signed multiplier around the middle index 5: index 7 gives 2^2
        // = 4, index 10 gives 32, index 3 gives -(2^2) = -4 and index 0 gives -32.
        if (!isHasVideo) {
            int position = mCurrentItem;
            int speed;
            if (position >= (ITEM.length / 2)) {
                speed = (int) Math.pow(2, position - (ITEM.length / 2));
            } else {
                speed = (-1) * (int) Math.pow(2, (ITEM.length / 2) - position);
            }
            return speed;
        } else {
            return mPlaybackVideoBiz.getPlaySpeed();
        }
    }

    public BackCapture captureImage(String fileName) {
        return mPlaybackVideoBiz.captureImage(mVisibleChannel, fileName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void noticeChannelBits(MsgEvent.NoticeChannelMsg noticeChannelMsg) {
        // Stores the bitmask of visible channels used later by captureImage and the isVisible
        // checks.
        this.mVisibleChannel = noticeChannelMsg.getVisibleBits();
    }

    //取消回调
    public void unRegisterCallback() {
        if (mPlaybackVideoBiz != null)
            mPlaybackVideoBiz.unRegisterPlaybackCallback(this);
    }

    //注册回调
    public void registerCallback() {
        if (mPlaybackVideoBiz != null)
            mPlaybackVideoBiz.registerPlaybackCallback(this);
    }

    private void addRealTimeTrack(List<RMGPSPoint> data) {
        // Ignores empty input and does nothing until the map track exists.
        if (data == null || data.size() == 0 || mTrackInfoMap == null) return;
        LogManager.d(TAG, "jdoe start play track");
        isPause = mVideoActivity.isPause();
        loadTrackAsyTask(data);
    }

    /**
     * 添加一个播放器
     */
    @Override
    public void mySurfaceCreated(int position, SurfaceHolder holder) {
        // In group mode playback starts only once every channel surface has reported, then the
        // counter resets for the next page.
        if (mVideoFrameType == VideoFrameType.GROUP) {
            mCountChannels++;
            if (mCountChannels == mChannelCount) {
                groupVideoPlay();
                mCountChannels = 0;
            }
        } else if (mVideoFrameType == VideoFrameType.SINGLE) {
            // The surface reports its position in the channel list, as in FragmentVideoView.
            int channel = mChannelInfoList.get(position).getChannel();
            if (!isVisible(channel)) {
                return;
            }
            singleVideoPlay(channel);
        }
    }

    @Override
    public void onMyVideoPageChange(VideoFrameType type, int channel, int position) {
        super.onMyVideoPageChange(type, channel, position);
        // Takes the activity's current position before replaying, because the start time is
        // rebuilt from mCurrentSeconds.
        mCurrentSeconds = mVideoActivity.mCurrentSeconds;
        if (mVideoFrameType == VideoFrameType.GROUP) {
            groupVideoPlay();
        } else if (mVideoFrameType == VideoFrameType.SINGLE) {
            if (!isVisible(channel)) {
                return;
            }
            singleSwitchSurface(channel);
        }
    }

    @Override
    public void onVideoFrameChangedListener(int frameNum, VideoFrameType frameType) {
        super.onVideoFrameChangedListener(frameNum, frameType);
        mCurrentSeconds = mVideoActivity.mCurrentSeconds;
        // Re-applies focus so voice and the highlighted frame follow the new layout.
        setFocusChannel(mFocusChannel);
    }

    /**
     * 根据通道获取当前界面对应surfaceview
     *
     * @param channel 通道
     * @return VideoSurfaceView
     */
    private VideoSurfaceView getVideoSurfaceView(int channel) {
        // Works by position in the channel list, not by channel number: with 4 channels per page,
        // index 5 is page 1, slot 1.
        int index = getChannelIndex(mChannelInfoList, channel);
        int page = (int) Math.floor(index * 1.0f / mEachPageChannelNum);
        int currChannel = channel % mEachPageChannelNum;
        // Assumes the page fragment at that index is a FragmentGroupVideo and that the page
        // exists.
        VideoSurfaceView[] surfaceViews = ((FragmentGroupVideo) mGroupViewPager.getFragmentGroupList().get(page)).getVideoSurfaceViews();

        if (surfaceViews == null) return null;
        LogManager.d(TAG, mChannelInfoList.toString());

        VideoSurfaceView surfaceView = surfaceViews[index % mEachPageChannelNum];

        return surfaceView;
    }

    /**
     * 设置播放器窗口以及播放
     */
    private void groupVideoPlay() {
        // Builds one list entry per channel that has a surface: the surface if it is to play, null
        // otherwise. visibleBits sets bit i for every such channel, selected or not.
        List<VideoSurfaceView> mSurfaceViewList = new ArrayList<>();
        isPause = mVideoActivity.isPause();
        if (mGroupViewPager == null) return;
        resetChannelName();
        int visibleBits = 0;
        boolean load = false;
        for (int i = 0; i < mChannelCount; i++) {
            LogManager.d(TAG, mChannelInfoList.toString());
            VideoSurfaceView surfaceView = getVideoSurfaceView(i);
            if (surfaceView == null) {
                continue;
            }
            mNativeSurfaceViews[i] = surfaceView;
            visibleBits += (1 << i);
            // A channel not yet opened joins the list and forces a full reopen; an open one is
            // moved to its new surface and resumes in the current pause state.
            if (isVisible(i) && isSelected(i)) {
                if (!isOpenStreamTags[i]) {
                    mSurfaceViewList.add(surfaceView);
                    load = true;
                } else {
                    mStartTime = mStartTime.substring(0, mStartTime.length() - 6) + VideoUtils.getSecond2Timestamp(mCurrentSeconds, "");
                    mPlaybackVideoBiz.changedSurface(i, surfaceView);
                    registerCallback();
                    LogManager.d(TAG, "changedSurface channel is " + i);
                    pausePlay(isPause);
                    // openStream closes every stream, so an open channel keeps its place in the list.
                    mSurfaceViewList.add(surfaceView);
                }
                // Marked as opened whether or not the stream has actually started yet.
                isOpenStreamTags[i] = true;
            } else {
                mSurfaceViewList.add(null);
            }
            GlobalDataUtils.getInstance().setIsOpenStreamTag(isOpenStreamTags);
        }
        // Only a new channel triggers openStream; otherwise streams stay as they are and only
        // voice and focus are reset.
        if (load) {
            openStream(visibleBits, mSurfaceViewList, false, 0);
        } else {
            mPlaybackVideoBiz.closeVoice();
            setFocusChannel(mFocusChannel);
        }
        // Runs after every group play, so the size warning appears each time evidence playback
        // starts off Wi-Fi.
        showDialogByNonWifiPlayEvidence();
    }

    private void showDialogByNonWifiPlayEvidence() {
        // Only shown for evidence playback on non-Wi-Fi, warning about the video size. Playback is
        // paused while it asks; choosing not to show keeps it paused. Each pause state is broadcast.
        if (mCeibaiiApp.getPlaybackItem() != PlayBackItem.EVIDENCE_PLAY || isWifi) return;
        EventBus.getDefault().post(new MsgEvent.UpdatePauseStatus(true));
        FragmentCommonDialog fragment = FragmentCommonDialog.getInstance(getString(R.string.playback_tip_videosize) + VideoUtils.getNumSize2Text(mVideoSize));
        // isShow true unpauses playback and broadcasts false; isShow false keeps it paused and
        // broadcasts true.
        fragment.setOnClickListener((isShow) -> {
            pausePlay(!isShow);
            EventBus.getDefault().post(new MsgEvent.UpdatePauseStatus(!isShow));
        });
        fragment.show(getChildFragmentManager(), TAG);
    }

    /**
     * 切换播放器并播放
     *
     * @param channel 通道
     */
    private void singleSwitchSurface(int channel) {
        // Unlike singleVideoPlay, this never opens a stream; it only moves a selected channel to
        // its stored surface.
        if (!isVisible(channel)) {
            return;
        }
        int index = getChannelIndex(mChannelInfoList, channel);
        // Relies on mNativeSurfaceViews already holding this channel's surface from an earlier
        // play.
        VideoSurfaceView surfaceView = mNativeSurfaceViews[index];
        if (isSelected(channel)) {
            mPlaybackVideoBiz.changedSurface(channel, surfaceView);
            registerCallback();
            // Indexed by channel number here, while mNativeSurfaceViews uses the list position.
            isOpenStreamTags[channel] = true;
        }
        pausePlay(isPause);
        mPlaybackVideoBiz.closeVoice();
        setFocusChannel(mFocusChannel);
        GlobalDataUtils.getInstance().setIsOpenStreamTag(isOpenStreamTags);
    }

    /**
     * 播放某一通道
     *
     * @param channel 通道
     */
    private void singleVideoPlay(int channel) {
        int index = getChannelIndex(mChannelInfoList, channel);
        if (mSingleViewPager == null) return;
        // Assumes the fragment at this list position is a FragmentSingleVideo.
        VideoSurfaceView surfaceView = ((FragmentSingleVideo) mSingleViewPager.getFragmentList().get(index)).getVideoSurfaceView();
        TextView channelNameLyt = ((FragmentSingleVideo) mSingleViewPager.getFragmentList().get(index)).getChannelNameText();
        if (surfaceView == null || channelNameLyt == null) return;

        mNativeSurfaceViews[index] = surfaceView;
        isPause = mVideoActivity.isPause();
        // Shows the device name and a 1-based channel number: channel 0 shows as "- 1".
        channelNameLyt.setText(String.format("%s - %s", mAccount.getDevName(), (channel + 1)));
        List<VideoSurfaceView> mSurfaceViewList = new ArrayList<>();
        if (isSelected(channel)) {
            if (!isOpenStreamTags[channel]) {
                mSurfaceViewList.add(surfaceView);
                // Opens only this channel's bit, e.g. channel 2 gives mask 4.
                openStream(1 << channel, mSurfaceViewList, false, 0);
            } else {
                mPlaybackVideoBiz.changedSurface(channel, surfaceView);
                registerCallback();
                pausePlay(isPause);
            }
            isOpenStreamTags[channel] = true;
        }
        mPlaybackVideoBiz.closeVoice();
        setFocusChannel(mFocusChannel);
        GlobalDataUtils.getInstance().setIsOpenStreamTag(isOpenStreamTags);
    }

    /**
     * Three cases: an already opened channel just gets the stream added; if some other channel is
     * open, this one is added as MAIN; if none is open, all channels are reopened and
     * openStreamTask then removes every stream but actChannel.
     */
    public void addStream(String steamName, int actChannel, int channels) {
        isPause = mVideoActivity.isPause();
        this.mVisibleChannel = channels;
        if (isOpenStreamTags[actChannel]) {
            mPlaybackVideoBiz.addStream(getSTStreamType(mVideoFrameType),
                    mNativeSurfaceViews[actChannel], steamName, actChannel);
        } else {
            mSelectChannels = channels;
            if (isOpenStreamChannel()) {
                isOpenStreamTags[actChannel] = true;
                mPlaybackVideoBiz.addStream(STEnumType.STStreamType.MAIN,
                        mNativeSurfaceViews[actChannel], steamName, actChannel);
            } else {
                List<VideoSurfaceView> mSurfaceViewList = new ArrayList<>();
                int channel = 0;
                // Sets every channel bit: with 4 channels the mask is 1 + 2 + 4 + 8 = 15.
                for (int i = 0; i < mChannelCount; i++) {
                    mSurfaceViewList.add(mNativeSurfaceViews[i]);
                    isOpenStreamTags[i] = true;
                    channel += (1 << i);
                }
                GlobalDataUtils.getInstance().setIsOpenStreamTag(isOpenStreamTags);
                mCurrentSeconds = mVideoActivity.mCurrentSeconds;
                openStream(channel, mSurfaceViewList, true, actChannel);
            }
        }
    }

    /**
     * True as soon as any channel in 0..mChannelCount-1 is marked opened.
     */
    private boolean isOpenStreamChannel() {
        for (int i = 0; i < mChannelCount; i++) {
            if (isOpenStreamTags[i]) {
                return true;
            }
        }
        return false;
    }

    public void removerStream(String steamName, int actChannel, int channels) {
        mPlaybackVideoBiz.removeStream(getSTStreamType(mVideoFrameType), steamName, actChannel);
        this.mVisibleChannel = channels;
        // A mask of 0 means no visible channel remains, so every tag is cleared and all streams
        // are closed.
        if (channels == 0) {
            for (int i = 0; i < mChannelCount; i++) {
                isOpenStreamTags[i] = false;
            }
            mPlaybackVideoBiz.closeAllStream();
        }
    }

    private void openStream(int visibleChannel, List<VideoSurfaceView> surfaceViews,
                            boolean isOpen, int openChannel) {
        // Cancels any earlier close-then-play chain so only the latest request reaches
        // openStreamTask.
        dispose(openStreamDisposable);
        // closeAllStream runs on a new thread and playback starts only after it returns, on the
        // main thread.
        openStreamDisposable = Observable.fromCallable(() -> mPlaybackVideoBiz.closeAllStream()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> openStreamTask(visibleChannel, surfaceViews, isOpen, openChannel));
    }

    @Override
    public void onMyVideoSingleTap(int position) {
        super.onMyVideoSingleTap(position);

        mPlaybackVideoBiz.closeVoice();
        // Tapping re-applies the stored pause state rather than the activity's.
        mPlaybackVideoBiz.pause(isPause);
        setFocusChannel(mFocusChannel);
    }

    @Override
    public void addFragment(boolean isAddMap, Account mAccount, List<ChannelInfo> mChannelInfo) {
        super.addFragment(isAddMap, mAccount, mChannelInfo);
        setFocusChannel(mFocusChannel);
    }

    /**
     * Ignored on Wi-Fi. Otherwise every UpdateVideoStatus, including those from each playback
     * callback and from openStreamTask, keeps playback in the activity's pause state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVideoStatus(MsgEvent.UpdateVideoStatus noticeChannelMsg) {
        if (isWifi) return;
        pausePlay(mVideoActivity.isPause());
    }

    private void openStreamTask(int visibleChannel, List<VideoSurfaceView> surfaceViews,
                                boolean isOpen, int openChannel) {
        // The start time is rebuilt on the main thread before the worker reads it.
        mStartTime = mStartTime.substring(0, mStartTime.length() - 6) + VideoUtils.getSecond2Timestamp(mCurrentSeconds, "");
        isPause = mVideoActivity.isPause();
        dispose(openStreamTaskDisposable);
        openStreamTaskDisposable = Observable.fromCallable(() -> {
            // Evidence playback uses play; other playback types go through play2 with the type and
            // channel count.
            if (videoAct.getPlaybackType() == PlayBackItem.EVIDENCE_PLAY) {
                mPlaybackVideoBiz.play(visibleChannel, STEnumType.STStreamType.MAIN, surfaceViews.toArray(new NativeSurfaceView[0]), mStartTime, mEndTime);
            } else {
                mPlaybackVideoBiz.play2(videoAct.getPlaybackType(), mChannelCount, visibleChannel,
                        STEnumType.STStreamType.MAIN, surfaceViews.toArray(new NativeSurfaceView[0]),
                        mStartTime, mEndTime);
            }
            // Re-applies the service's current speed to the new streams, then re-registers the
            // callback and mutes.
            mPlaybackVideoBiz.setSpeed(mPlaybackVideoBiz.getPlaySpeed());
            registerCallback();
            mPlaybackVideoBiz.closeVoice();
            return 0;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> {
            setFocusChannel(mFocusChannel);
            pausePlay(isPause);
            // Off Wi-Fi in evidence playback, this event makes updateVideoStatus restore the
            // activity's pause state.
            if (mCeibaiiApp.getPlaybackItem() == PlayBackItem.EVIDENCE_PLAY && !isWifi) {
                EventBus.getDefault().post(new MsgEvent.UpdateVideoStatus());
            }
            // Only the reopen from addStream continues: every channel but openChannel has its
            // stream removed and its tag cleared.
            if (!isOpen) return;
            for (int i = 0; i < mChannelCount; i++) {
                if (i != openChannel) {
                    mPlaybackVideoBiz.removeStream(STEnumType.STStreamType.MAIN,
                            mStartTime, i);
                    isOpenStreamTags[i] = false;//是否请求过视频
                }
            }
        });
    }

    private void initRmTrack(List<RMGPSPoint> mRmPointData) {
        // The list must actually be a CopyOnWriteArrayList, since it is cast before being handed
        // to the track.
        mRmTrack.setPointList((CopyOnWriteArrayList) mRmPointData);
        mRmTrack.setTrackID((int) mTrackId);
        mRmTrack.setTrackColor(Color.BLUE);
        mRmTrack.setTrackLineType(2);
        mRmTrack.setTrackName(mDeviceName);
        mRmTrack.setVehicleId(mDeviceId);
        mTrackInfoMap.addTrack(mRmTrack);
    }

    private void drawAlarmMarker() {
        RMGPSPoint rmgpsPoint = new RMGPSPoint(mEvidenceDetail.getLat(), mEvidenceDetail.getLng());
        // The point is built before the null check, so mEvidenceDetail must already be set by
        // loadTrack.
        if (mTrackInfoMap == null || mBaseInfoMap == null) return;
        mTrackInfoMap.setMarker(rmgpsPoint, R.drawable.img_redmarker);
        mBaseInfoMap.setMapCenter(rmgpsPoint.latitude, rmgpsPoint.longitude);
        // Marker taps open the alarm detail only when they match the alarm position.
        mTrackInfoMap.setOnMarkerClickListener((data) -> showAlarmDetailPwn(data));
    }

    void showAlarmDetailPwn(RMGPSData data) {
        // Shown only on the enlarged map, and only for a point within DIFFER of the alarm latitude
        // and longitude.
        if (mBaseInfoMap == null || !isEnlargeMap) return;
        if (data.mRMGPSPoint == null) return;
        if (Math.abs(data.mRMGPSPoint.getLatitude() - mEvidenceDetail.getLat()) > DIFFER)
            return;
        if (Math.abs(data.mRMGPSPoint.getLongitude() - mEvidenceDetail.getLng()) > DIFFER)
            return;
        // The tapped point takes the alarm's type, location and time before the window shows it.
        data.mRMGPSPoint.setAlarmType(mEvidenceDetail.getAlarmType());
        data.mRMGPSPoint.setLocation(mEvidenceDetail.getLocation());
        data.mRMGPSPoint.setGpsTime(mEvidenceDetail.getStartTime());
        mCurrentRmgpsData = data;
        mAlarmDetailPwn = new EvidenceAlarmDetailPwn(mVideoActivity, mBaseInfoMap, data);
        mAlarmDetailPwn.showInfoWindow(data);
    }

    /**
     * Splits points into before, during and after a window of five minutes either side of the
     * alarm start, and draws each as a separate track.
     */
    private void loadTrackLine(List<RMGPSPoint> data) {
        RMTrack rmTrack = new RMTrack();
        RMTrack beforeRMTrack = new RMTrack();
        RMTrack afterRMTrack = new RMTrack();
        CopyOnWriteArrayList<RMGPSPoint> mRMGPSPoints = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<RMGPSPoint> mRMGPSPoints2 = new CopyOnWriteArrayList<>();
        CopyOnWriteArrayList<RMGPSPoint> mRMGPSPoints3 = new CopyOnWriteArrayList<>();
        long endTime = DateUtils.addTime(mEvidenceDetail.getStartTime(), DATE_FORMAT, TIME_OFFSET);
        long startTime = DateUtils.subTime(mEvidenceDetail.getStartTime(), DATE_FORMAT, TIME_OFFSET);
        for (RMGPSPoint point : data) {
            long pointTime = DateUtils.stringToLong(point.gpsTime, DATE_FORMAT);
            // Points at (0, 0) are skipped, so they never appear in any segment.
            if (point.getLongitude() == 0.0 && point.getLatitude() == 0.0) continue;
            // Boundary points go to the outer segments: a point exactly five minutes before the
            // alarm goes to the before segment, not the alarm segment.
            if (pointTime <= startTime) {
                mRMGPSPoints2.add(point);
            } else if (pointTime >= endTime) {
                mRMGPSPoints3.add(point);
            }  else {
                mRMGPSPoints.add(point);
                // Every alarm-segment point gets a blue marker except the one exactly at the alarm
                // position, which keeps the red marker.
                if (point.getLatitude() == mEvidenceDetail.getLat() &&
                        point.getLongitude() == mEvidenceDetail.getLng())
                    continue;
                mTrackInfoMap.setMarker(point, R.drawable.img_bluemarker);
            }
        }
        // join the alarm segment to the segments before and after it
        if (!mRMGPSPoints2.isEmpty()) {
            // The alarm segment starts at the last before-point and ends at the first after-point,
            // so the three lines meet.
            mRMGPSPoints.add(0, mRMGPSPoints2.get(mRMGPSPoints2.size() - 1));
        }
        if (!mRMGPSPoints3.isEmpty()) {
            mRMGPSPoints.add(mRMGPSPoints3.get(0));
        }
        rmTrack.setPointList(mRMGPSPoints);
        rmTrack.setTrackID(0);
        // Semi-transparent red for the alarm segment; the surrounding segments are blue with a
        // different line type.
        rmTrack.setTrackColor(0xAAFF0000);
        rmTrack.setTrackLineType(2);
        beforeRMTrack.setPointList(mRMGPSPoints2);
        beforeRMTrack.setTrackID(1);
        beforeRMTrack.setTrackColor(Color.BLUE);
        beforeRMTrack.setTrackLineType(1);
        afterRMTrack.setPointList(mRMGPSPoints3);
        afterRMTrack.setTrackID(2);
        afterRMTrack.setTrackColor(Color.BLUE);
        afterRMTrack.setTrackLineType(1);
        // The alarm track is added last.
        mTrackInfoMap.addTrack(beforeRMTrack);
        mTrackInfoMap.addTrack(afterRMTrack);
        mTrackInfoMap.addTrack(rmTrack);
    }

    @Override
    public void onMapStatusChange() {
        super.onMapStatusChange();
        // Later servers in evidence playback move the alarm window; otherwise the generic detail
        // window is refreshed with the last point on the UI thread.
        if (ServerUtils.getInstance().getVersionType() == VersionType.LATER_VERSION
                && mVideoActivity.getPlaybackType() == PlayBackItem.EVIDENCE_PLAY) {
            if (mAlarmDetailPwn != null && mAlarmDetailPwn.isShowing()) {
                mAlarmDetailPwn.showInfoWindow(mCurrentRmgpsData);
            }
        } else {
            if (mMapDetailWindow != null && mMapDetailWindow.isShowing()) {
                mVideoActivity.runOnUiThread(() -> mMapDetailWindow.updateInfoWindow(mCurrentRmgpsData));
            }
        }
    }

    private void loadTrackAsyTask(List<RMGPSPoint> mRmgpsPoints) {
        // A new track object is made each time, filled on a worker thread, then prepared and
        // played on the main thread.
        mRmTrack = new RMTrack();
        LogManager.d(TAG, "mRmgpsPoints size is " + mRmgpsPoints.size());
        // Cancels a load still in progress so only the newest points reach startPrepareTrack.
        dispose(loadTrackAsyTaskDisposable);
        loadTrackAsyTaskDisposable = Observable.fromCallable(() -> {
            initRmTrack(mRmgpsPoints);
            return 0;
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(o -> startPrepareTrack());
    }

    private void startPrepareTrack() {
        final boolean isTrack;
        // The track drives playback only when there is GPS and no video; with video the time comes
        // from updateBackTime.
        if (isHasGps && !isHasVideo) {
            isTrack = true;
        } else {
            isTrack = false;
        }
        mTrackInfoMap.prepare((int) mTrackId, isTrack);
        dismissLoad();
        if (isTrack) {
            LogManager.d(TAG, "play");
            // Starts from 0, then seeks to the current position and applies the current speed and
            // pause state.
            mTrackInfoMap.play(0);
            mTrackInfoMap.seekTrack(mCurrentSeconds, isPause);
            mTrackInfoMap.setSpeed((int) mTrackId, ITEM[mCurrentItem], isPause);
        }
        mTrackInfoMap.setOnUpdateTrackTimeListener((data) -> {
            // The time listener is fed only when the track drives playback, but the last point is
            // always stored for the detail window.
            if (onUpdateTimeListener != null && isTrack) {
                onUpdateTimeListener.onUpdateTime(data.mRMGPSPoint.getSecondTime());
            }
            mCurrentRmgpsData = data;
            if (mMapDetailWindow != null && mMapDetailWindow.isShowing()) {
                mVideoActivity.runOnUiThread(() -> mMapDetailWindow.updateInfoWindow(data));
            }
        });
    }

    @Override
    public void setOnPlaybackVideoListener(OnPlaybackVideoListener listener) {
        this.onPlaybackVideoListener = listener;
    }

    @Override
    public void onMyMapTouch() {
        super.onMyMapTouch();
        // Touching the map drops the reference to the detail window and hides any open alarm
        // window.
        mMapDetailWindow = null;
        if (mAlarmDetailPwn != null && mAlarmDetailPwn.isShowing()) {
            mAlarmDetailPwn.hideInfoWindow();
        }
    }

    public void setPlayTrack(boolean isPlayTrack) {
        this.isPlayTrack = isPlayTrack;
    }

    private void updateBackTime(String messageTime) {
        // Characters 8–9 are hours, 10–11 minutes and 12–13 seconds; hour 1, minute 2, second 3
        // gives 3723 seconds of the day.
        int hour = Integer.valueOf(messageTime.substring(8, 10));
        int minutes = Integer.valueOf(messageTime.substring(10, 12));
        int seconds = Integer.valueOf(messageTime.substring(12, 14));
        int second = hour * 60 * 60 + minutes * 60 + seconds;
        if (onPlaybackVideoListener != null)
            onPlaybackVideoListener.onPlaybackVideo(second);
        // Keeps the track aligned with video time unless setPlayTrack turned this off.
        if (mTrackInfoMap != null && isPlayTrack) {
            mTrackInfoMap.play(second);
        }
    }

    @Override
    public void netPlaybackCallback(int what, String json, int length) {
        // Posted on every callback, before any parsing. When the device is not on Wi-Fi, the
        // UpdateVideoStatus subscriber keeps playback in the activity's pause state.
        EventBus.getDefault().post(new MsgEvent.UpdateVideoStatus());
        try {
            JSONObject resultJSON = new JSONObject(json);
            // A message without PARAM is ignored; a TIME of any length other than 14 also skips
            // the size update.
            if (!resultJSON.has("PARAM")) return;
            JSONObject result = resultJSON.getJSONObject("PARAM");
            if (result.has("TIME")) {
                String messageTime = result.getString("TIME");
                int messageLength = messageTime.length();
                if (14 != messageLength) return;
                updateBackTime(messageTime);
            }
            changeVideoSize(result.toString());
        } catch (Exception e) {
            LogManager.e(TAG, e.getMessage());
        }
    }

    private void changeVideoSize(String json) {
        // Acts only when the video scale setting is 3; a zero width or height is skipped to avoid
        // a bad ratio.
        if (SharedPreferencesUtil.getInstance().getVideoScale() != 3)
            return;
        BackVideo backVideo = mGson.fromJson(json, BackVideo.class);
        if (backVideo.width == 0 || backVideo.height == 0) return;
        // Width over height, e.g. 1280 by 720 gives about 1.78.
        float multiple = backVideo.width * 1.0f / backVideo.height;
        // The callback names a channel number, which is turned into a list position before
        // resizing.
        int index = getChannelIndex(mChannelInfoList, backVideo.channel);
        if (mVideoFrameType == VideoFrameType.GROUP) {
            if (mGroupViewPager != null)
                mGroupViewPager.onMyChangeVideoSize(index, 3, multiple);
        } else {
            if (mSingleViewPager != null)
                mSingleViewPager.onMyChangeVideoSize(index, 3, multiple);
        }
    }

    /**
     * Updates the account, app and this fragment with the focused channel, turns voice on for it
     * unless muted, and highlights its frame.
     */
    public void setFocusChannel(int channel) {
        mAccount.setCurChannel(channel);
        mFocusChannel = channel;
        int index = getChannelIndex(mChannelInfoList, mFocusChannel);
        if (!mIsMute) {
            mPlaybackVideoBiz.openVoice(mFocusChannel);
        }
        mCeibaiiApp.setFocusChannel(mFocusChannel);
        for (int i = 0; i < mChannelCount; i++) {
            // Only channels on the current page are touched: the focused one gets the checked
            // colour and the others are restored.
            if (mCurrentPosition == getChannelIndex(mChannelInfoList, mChannelInfoList.get(i).getChannel()) / mEachPageChannelNum) {
                if (i == index) {
                    setCheckedChannelFrameColor(i);
                } else {
                    restoreCheckedChannelFrameColor(i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loadTrack(MsgEvent.PlayTrack playTrack) {
        List<RMGPSPoint> rmgpsPoints = playTrack.getRmgpsPoints();
        LogManager.d(TAG, "rmgpsPoints size is " + rmgpsPoints.size());

        // A track is drawn only when there is GPS and the map is in use.
        boolean isShowm = false;
        if (isHasGps && isMap) {
            isShowm = true;
        }

        boolean isAlarm = false;
        // Alarm mode needs a later server, evidence playback and evidence detail in the event.
        if (ServerUtils.getInstance().getVersionType() == VersionType.LATER_VERSION
                && videoAct.getPlaybackType() == PlayBackItem.EVIDENCE_PLAY
                && playTrack.getEvidenceDetail() != null) {
            isAlarm = true;
        }

        if (isAlarm) {
            mEvidenceDetail = playTrack.getEvidenceDetail();
            // The alarm marker is drawn before the point count check, so it appears even when
            // there are too few points for a line.
            drawAlarmMarker();
        }

        // A line needs at least two points; otherwise loading ends here.
        if (rmgpsPoints.size() < 2 || !isShowm) {
            dismissLoad();
            return;
        }

        if (isAlarm) {
            loadTrackLine(rmgpsPoints);
        } else {
            addRealTimeTrack(rmgpsPoints);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the track listener and cancels all three async chains so none of them touches
        // this fragment after it is destroyed.
        if (mTrackInfoMap != null)
            mTrackInfoMap.setOnUpdateTrackTimeListener(null);
        unRegisterEventBus();
        dispose(openStreamDisposable);
        dispose(openStreamTaskDisposable);
        dispose(loadTrackAsyTaskDisposable);
    }

    private STEnumType.STStreamType getSTStreamType(VideoFrameType frameType) {
        // Group view uses the SUB stream; every other frame type uses MAIN.
        STEnumType.STStreamType streamType = STEnumType.STStreamType.SUB;
        if (frameType != VideoFrameType.GROUP) {
            streamType = STEnumType.STStreamType.MAIN;
        }
        return streamType;
    }

}
