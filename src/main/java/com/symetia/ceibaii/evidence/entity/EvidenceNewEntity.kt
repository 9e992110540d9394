/*
 * Models one evidence entry mapped from JSON by Gson, where @SerializedName ties JSON keys to
 * differently named properties. starttime and endtime have no annotation, so Gson matches them by
 * their own names. isExistGpsData reads the two coordinates to report whether a location is
 * present.
 */
package com.symetia.ceibaii.evidence.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 描述：单个证据对象
 */
class EvidenceNewEntity : Serializable {

    @SerializedName("eid")
    var evidenceId: String = ""

    @SerializedName("ename")
    var evidenceName: String = ""
    /**
     * 证据路径
     */
    @SerializedName("pic")
    var evidencePicPath: String = ""
    /**
     * 证据类型
     */
    @SerializedName("alarmtype")
    var alarmType: Int = 0
    /**
     * 创建时间
     */
    @SerializedName("time")
    var createdTime: String = ""
    /**
     * 上传的时间
     */
    @SerializedName("createtime")
    var reportTime: String = ""

    /**
     * 告警开始时间
     */
    var starttime: String? = null

    /**
     * 告警结束时间
     */
    var endtime: String? = null

    /**
     * 证据大小
     */
    @SerializedName("size")
    var evidenceSize: Double = 0.toDouble()

    /**
     * 终端ID
     */
    @SerializedName("terid")
    var terid: String = ""

    /**
     * 证据操作显示用的车牌号码
     */
    @SerializedName("vehicle")
    var carlicense: String = ""


    /**
     * 纬度
     */
    @SerializedName("gpslat")
    var gpslat:Double = 0.0

    /**
     * 经度
     */
    @SerializedName("gpslng")
    var gpslng:Double = 0.0


    override fun toString(): String {
        // Leaves out evidenceName, carlicense and both coordinates, and prints unset starttime or
        // endtime as null.
        return "EvidenceNewEntity(evidenceId='$evidenceId', evidencePicPath='$evidencePicPath', alarmType=$alarmType, createdTime='$createdTime', reportTime='$reportTime', starttime=$starttime, endtime=$endtime, evidenceSize=$evidenceSize, terid='$terid')"
    }


    /**
     * True when either coordinate is non-zero: lat 0.0 with lng 10.5 counts as present, while the
     * default 0.0 and 0.0 counts as no GPS data.
     */
    fun isExistGpsData() = 0.0 != gpslat || 0.0 != gpslng

}
