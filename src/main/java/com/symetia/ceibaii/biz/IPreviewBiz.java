package com.symetia.ceibaii.biz;

import com.symetia.ceibaii.back.entity.BackCapture;
import com.symetia.common.STEnumType;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netstream.STNetStreamCallback;

/**
 * Live preview contract. Streams are addressed by a window index, and that index links a stream to
 * its surface view, audio and message callback. closeVoice without an argument closes audio on
 * every stream. Call openStream before the calls that switch, capture, pause or change the surface
 * of that index. destoryAsyncTask clears preview-related state.
 */
public interface IPreviewBiz extends IBaseBiz{
    /**
     * 抓拍
     * @return
     * @param index
     * @param fileFolder
     */
    BackCapture.PicInfo captureImage(int index, String fileFolder);
    /**
     * 切换码流
     * @param streamIndex
     * @param streamType
     * @param isForce
     */
    void switchStream(int streamIndex, STEnumType.STStreamType streamType, boolean isForce);
    /**
     * 打开音频
     * @param streamIndex
     */
    void openVoice(int streamIndex);
    /**
     * 关闭音频
     * @param streamIndex
     */
    void closeVoice(int streamIndex);

    /**
     * 关闭所有音频
     */
    void closeVoice();

    /**
     * 停止监控
     */
    void closeAllStream();
    /**
     * 切换窗口
     * @param openStreamIndex
     * @param videoView
     * @return
     */
    int changedSurface(int openStreamIndex, NativeSurfaceView videoView, STEnumType.STStreamType streamType);
    /**
     * 重启视频显示
     * @param closePreviewIndex
     * @param isDestroy
     */
    void restartVideo(int closePreviewIndex, boolean isDestroy);
    /**
     * 停止数据获取
     */
    int stop(int index);
    /**
     * 开始码流
     * @param index
     * @param streamType
     * @param videoView
     */
    int openStream(int index, STEnumType.STStreamType streamType,
                       NativeSurfaceView videoView);
    /**
     * 解注册streamMsg回调
     * @param index
     * @param stNetStreamCallback
     */
    void unRegisterStreamMsgCallback(int index, STNetStreamCallback stNetStreamCallback);
    /**
     * 注册streamMsg回调
     * @param index
     * @param stNetStreamCallback
     */
    void registerStreamMsgCallback(int index, STNetStreamCallback stNetStreamCallback);
    /**
     * 清除监控相关
     */
    void destoryAsyncTask();
    /**
     * 暂停视频显示
     * @param previewIndex
     */
    void pauseVideo(int previewIndex);
}
