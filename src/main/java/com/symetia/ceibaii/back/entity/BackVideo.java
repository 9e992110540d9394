/*
 * Gson model mapping JSON keys CH, WIDTH and HEIGHT to int fields.
 */
package com.symetia.ceibaii.back.entity;

import com.google.gson.annotations.SerializedName;

public class BackVideo
{
	@SerializedName("CH")
	public int channel;

	@SerializedName("WIDTH")
	public int width;

	@SerializedName("HEIGHT")
	public int height;
}
