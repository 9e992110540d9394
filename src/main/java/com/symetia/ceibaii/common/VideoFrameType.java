/*
 * Single and group frame types, coded 0 and 1 and returned by get.
 */
package com.symetia.ceibaii.common;

public enum VideoFrameType {

	SINGLE(0x00), GROUP(0x01);

	private int value;

	private VideoFrameType(int value) {
		this.value = value;
	}

	public int get() {
		return this.value;
	}
}
