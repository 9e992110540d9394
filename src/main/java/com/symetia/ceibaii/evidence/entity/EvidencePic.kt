package com.symetia.ceibaii.evidence.entity

import com.google.gson.annotations.SerializedName

/**
 * 描述：证据图片
 */
class EvidencePic {
    /**
     * 通道
     */
    @SerializedName("channel")
    var channel: Int = 0
    /**
     * 路径
     */
    @SerializedName("path")
    var evidencePath: String = ""
}
