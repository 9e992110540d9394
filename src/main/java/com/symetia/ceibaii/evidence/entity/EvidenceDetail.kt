/*
 * Holds the full detail of one evidence item as parsed from JSON by Gson. Each @SerializedName
 * maps a response key onto a property, and any key missing from the JSON leaves that property at
 * its default of zero or an empty string. Serializable lets the record be passed around as one
 * object.
 */
package com.symetia.ceibaii.evidence.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * 描述：证据详情。 根据eid检索详情后可得到的所有信息
 */
class EvidenceDetail : Serializable {


    /**
     * 证据的类型
     */
    @SerializedName("alarmtype")
    var alarmType: Int = 0

    /**
     * Latitude from the JSON key lat; 0.0 is both the default and the value kept when the key is
     * absent.
     */
    @SerializedName("lat")
    var lat: Double = 0.0
    /**
     * Longitude from the key lng, defaulting to 0.0 like lat.
     */
    @SerializedName("lng")
    var lng: Double = 0.0
    // 证据大小
    @SerializedName("size")
    var size: Double = 0.0
    // 车速
    @SerializedName("speed")
    var speed: Int = 0
    // 车组
    @SerializedName("groupname")
    var carGroup: String = ""
    // 车辆名称
    @SerializedName("carLicense")
    var carName: String = ""
    // 司机姓名
    @SerializedName("drivername")
    var driverName: String = ""
    // 司机电话
    @SerializedName("driverphone")
    var contact: String = ""
    // 驾驶证号
    @SerializedName("driverlicense")
    var licenseCode: String = ""
    // 从业资质
    @SerializedName("certificate")
    var certificate: String = ""
    // 头像地址
    @SerializedName("driverimg")
    var driverHeaderPic: String = ""
    // 告警开始时间
    @SerializedName("starttime")
    var startTime: String = ""
    // 告警结束时间
    @SerializedName("endtime")
    var endTime: String = ""
    // 告警位置
    @SerializedName("location")
    var location: String = ""
}
