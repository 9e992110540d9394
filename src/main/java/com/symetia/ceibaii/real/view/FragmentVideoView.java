/*
 * Shows live camera channels of one device, either as paged grids (GROUP) or one channel per page
 * (SINGLE), along with a map marker for the device's GPS position. Opening, pausing and stopping
 * streams run on RxJava worker threads through the shared IPreviewBiz. The results come back on
 * the main thread, where they update isOpenStreamTags, publish it through GlobalDataUtils, post
 * MsgEvent.UpdateVideoStatus and hide the loader. Batches that start one task per channel count
 * their finished tasks in mDealChannelCounts and act only when the last one reports. Stream
 * messages arrive through netstreamCallback and can resize the video views.
 */
package com.symetia.ceibaii.real.view;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.symetia.ceibaii.back.entity.BackCapture;
import com.symetia.ceibaii.back.entity.BackVideo;
import com.symetia.ceibaii.biz.IPreviewBiz;
import com.symetia.ceibaii.biz.PreviewBizImpl;
import com.symetia.ceibaii.common.Account;
import com.symetia.ceibaii.common.VideoFrameType;
import com.symetia.ceibaii.entity.ChannelInfo;
import com.symetia.ceibaii.entity.MsgEvent;
import com.symetia.ceibaii.utils.GlobalDataUtils;
import com.symetia.ceibaii.utils.SharedPreferencesUtil;
import com.symetia.ceibaii.utils.StringUtil;
import com.symetia.ceibaii.video.base.FragmentGroupVideo;
import com.symetia.ceibaii.video.base.FragmentSingleVideo;
import com.symetia.ceibaii.video.base.VideoFragment;
import com.symetia.ceibaii.view.VideoSurfaceView;
import com.symetia.common.STEnumType;
import com.symetia.netdevice.devtype.STNetDevMsgType;
import com.symetia.netstream.STNetStreamCallback;
import com.symetia.rmmapdemo.api.RmMapView;
import com.symetia.rmmapdemo.entity.LineState;
import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.utils.LogManager;
import com.symetia.rmmapdemo.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVideoView extends VideoFragment implements STNetStreamCallback, RmMapView.onMapStatusChangeListener {
    /**
     * Static, so every instance shares it; it is written into the saved-state bundle under
     * "isRealVideo".
     */
    public static boolean isRealVideo = true;
    /**
     * Static and assigned in onCreate from PreviewBizImpl.getInstance, so all instances go through
     * the same preview object; the register and unregister helpers guard against it still being
     * null.
     */
    private static IPreviewBiz mPreviewBiz;

    /**
     * 同步不同surface
     */
    private int mCountChannels = 0;

    /**
     * Parses the "PARAM" payload of stream messages into BackVideo in changeVideoSize.
     */
    private Gson mGson = new Gson();

    @Override
    public void initViews(Bundle savedInstanceState, View... extralViews) {
        super.initViews(savedInstanceState, extralViews);
        init(savedInstanceState);
    }

    /**
     * Size changes need no action; the streams keep drawing into the same surface.
     */
    @Override
    public void mySurfaceChanged(int position, SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * In GROUP mode, playback waits until mChannelCount surfaces have reported creation, then
     * starts every channel at once (-1) and resets the counter; with 4 channels, the fourth
     * creation triggers it. In SINGLE mode each surface starts its own channel straight away.
     */
    @Override
    public void mySurfaceCreated(int position, SurfaceHolder holder) {
        if (mVideoFrameType == VideoFrameType.GROUP) {
            mCountChannels++;
            if (mCountChannels == mChannelCount) {
                groupVideoPlay(-1);
                mCountChannels = 0;
            }
        } else if (mVideoFrameType == VideoFrameType.SINGLE) {
            singleVideoPlay(mChannelInfoList.get(position).getChannel());
        }
    }

    /**
     * Closes all voice on an io thread, then applies setFocusChannel(mFocusChannel) on the main
     * thread to reopen the focus voice and recolor frames; the previous run is disposed so only
     * the latest applies.
     */
    private void setFocusChannel(){
        dispose(setFocusChannelDisposable);
        setFocusChannelDisposable = Observable.<Integer>create(emitter -> {
           mPreviewBiz.closeVoice();
            emitter.onNext(0);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> setFocusChannel(mFocusChannel));
    }

    /**
     * Replaces the selection mask and channel list before replaying, so the play path sees the new
     * values.
     */
    public void switchChannelPlay(int channel, long selectChannels, List<ChannelInfo> channelStatusPtr){
        mSelectChannels = selectChannels;
        mChannelInfoList = channelStatusPtr;
        if (mVideoFrameType == VideoFrameType.GROUP) {
            groupVideoPlay(channel);
        } else if (mVideoFrameType == VideoFrameType.SINGLE) {
            singleVideoPlay(channel);
        }
    }

    /**
     * A selection mask of 0 means nothing should play, so every stream is closed; any other mask
     * reopens the selected channels.
     */
    public void controlAllVideo(int selectChannels, boolean isLogout){
        mSelectChannels = selectChannels;
        if (selectChannels == 0){
            closeAllVideoTask(isLogout);
            return;
        }
        controlAllVideoTask();
    }

    private Disposable groupVideoPlayDisposable;
    /**
     * Starts one task per channel on its own new thread; the subscriptions are not kept, and each
     * completion reports to initLogoutStatus, which waits for all of them.
     */
    private void controlAllVideoTask(){
        showLoad();
        mPreviewBiz.closeVoice();
        for (int i = 0; i < mChannelCount; i++) {
            final int tempChannel = i;
            Observable.<Integer>fromCallable(()
                    -> {
                return controlVideoByChannel(tempChannel);
            }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        initLogoutStatus();
                    });
        }

    }

    /**
     * Acts only on the last of mChannelCount completions, so the status refresh runs once per
     * batch; the counter is shared with closeAllVideoStatus.
     */
    private void initLogoutStatus(){
        mDealChannelCounts ++;
        if (mDealChannelCounts != mChannelCount){
            return;
        }
        mDealChannelCounts = 0;
        groupVideoPlayStatus();
        EventBus.getDefault().post(new MsgEvent.UpdateVideoStatus());
    }

    /**
     * Returns -1 for unselected channels; otherwise opens onto the surface that groupVideo or
     * singleVideoPlay stored at the channel's list index.
     */
    private int controlVideoByChannel(int channel){
        if (!isSelected(channel)){
            return -1;
        }
        int index = getChannelIndex(mChannelInfoList,channel);
        return openVideoByChannel(channel,
                mNativeSurfaceViews[index], mVideoFrameType);
    }

    /**
     * Disposes any pending group play, runs the stream work on an io thread, and refreshes status
     * on the main thread afterwards.
     */
    private void groupVideoPlay(int channel) {
        showLoad();
        dispose(groupVideoPlayDisposable);
        groupVideoPlayDisposable = Observable.<Integer>fromCallable(()
                -> {
            startGroupVideoPlay(channel);
            return 0;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                   groupVideoPlayStatus();
                });
    }

    /**
     * A channel of -1 processes every channel; any other value processes only that index. Voice is
     * closed at the end so the main-thread status step can reopen it for the focus channel alone.
     */
    private void startGroupVideoPlay(int channel){
        LogManager.e("FragmentVideoView","startGroupVideoPlay start");
        for (int i = 0; i < mChannelCount; i++) {
            if (-1 == channel || i == channel){
                groupVideo(i);//channel为-1时处理全部通道
            }
        }
        mPreviewBiz.closeVoice();
        LogManager.e("FragmentVideoView","startGroupVideoPlay end");
    }

    /**
     * Publishes the open flags app-wide so other screens read the same stream state.
     */
    private void groupVideoPlayStatus(){
        LogManager.e("FragmentVideoView","groupVideoPlayStatus start");
        setFocusChannel();
        GlobalDataUtils.getInstance().setIsOpenStreamTag(isOpenStreamTags);
        EventBus.getDefault().post(new MsgEvent.UpdateVideoStatus());//更新主线程中的视频加载状态
        dismissLoad();
        LogManager.e("FragmentVideoView","groupVideoPlayStatus end");
    }

    /**
     * 开启视频流-GROUP
     * @param channel
     */
    private void groupVideo(int channel) {
        // Maps the channel to its list index, then to a grid page and a slot on that page.
        int index = getChannelIndex(mChannelInfoList,channel);

        int position = (int) Math.floor((index * 1f / mEachPageChannelNum));
        // Returns without playing if the pager, its fragment list or the page fragment is not
        // built yet.
        if (mGroupViewPager == null || null == mGroupViewPager.getFragmentGroupList()
                || null == mGroupViewPager.getFragmentGroupList().get(position)) {
            return;
        }
        VideoSurfaceView[] videoSurfaceViewsTmp = ((FragmentGroupVideo)mGroupViewPager.getFragmentGroupList().get(position))
                .getVideoSurfaceViews();
        TextView[] channelNameTextViewsTmp = ((FragmentGroupVideo)mGroupViewPager.getFragmentGroupList().get(position))
                .getChannelNameTextViews();
        if (null == videoSurfaceViewsTmp || null == channelNameTextViewsTmp) {
            return;
        }

        LogManager.d(TAG, "groupVideoPlay is " + System.currentTimeMillis());
        VideoSurfaceView videoSurfaceView = videoSurfaceViewsTmp[index % mEachPageChannelNum];
        if (videoSurfaceView == null) {
            return;
        }
        // Remembers the surface so that controlVideoByChannel can reuse it later without looking
        // up pages again.
        mNativeSurfaceViews[index] = videoSurfaceView;

        resetChannelName();

        // Channels that should not show are marked closed and their stream is closed, so the flags
        // match the device state.
        if (isVisible(channel) && isSelected(channel)){
            openVideoByChannel(channel,
                    videoSurfaceView,VideoFrameType.GROUP);
            LogManager.d(TAG,"debug closeVoice channel is "+channel);
        }else {
            // Bounds check, because channel numbers come from the caller and may exceed the flag
            // array.
            if(channel<isOpenStreamTags.length){
                isOpenStreamTags[channel]=false;
            }
            mPreviewBiz.closeStream(channel);
        }

    }


    /**
     * SINGLE mode has one fragment per list index; the caption is the device name and the 1-based
     * channel, so channel 0 shows "name - 1".
     */
    private void singleVideoPlay(int channel) {
        int index = getChannelIndex(mChannelInfoList,channel);
        // Only checks that the list is not empty; the fragment for index is fetched without a
        // range check.
        if (mSingleViewPager == null || null == mSingleViewPager.getFragmentList() || 0 == mSingleViewPager.getFragmentList().size()) {
            return;
        }
        VideoSurfaceView videoSurfaceViewTmp = ((FragmentSingleVideo)mSingleViewPager.getFragmentList()
                .get(index)).getVideoSurfaceView();
        TextView channelNameTextViewTmp = ((FragmentSingleVideo)mSingleViewPager.getFragmentList()
                .get(index)).getChannelNameText();
        if (null == videoSurfaceViewTmp || null == channelNameTextViewTmp) {
            return;
        }

        channelNameTextViewTmp.setText(String.format("%s - %s", mAccount.getDevName(), channel + 1));

        mNativeSurfaceViews[index] = videoSurfaceViewTmp;
        singleVideoPlayTask(channel, videoSurfaceViewTmp);
    }

    /**
     * Returns -1 when the channel is hidden or unselected. An already-open stream is moved to the
     * new surface with changedSurface instead of being reopened. The flag is set whatever iRet
     * says, and the callback is registered and the channel's voice muted on every open.
     */
    private int openVideoByChannel(int channel, VideoSurfaceView videoSurfaceViewTmp,VideoFrameType videoFrameType){
            int iRet = -1;
            if (isVisible(channel) && isSelected(channel))
            {
                STEnumType.STStreamType streamType = getSTStreamType(videoFrameType);
                if (!isOpenStreamTags[channel]) {
                    iRet = mPreviewBiz.openStream(channel, streamType, videoSurfaceViewTmp);
                }else {
                   iRet = mPreviewBiz.changedSurface(channel,videoSurfaceViewTmp,streamType);
                }
                isOpenStreamTags[channel]=true;

                registerStreamMsgCallback(channel);
                mPreviewBiz.closeVoice(channel);

            }

            return iRet;
    }

    /**
     * Grids always use the SUB stream; MAIN is used only outside GROUP mode, and only when
     * isMainSubStreamSwitch is on.
     */
    private STEnumType.STStreamType getSTStreamType(VideoFrameType videoFrameType){
        STEnumType.STStreamType streamType = STEnumType.STStreamType.SUB;
        if (videoFrameType != VideoFrameType.GROUP && isMainSubStreamSwitch){ // 切换到了单画面播放
            streamType = STEnumType.STStreamType.MAIN;
        }
       return streamType;
    }

    private Disposable singleVideoPlayTaskDisposable;
    /**
     * Opens or closes the channel on an io thread, then decides on the main thread whether it
     * plays or is paused.
     */
    private void singleVideoPlayTask(int channel, VideoSurfaceView videoSurfaceViewTmp) {
        // Not disposed first: after a frame switch every page's surface starts its own play at once.
        singleVideoPlayTaskDisposable = Observable.<Integer>fromCallable(()
                -> {
            startSingleVideoPlay(channel,videoSurfaceViewTmp);
            return 0;
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                   singleVideoPlayStatus(channel);
                });
    }

    /**
     * Voice is closed after every single-page open; singleVideoPlayStatus later restores it for
     * the focus channel.
     */
    private void startSingleVideoPlay(int channel,VideoSurfaceView videoSurfaceViewTmp){
        if (isVisible(channel) && isSelected(channel))
        {
            openVideoByChannel(channel,videoSurfaceViewTmp,VideoFrameType.SINGLE);
        }else {
            isOpenStreamTags[channel]=false;
            mPreviewBiz.closeStream(channel);
        }
        mPreviewBiz.closeVoice();
    }

    /**
     * Several single pages can hold open streams, but only the page whose channel equals
     * mFocusChannel is restarted, with the current mute flag; every other page is paused.
     */
    private void singleVideoPlayStatus(int channel){
        setFocusChannel();
        // Compares against the current mFocusChannel; the setFocusChannel() call above finishes
        // asynchronously and does not change that field.
        boolean isFocusChannel = (channel == mFocusChannel);
        if (isFocusChannel) {
            mPreviewBiz.restartVideo(channel, mIsMute);
        } else {
            mPreviewBiz.pauseVideo(channel);
        }
        GlobalDataUtils.getInstance().setIsOpenStreamTag(isOpenStreamTags);
        EventBus.getDefault().post(new MsgEvent.UpdateVideoStatus());//更新主线程中的视频加载状态
    }

    @Override
    public void mySurfaceDestroyed(int position, SurfaceHolder holder) {
        LogManager.d(TAG, "mySurfaceDestroyed");
    }

    @Override
    public void onMyMapReady() {
        // The map only accepts markers once ready, so the cached GPS data is drawn here.
        super.onMyMapReady();
        addMarkIconToMap(mRmgpsData);
    }

    @Override
    public void onMapStatusChange() {// 这部分加判断判断是否详情信息存在
        // Keeps an open detail window in step with the map whenever the map view moves.
        if (null != mMapDetailWindow && mMapDetailWindow.isShowing()) {
            mMapDetailWindow.updateInfoWindow(mRmgpsData);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverGps(MsgEvent.GpsInfoByVideo gpsInfoByVideo) {
        // Caches the latest position so onMyMapReady and addFragment can redraw it later.
        mRmgpsData = gpsInfoByVideo.getRmgpsData();
        addMarkIconToMap(mRmgpsData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void autoClosePre(MsgEvent.AutoClosePreVideo autoclosePreVideo){
        // Clears only the selection mask; no stream is stopped here.
        mSelectChannels = 0;
    }

    @Override
    public void netstreamCallback(STNetDevMsgType msgType, byte[] data, int flag, int channel) {

        // Every stream message triggers a status refresh, whatever its type.
        EventBus.getDefault().post(new MsgEvent.UpdateVideoStatus());//更新主线程中的视频加载状态

        // Resizing only applies when the stored video scale setting is 3; every other value keeps
        // the layout as it is.
        if (SharedPreferencesUtil.getInstance().getVideoScale() != 3) {
            return;
        }

        // The message body is expected to be UTF-8 JSON whose "PARAM" field holds a BackVideo JSON
        // string; parse errors are only logged.
        String s = new String(data, 0, data.length, Charset.forName("utf-8"));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(s);
            if (!jsonObject.has("PARAM")) {
                return;
            }
            changeVideoSize(jsonObject.getString("PARAM"));
        } catch (JSONException e) {
            LogManager.e(TAG, e.getMessage());
        }

    }

    private void changeVideoSize(String s) {
        BackVideo backVideo = mGson.fromJson(s, BackVideo.class);
        // A zero width or height would make the ratio below infinite or NaN, so such messages are
        // ignored.
        if (backVideo == null || backVideo.width == 0 || backVideo.height == 0) {
            return;
        }
        // A 1920x1080 stream gives a ratio of about 1.78, which is passed to the pager with scale
        // mode 3.
        float videoWidthHeight = backVideo.width * 1.0f / backVideo.height;
        int index = getChannelIndex(mChannelInfoList,backVideo.channel);

        if (mVideoFrameType == VideoFrameType.GROUP) {
            if (mGroupViewPager == null) {
                return;
            }
            mGroupViewPager.onMyChangeVideoSize(index, 3, videoWidthHeight);
        } else {
            if (mSingleViewPager == null) {
                return;
            }
            mSingleViewPager.onMyChangeVideoSize(index, 3, videoWidthHeight);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isRealVideo", isRealVideo);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses mChannelCount, which super.onCreate must already have set, to get the shared
        // preview object.
        mPreviewBiz = PreviewBizImpl.getInstance(mChannelCount);
        isHasVideo = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts only streams that are visible, selected and marked open, then reapplies mute so
        // voice matches mIsMute.
        registerEventBus();
        for (int i = 0; i < mAccount.getChannelCount(); i++) {
            if (isVisible(i) && isSelected(i))
            {
                if(isOpenStreamTags[i]){// 应该是打开的才重启
                    mPreviewBiz.restartVideo(i, mIsMute);
                }
            }
        }
        setMute(mIsMute);


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses visible selected channels. setMute(true) also stores true in mIsMute, so onResume
        // keeps the voice off until setMute(false) is called.
        for (int i = 0; i < mAccount.getChannelCount(); i++) {
            if (isVisible(i) && isSelected(i))
            {
                mPreviewBiz.pauseVideo(i);
            }
        }
        setMute(true);
        unRegisterEventBus();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes the five stored subscriptions so their main-thread callbacks cannot run against
        // a destroyed fragment.
        dispose(singleVideoPlayTaskDisposable);
        dispose(onVideoFrameChangedListenerDisposable);
        dispose(addMarkIconToMapDisposable);
        dispose(setFocusChannelDisposable);
        dispose(groupVideoPlayDisposable);
    }

    public void recycle() {
        // The map view has its own lifecycle, so the owner must call this to release it.
        if (mRmMapView != null) {
            mRmMapView.onDestroy();
        }
    }

    /**
     * Sets up the map first; the event bus is registered here only when the map is shown, so GPS
     * updates can reach the marker.
     */
    private void init(Bundle savedInstanceState) {
        initViews(savedInstanceState);

        initMap(savedInstanceState);
        setMapSize(mMapLyt, false);
        if(isMap){
            registerEventBus();
            addMarkIconToMap(mRmgpsData);
        }

        addFragment(isMap,mAccount,mChannelInfoList);

    }

    @Override
    public void addFragment(boolean isMap, Account account, List<ChannelInfo> channelStatusPtr){
        // Once the base class has built the pages, reapplies focus highlighting and voice, and
        // redraws any cached GPS marker.
        super.addFragment(isMap,account,channelStatusPtr);
        setFocusChannel();
        if (mRmgpsData != null) {
            addMarkIconToMap(mRmgpsData);
        }
    }

    /**
     * Arguments go into a Bundle under fixed keys. The channel list is cast to Serializable, so
     * callers must pass a serializable List implementation.
     */
    public static FragmentVideoView getInstance(Account account, int aHandle, List<ChannelInfo> channelStatusPtr, boolean isRealVideo,boolean isMute) {
        FragmentVideoView fragment = new FragmentVideoView();
        Bundle bundle = new Bundle();
        bundle.putParcelable("account", account);
        bundle.putInt("channelbypage", aHandle);
        bundle.putSerializable("channelstatus", (Serializable) channelStatusPtr);
        bundle.putBoolean("isRealVideo", isRealVideo);
        bundle.putBoolean("isMute", isMute);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onMyVideoPageChange(VideoFrameType lastVideoFrameType, int focusChannel, int position) {
        // A page change in GROUP mode replays every channel; in SINGLE mode only the new focus
        // channel plays, and it becomes the app-wide focus.
        super.onMyVideoPageChange(lastVideoFrameType, focusChannel, position);
        if (mVideoFrameType == VideoFrameType.GROUP) {
            groupVideoPlay(-1);
        } else if (mVideoFrameType == VideoFrameType.SINGLE) {
            singleVideoPlay(focusChannel);
            mCeibaiiApp.setFocusChannel(focusChannel);
        }
    }

    /**
     * Shows the loader as soon as it is called, then, when subscribed, pauses (not stops) each
     * open channel on an io thread and emits once.
     */
    private Observable closeAllVideosObservable(){
        showLoad();
        return Observable.create(emitter -> {
            for (int i = 0; i < mChannelCount; i++) {
                if (isOpenStreamTags[i]){
                    mPreviewBiz.pauseVideo(i);
                }
            }
            emitter.onNext(0);
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    private Disposable onVideoFrameChangedListenerDisposable;

    @Override
    public void onVideoFrameChangedListener(int index, VideoFrameType videoFrameType) {
        // Layout switching waits until open streams are paused, so the base class rebuilds
        // surfaces while nothing is drawing into them.
        Observable adapterData = closeAllVideosObservable();
        if (adapterData == null){
            return;
        }
        dispose(onVideoFrameChangedListenerDisposable);
        onVideoFrameChangedListenerDisposable = adapterData.subscribe(o -> {
            dismissLoad();
            super.onVideoFrameChangedListener(index, videoFrameType);
            if (mFocusChannel == index) {
                setFocusChannel();
            }
        });
    }

    @Override
    public void onMyVideoSingleTap(int channel) {
        super.onMyVideoSingleTap(channel);
        setFocusChannel();
    }

    /**
     * The result array is indexed by channel number; hidden, unselected or failed channels leave
     * null entries.
     */
    public BackCapture captureImage(String fileName) {
        int channelCount = mAccount.getChannelCount();
        BackCapture.PicInfo[] picInfos = new BackCapture.PicInfo[channelCount];
        for (int i = 0; i < channelCount; i++) {
            if (isVisible(i)&&isSelected(i))
            {
                BackCapture.PicInfo picInfo = mPreviewBiz.captureImage(i, fileName);
                if (picInfo != null) {
                    picInfos[i] = picInfo;
                }
            }
        }
        BackCapture backCapture = new BackCapture();
        backCapture.picInfos = picInfos;
        return backCapture;
    }

    /**
     * Records the focus in the account, this fragment and the app. Voice opens only when not
     * muted. Frames are recolored only for channels on the current page: with 4 per page and page
     * 1 showing, list index 6 is on page 1 and uses slot 2.
     */
    public void setFocusChannel(int channel) {
        mAccount.setCurChannel(channel);
        mFocusChannel = channel;

        int index = getChannelIndex(mChannelInfoList, mFocusChannel);

        mCeibaiiApp.setFocusChannel(mFocusChannel);
        if (!mIsMute) {
            mPreviewBiz.openVoice(mFocusChannel);
        }
        for (int ch = 0; ch < mChannelCount; ch++) {
            int i = getChannelIndex(mChannelInfoList,ch); // 对应的索引
            int pageIndex = i / mEachPageChannelNum; // 对应的页码

            if (mCurrentPosition == pageIndex) {
                if (ch == mFocusChannel) {// focus颜色
                    setCheckedChannelFrameColor(index % mEachPageChannelNum);
                } else {// 正常normal颜色
                    restoreCheckedChannelFrameColor(getChannelIndex(mChannelInfoList,ch) % mEachPageChannelNum);
                }
            }
        }
    }

    private Disposable addMarkIconToMapDisposable;
    private void addMarkIconToMap(RMGPSData rmgpsData) {
        // Does nothing until there is a point to draw and the map helper exists.
        if (rmgpsData == null || rmgpsData.mRMGPSPoint == null || mBaseInfoMap == null) {
            return;
        }
        Log.d(TAG, rmgpsData.toString());

        dispose(addMarkIconToMapDisposable);

        // Converts the raw coordinates with transBdGps before they are placed on the map.
        RMGPSPoint rmgpsPoint = mMapDealUtils.transBdGps(rmgpsData.mRMGPSPoint.latitude, rmgpsData.mRMGPSPoint.longitude);

        LineState lineState = mVideoActivity.isOnLine(mDeviceId);

        rmgpsData.mVehicleName = mDeviceName;
        View viewBitmap = MapUtils.getBitMap(mVideoActivity, rmgpsData.mVehicleName, rmgpsData.course, false, "",
                rmgpsData.isHasAlarm, lineState);
        if (viewBitmap == null) {
            return;
        }

        rmgpsData.mRMGPSPoint = new RMGPSPoint(rmgpsPoint.latitude,rmgpsPoint.longitude);

        // Removes any existing marker for this vehicle id first, so that updates do not pile up
        // markers.
        if(StringUtil.INSTANCE.isNotEmpty(rmgpsData.mVehicleID)){
            mBaseInfoMap.removeVehicleFromMap(rmgpsData.mVehicleID);
        }

        mBaseInfoMap.addMarkIconToMap(viewBitmap, rmgpsData, true);
        mRmMapView.setOnMapStatusChangeListener(this);
        updateDetailPwn(rmgpsData);
        mBaseInfoMap.setMapCenter(rmgpsPoint.latitude, rmgpsPoint.longitude);
    }

    private void updateDetailPwn(RMGPSData rmgpsData) {
        // Without a detail window there is nothing to refresh.
        if (null == mMapDetailWindow) {
            return;
        }
        mMapDetailWindow.updateMapDetailView(rmgpsData);
        mMapDetailWindow.updateInfoWindow(rmgpsData);
    }


    /**
     * Muting closes all voice; unmuting opens only the focus channel's voice.
     */
    public void setMute(boolean isMute) {
        mIsMute = isMute;
        if(isMute){
            mPreviewBiz.closeVoice();
        }
        else{
            mPreviewBiz.openVoice(mFocusChannel);
        }
    }

    /**
     * Shared by initLogoutStatus and closeAllVideoStatus to count finished per-channel tasks.
     */
    private int mDealChannelCounts = 0;

    private Disposable setFocusChannelDisposable;

    /**
     * The loader shows only when not logging out. With zero channels no per-channel task will
     * report, so a logout posts CloseAllVideo straight away.
     */
    public void closeAllVideoTask(boolean isLogout) {
        if(!isLogout){
            showLoad();
        }
        mPreviewBiz.closeVoice();
        if (mChannelCount == 0){
            if (isLogout) {
                EventBus.getDefault().post(new MsgEvent.CloseAllVideo());
            }
        }
        LogManager.e(TAG,"closeAllVideoTask start");
        // Each channel's callback is unregistered, and a stop is sent only if its stream was open;
        // every result then reports to closeAllVideoStatus on the main thread.
        for (int i = 0; i < mChannelCount; i++) {
            final int channel = i;
            Observable.<Integer>fromCallable(()
                    -> {
                unRegisterStreamMsgCallback(channel);
                if(!isOpenStreamTags[channel]){//未开启的通道无需停止
                    return 0;
                }
                int iRet = mPreviewBiz.stop(channel);
                return iRet;
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(o -> {
                        closeAllVideoStatus(isLogout,channel);
                    });
        }
    }

    /**
     * Clears this channel's open flag. Once all channels have reported, logout posts
     * CloseAllVideo; otherwise the loader is dismissed.
     */
    private void closeAllVideoStatus(boolean isLogout ,int channel){
        isOpenStreamTags[channel]=false;
        mDealChannelCounts ++;
        if (mDealChannelCounts != mChannelCount){
            return;
        }
        mDealChannelCounts = 0;
        if (isLogout){
            EventBus.getDefault().post(new MsgEvent.CloseAllVideo());
        }else{
            dismissLoad();
        }
        LogManager.e(TAG,"closeAllVideoTask end");

    }

    /**
     * Routes this channel's stream messages to netstreamCallback; called on every open.
     */
    public void registerStreamMsgCallback(int channel){
        if (mPreviewBiz == null) {
            return;
        }
        mPreviewBiz.registerStreamMsgCallback(channel,this);
    }

    public void unRegisterStreamMsgCallback(int channel){
        if (mPreviewBiz == null) {
            return;
        }
        mPreviewBiz.unRegisterStreamMsgCallback(channel,this);
    }

}
