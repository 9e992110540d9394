/*
 * Maps each logged operation to a string code in "group-number" form. Keeping these as constants
 * means the same operation gets the same code wherever they are used. Playback, search and clip
 * operations use group 200, live video and device control operations use group 201, video deletion
 * uses 202 and handling uses 209.
 */
package com.symetia.ceibaii.common;

/**
 * Each code appears only once in the class, so a code found in a log maps back to exactly one
 * operation. Adding an operation means choosing a number not yet used in its group.
 */
public class LogType {
	
	//搜索
	public final static String Search_for="200-3";
	
	//剪辑
	public final static String Montage="200-2";
	
	//回放
	public final static String Playback="200-0";
	
	//证据回放
	public final static String Evidence_Playback="200-16";
	
	//本地硬盘剪辑
	public final static String Local_hard_Clips="200-6";
	
	//直接视频
	public final static String Straight_Video="201-2";
	
	//视频
	public final static String Video="201-0";
	
	//本地硬盘回放
	public final static String Local_hard_disk_playback="200-4";
	//本地硬盘检索
	public final static String Local_hard_drive_search="200-7";
	//远程硬盘回放
	public final static String Remote_hard_disk_playback="200-8";
	//远程硬盘剪辑
	public final static String Remote_hard_disk_clips="200-10";
	//远程硬盘检索
	public final static String Remote_hard_disk_search="200-11";
	//服务器回放
	public final static String Server_Playback="200-12";
	//服务器剪辑
	public final static String Server_Clips="200-14";
	//服务器检索
	public final static String Server_search="200-15";
	
	//云台控制
	public final static String PTZ="201-1";
	
	//广播
	public final static String Broadcast="201-15";
	
	//固件升级
	public final static String Equipment_upgrades="201-5";
	
	//设备参数	
	public final static String Device_remote_parameter_settings="201-4";
	
	//DVR格式化
	public final static String Device_Format="201-3";
	
	//处理
	public final static String Handle="209-1";
	
	//删除录像
	public final static String Delete_Video="202-1";
	
	//高级参数-Talk
	public final static String DvrTalk="201-6";
	
	//高级参数-listen
	public final static String DvrListen="201-7";
	
	//配置GPS
	public final static String DvrGpsConfig="201-8";
	
	//视频等级
	public final static String DvrVideoLevel="201-9";
	
	//fence地图
	public final static String DvrFence="201-10";
	
	//获取固件版本
	public final static String DvrVersion="201-11";
	
	//发送信息
	public final static String DvrSendMessage="201-12";
	
	//发送复位
	public final static String DvrRestart="201-14";
	
	//WebETC
	public final static String WebETC="201-13";
	
	//IO设置
	public final static String IO_Setting="201-16";
	



}
