package com.symetia.ceibaii.evidence.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 描述：证据视频
 */
class EvidenceVideo : Serializable {

    /**
     * 通道
     */
    @SerializedName("channel")
    var channel: Int = 0
    // 某个通道下的视频信息
    @SerializedName("video")
    var videoInfos: Array<VideoInfo>? = null
    /**
     * 视频相关信息
     */
    class VideoInfo : Serializable {
        /**
         * 开始时间
         */
        @SerializedName("starttime")
        var startTime: String = ""
        /**
         * 结束时间
         */
        @SerializedName("endtime")
        var endTime : String =""
    }
}
