/*
 * Keeps the current user's feature permissions as boolean flags in one shared instance, which
 * callers reach through getInstance and change through setters. Most flags start as true. The
 * evidence-center, evidence-playback, device-playback, server-playback and data-center flags
 * instead start from VersionHolder's tab setting. Setters change only the in-memory value, and
 * callers see a change on their next getter call.
 */
package com.symetia.ceibaii.common;

import com.symetia.ceibaii.version.VersionHolder;

public class UserPower {
	/**
	 * Created eagerly when the class loads. The five tab-dependent flags therefore read
	 * VersionHolder.INSTANCE.getTab().showFourTab() once, at that moment. Later changes to the tab
	 * setting do not reach them unless the matching setters are called.
	 */
	private static UserPower instance = new UserPower();
	/**
	 * 实时视频？
	 */
	private boolean isRealTimeVideo = true;
	/**
	 * 主子码流切换？
	 */
	private boolean isMainSubStreamSwitch = true;
	/**
	 * 抓拍？
	 */
	private boolean isCapturePicture = true;
	/**
	 * 查看报警？
	 */
	private boolean isCheckAlarm = true;
	/**
	 * 处理报警？
	 */
	private boolean isHandleAlarm = true;
	/**
	 * 发送消息？
	 */
	private boolean isSendMsg = true;
	/**
	 * 查看证据中心？
	 */
	private boolean isCheckEvidenceCenter = VersionHolder.INSTANCE.getTab().showFourTab();
	/**
	 * 证据回看？
	 */
	private boolean isEvidencePlayBack = VersionHolder.INSTANCE.getTab().showFourTab();
	
	/**
	 * 设备回看
	 */
	
	private boolean isDevicePaly = VersionHolder.INSTANCE.getTab().showFourTab();
	/**
	 * 服务器回看
	 */
	
	private boolean isServerPlay = VersionHolder.INSTANCE.getTab().showFourTab();
	
	/**
	 *对讲权限 
	 */
	private boolean isIntercom = true;
	
	/**
	 * 自动关闭
	 */
	private boolean isAutoClose = true;
	/**
	 *数据中心
	 */
	private boolean isHasDatacenter=VersionHolder.INSTANCE.getTab().showFourTab();
	
	
	
	public static UserPower getInstance() {
		return instance;
	}
	/**
	 * Private, so no other class can create a second instance, and getInstance always returns
	 * whatever instance the static field currently holds.
	 */
	private UserPower(){
	}

	public void setRealTimeVideo(boolean isRealTimeVideo) {
		this.isRealTimeVideo = isRealTimeVideo;
	}
	
	public boolean isRealTimeVideo() {
		return isRealTimeVideo;
	}

	public void setMainSubStreamSwitch(boolean isMainSubStreamSwitch) {
		this.isMainSubStreamSwitch = isMainSubStreamSwitch;
	}
	
	public boolean isMainSubStreamSwitch() {
		return isMainSubStreamSwitch;
	}

	public void setCapturePicture(boolean isCapturePicture) {
		this.isCapturePicture = isCapturePicture;
	}
	
	public boolean isCapturePicture() {
		return isCapturePicture;
	}
	
	public void setCheckAlarm(boolean isCheckAlarm) {
		this.isCheckAlarm = isCheckAlarm;
	}
	
	public boolean isCheckAlarm() {
		return isCheckAlarm;
	}

	public void setHandleAlarm(boolean isHandleAlarm) {
		this.isHandleAlarm = isHandleAlarm;
	}
	
	public boolean isHandleAlarm() {
		return isHandleAlarm;
	}
	
	public void setSendMsg(boolean isSendMsg) {
		this.isSendMsg = isSendMsg;
	}
	
	public boolean isSendMsg() {
		return isSendMsg;
	}
	
	public void setCheckEvidenceCenter(boolean isCheckEvidenceCenter) {
		this.isCheckEvidenceCenter = isCheckEvidenceCenter;
	}
	
	public boolean isCheckEvidenceCenter() {
		return isCheckEvidenceCenter;
	}
	
	public void setEvidencePlayBack(boolean isEvidencePlayBack) {
		this.isEvidencePlayBack = isEvidencePlayBack;
	}
	
	public boolean isEvidencePlayBack() {
		return isEvidencePlayBack;
	}
	/**
	 * Replaces the shared instance for every later getInstance caller. Because the constructor is
	 * private, outside callers can pass only an instance they already obtained from getInstance,
	 * or null. Passing null makes getInstance return null.
	 */
	public static void setInstance(UserPower instance) {
		UserPower.instance = instance;
	}
	public boolean isDevicePaly() {
		return isDevicePaly;
	}
	public void setDevicePaly(boolean isDevicePaly) {
		this.isDevicePaly = isDevicePaly;
	}
	public boolean isServerPlay() {
		return isServerPlay;
	}
	public void setServerPlay(boolean isServerPlay) {
		this.isServerPlay = isServerPlay;
	}
	public boolean isIntercom() {
		return isIntercom;
	}
	public void setIntercom(boolean isIntercom) {
		this.isIntercom = isIntercom;
	}
	public boolean isAutoClose() {
		return isAutoClose;
	}
	public void setAutoClose(boolean isAutoClose) {
		this.isAutoClose = isAutoClose;
	}
	public boolean isHasDatacenter() {
		return isHasDatacenter;
	}
	public void setHasDatacenter(boolean isHasDatacenter) {
		this.isHasDatacenter = isHasDatacenter;
	}
	
}
