package com.symetia.ceibaii.biz;

import com.symetia.ceibaii.back.entity.BackCapture;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.entity.MonthData;
import com.symetia.ceibaii.entity.RemoteFileInfo;
import com.symetia.common.STEnumType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netplayback.STNetPlaybackCallback;

/**
 * Playback contract. Use queryByMonth to find the days with recordings in the channels set in
 * channelMask. Use searchFilelistByDay to list one channel's files. Then open them with play or
 * play2 and control them with pause, speed, seek, audio and capture. Streams are keyed by stream
 * type, device IP and channel. Register a callback before playing to receive playback events, and
 * unregister it when done. Call closeAllStream or stop to release the opened streams.
 */
public interface IPlaybackVideoBiz extends IBaseBiz{
    /**
     * 按月查询
     * @param year
     * @param month
     * @param channelMask
     * @param type
     * @param operationTimeOut
     * @return
     */
    MonthData[] queryByMonth(int year, int month, int channelMask, STEnumType.STStreamType type, int operationTimeOut);
    /**
     * 按天查询
     * @param streamType
     * @param channel
     * @param recEvTypeStrs
     * @param recEvLocStrs
     * @param operationTimeOut
     * @return
     */
    RemoteFileInfo[] searchFilelistByDay(STEnumType.STStreamType streamType,
                                         int channel, String recEvTypeStrs, String recEvLocStrs, int operationTimeOut);
    /**
     * 播放
     * @param channel
     * @param streamType
     * @param videoViews
     * @param deviceIP
     * @param recFileInfo
     */
    void play(int channel, STEnumType.STStreamType streamType,
              NativeSurfaceView[] videoViews, String deviceIP, String recFileInfo);
    /**
     * @param playbackItem 播放相关信息
     * @param deviceIndex  子数组下标
     * @param channel      设备通道
     * @param channelType  主子码流类型
     * @param videoViews   播放view
     */
    void play2(PlayBackItem playbackItem, int deviceIndex, int channel, STEnumType.STStreamType channelType,
               NativeSurfaceView[] videoViews, String deviceIP, String backFileInfo);
    /**
     * 关闭流
     * @param channel
     * @param type
     * @param deviceIP
     */
    void removeStream(STEnumType.STStreamType type,
                      String deviceIP, int channel);
    /**
     * 停止
     */
    void stop();
    /**
     * 关闭所有流
     */
    int closeAllStream();

    /**
     * 暂停
     * @param val
     */
    void pause(boolean val);
    /**
     * 快放
     */
    void fastForward();
    /**
     * 慢放
     */
    void slowPlay();
    /**
     * 打开音频
     * @param channel
     */
    void openVoice(int channel);
    /**
     * 关闭音频
     * @return
     */
    int closeVoice();
    /**
     * 定位
     * @param time
     * @return
     */
    int seek(String time);
    /**
     * 获取当前播放的倍数
     * @return
     */
    int getPlaySpeed();

    /**
     * 设置播放速度
     * @param speed
     */
    void setSpeed(int speed);

    /**
     * 注册播放回放相关回调接口
     * @param callback
     */
    void registerPlaybackCallback(STNetPlaybackCallback callback);
    /**
     * 解注册播放回放相关回调接口
     * @param callback
     */
    void unRegisterPlaybackCallback(STNetPlaybackCallback callback);
    /**
     * 抓图
     * @return
     * @param channel
     * @param folder
     */
    BackCapture captureImage(int channel, String folder);
    /**
     * 添加流
     * @param streamType
     * @param surfaceView
     * @param deviceIp
     * @param channel
     */
    void addStream(STEnumType.STStreamType streamType, NativeSurfaceView surfaceView, String deviceIp, int channel);
    /**
     * 切换流
     * 通过添加流实现
     * @param streamType
     * @param deviceIp
     */
    void switchStream(STEnumType.STStreamType streamType, String deviceIp);
    /**
     * 改变surface
     * @param channel
     * @param nativeSurfaceView
     */
    void changedSurface(int channel, NativeSurfaceView nativeSurfaceView);
}
