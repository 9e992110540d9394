/*
 * Holds one device's channel display state as a mutable bean that Android can pass between
 * components as a Parcelable. The public constructor fills every field except recordChannel. The
 * parcel constructor rebuilds an instance by reading fields in the exact order writeToParcel
 * writes them.
 */
package com.symetia.ceibaii.common;

import android.os.Parcel;
import android.os.Parcelable;

public class Account implements Parcelable {
	private String devName;
	private int channelCount;
	private int showChannel;
	private int curChannel;
	private int frameType;
	private int mVisibleChannel;
	private int recordChannel;

	public Account(String devname, int channelCount, int showChannel, int curChannel, int visibleChannel, int frameType){
		this.devName = devname;
		this.channelCount = channelCount;
		this.showChannel = showChannel;
		this.curChannel = curChannel;
		this.mVisibleChannel = visibleChannel;
		this.frameType = frameType;

    }

	/**
	 * Reads must follow writeToParcel's order exactly: name, channel count, shown channel, current
	 * channel, frame type, visible channel. Swapping two int reads would silently swap their
	 * values. recordChannel is not read, so it stays 0 after unparceling.
	 */
	private Account(Parcel in)
	{
		devName = in.readString();
		channelCount = in.readInt();
		showChannel = in.readInt();
		curChannel = in.readInt();
		frameType = in.readInt();
		mVisibleChannel = in.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(devName);
		dest.writeInt(channelCount);
		dest.writeInt(showChannel);
		dest.writeInt(curChannel);
		dest.writeInt(frameType);
		dest.writeInt(mVisibleChannel);
	}
	/**
	 * Android's Parcelable contract looks up this static CREATOR field to rebuild instances, and
	 * to size arrays through newArray.
	 */
	public static final Creator<Account> CREATOR = new Creator<Account>()
	{
		@Override
		public Account createFromParcel(Parcel in)
		{
			return new Account(in);
		}

		@Override
		public Account[] newArray(int size)
		{
			return new Account[size];
		}
	};

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public int getChannelCount() {
		return channelCount;
	}

	public void setChannelCount(int channelCount) {
		this.channelCount = channelCount;
	}

	public int getShowChannel() {
		return showChannel;
	}

	public void setShowChannel(int showChannel) {
		this.showChannel = showChannel;
	}

	public int getCurChannel() {
		return curChannel;
	}

	public void setCurChannel(int curChannel) {
		this.curChannel = curChannel;
	}

	public int getFrameType() {
		return frameType;
	}

	public void setFrameType(int frameType) {
		this.frameType = frameType;
	}

	/**
	 * There is no setter, so the visible channel is fixed once the object is constructed or
	 * unparceled.
	 */
	public int getVisibleChannel() {
		return mVisibleChannel;
	}


}
