/*
 * Four playback sources (device, server, evidence and real-time), each with an int code from 0 to
 * 3 that get returns.
 */
package com.symetia.ceibaii.common;

import java.io.Serializable;

public enum PlayBackItem implements Serializable {
	DEVICE_PLAY(0x00),SERVER_PLAY(0x01),EVIDENCE_PLAY(0x02),REALTIME_PLAY(0x03);
	private int type;
	private PlayBackItem(int type) {
		this.type = type;
	}
	public int get(){
		return this.type;
	}
}
