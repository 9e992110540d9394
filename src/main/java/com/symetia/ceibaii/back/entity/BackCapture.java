/*
 * Gson model for JSON whose PARAM array lists picture entries, each with a CH channel and a
 * PICNAME.
 */
package com.symetia.ceibaii.back.entity;

import com.google.gson.annotations.SerializedName;

public class BackCapture
{
	@SerializedName("PARAM")
	public PicInfo[] picInfos;
	public static class PicInfo
	{
		@SerializedName("CH")
		public int channel;

		@SerializedName("PICNAME")
		public String picName;
	}
}
