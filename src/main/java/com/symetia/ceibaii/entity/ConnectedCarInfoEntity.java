/*
 * Carries the connection details for one vehicle: register and transmit addresses and ports,
 * channel counts and selection, login fields, a time range, and playback or evidence data. It is a
 * plain mutable holder with getters and setters and no validation; callers fill it and pass it on.
 * Because it is Serializable, the values stored in its fields must themselves serialize when it is
 * written.
 */
package com.symetia.ceibaii.entity;

import com.symetia.ceibaii.common.PlayBackItem;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectedCarInfoEntity implements Serializable {
    //车辆id
    private String id;
    //车辆名字
    private String name;
    //总通道数
    private int channelCount;
    //可视化通道数
    private int visibleChannels;
    //设备注册ip
    private String registerIp;
    //注册端口
    private int registerPort;
    //设备转发端口
    private int transmitPort;

    //选中的通道
    private int selectedChannel;
    /**
     * Kept apart from selectedChannel: setChannel and setSelectedChannelBits each write only their
     * own field, so updating one leaves the other unchanged.
     */
    private int channel;
    //选中通道连接类型
    private int linkType;
    /**
     * Start and end times are kept as strings exactly as the caller sets them; nothing here parses
     * them or checks that start precedes end.
     */
    private String startTime;
    private String endTime;
    private String userName;
    private String passWord;
    //转发ip
    private String transmitIp;
    //是否有GPS
    private boolean isHasGps;
    //是否有视频
    private boolean isHasVideo;
    //是车辆或车辆组的id
    private List<String> selfOrChildrenIdList;

    /**
     * Separate from transmitPort and registerPort; only setPlaybackPort and getPlaybackPort touch
     * it.
     */
    private int playbackPort;
    //回放时标识回放类型
    private PlayBackItem mPlayBackItem;

    //回放时远程文件列表
    private RemoteFileInfo[] remoteFileInfos;

    //证据ID
    private String mEvidenceId;

    //证据时间
    private String mEvidenceTime;

    public ConnectedCarInfoEntity() {
        // The list is created once here and has no setter, so getSelfOrChildrenIdList returns this
        // same instance and callers add ids to it in place. CopyOnWriteArrayList gives iterators a
        // snapshot, so adding while another thread iterates doesn't throw
        // ConcurrentModificationException.
        this.selfOrChildrenIdList = new CopyOnWriteArrayList<>();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public void setChannelCount(int channelCount) {
        this.channelCount = channelCount;
    }

    public void setVisibleChannels(int visibleChannels) {
        this.visibleChannels = visibleChannels;
    }

    public int getVisibleChannels() {
        return this.visibleChannels;
    }

    public String getRegisterIp() {
        return registerIp;
    }

    public void setRegisterIp(String registerIp) {
        this.registerIp = registerIp;
    }

    public int getRegisterPort() {
        return registerPort;
    }

    public void setRegisterPort(int registerPort) {
        this.registerPort = registerPort;
    }

    public int getTransmitPort() {
        return transmitPort;
    }

    public void setTransmitPort(int transmitPort) {
        this.transmitPort = transmitPort;
    }

    /**
     * Stores the int unchanged; the field is named selectedChannel, unlike the accessors, so
     * search for that name when tracing uses.
     */
    public void setSelectedChannelBits(int channels) {
        this.selectedChannel = channels;
    }

    public int getSelectedChannelBits() {
        return this.selectedChannel;
    }

    public void setLinkType(int linkType){
        this.linkType = linkType;
    }

    public int getLinkType(){
        return  linkType;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setTransmitIp(String transmitIp) {
        this.transmitIp = transmitIp;
    }

    public String getTransmitIp() {
        return this.transmitIp;
    }

    public void setHasGps(boolean isHasGps) {
        this.isHasGps = isHasGps;
    }

    public boolean isHasGps() {
        return isHasGps;
    }

    public void setHasVideo(boolean isHasVideo) {
        this.isHasVideo = isHasVideo;
    }

    public boolean isHasVideo() {
        return this.isHasVideo;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller are seen by every
     * holder of this entity.
     */
    public List<String> getSelfOrChildrenIdList() {
        return selfOrChildrenIdList;
    }

    public void setPlaybackPort(int mPlaybackPort) {
        this.playbackPort = mPlaybackPort;
    }

    public int getPlaybackPort() {
        return this.playbackPort;
    }

    public void setPlayBackItem(PlayBackItem mPlayBackItem) {
        this.mPlayBackItem = mPlayBackItem;
    }

    public PlayBackItem getPlayBackItem() {
        // A null item falls back to PlayBackItem.DEVICE_PLAY, so callers never get null here, even
        // before setPlayBackItem is called.
        if (mPlayBackItem == null) {
            return PlayBackItem.DEVICE_PLAY;
        }
        return mPlayBackItem;
    }

    /**
     * Returns the stored array itself, which is null until setRemoteFileInfos is called.
     */
    public RemoteFileInfo[] getRemoteFileInfos() {
        return remoteFileInfos;
    }

    public void setRemoteFileInfos(RemoteFileInfo[] remoteFileInfos) {
        this.remoteFileInfos = remoteFileInfos;
    }

    public void setEvidenceId(String evidenceId) {
        this.mEvidenceId = evidenceId;
    }

    public String getEvidenceId() {
        return this.mEvidenceId;
    }

    public void setEvidenceTime(String evidenceTime) {
        this.mEvidenceTime = evidenceTime;
    }

    public String getEvidenceTime() {
        return this.mEvidenceTime;
    }

    @Override
    public String toString() {
        // Covers fields up to passWord only; transmitIp, the GPS and video flags, the id list, and
        // the playback and evidence fields do not appear in the output.
        return "ConnectedCarInfoEntity{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", channelCount=" + channelCount +
                ", visibleChannels=" + visibleChannels +
                ", registerIp='" + registerIp + '\'' +
                ", registerPort=" + registerPort +
                ", transmitPort=" + transmitPort +
                ", selectedChannel=" + selectedChannel +
                ", linkType=" + linkType +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", userName='" + userName + '\'' +
                ", passWord='" + passWord + '\'' +
                '}';
    }
}
