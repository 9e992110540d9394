/*
 * Holds one alarm record that Gson fills from JSON, with each property mapped to the key in its
 * SerializedName. Serializable lets it be stored in an Intent or Bundle. Absent keys keep the
 * empty-string or zero defaults.
 */
package com.symetia.ceibaii.datacenter.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AlarmNewEntity : Serializable {

    /**
     * Property names may change freely; only the annotation values must match the server's keys.
     */
    @SerializedName("terid")
    var terId: String = ""
    @SerializedName("eid")
    var evidenceId: String = ""
    @SerializedName("alarmid")
    var alarmId: String = ""

    @SerializedName("alarmtype")
    var alarmType: Int = 0

    @SerializedName("direction")
    var direction: Int = 0
    @SerializedName("alarmdesc")
    var alarmDesc: String = ""

    @SerializedName("gpslat")
    var gpsLat: Double = 0.toDouble()
    @SerializedName("gpslng")
    var gpsLng: Double = 0.toDouble()

    @SerializedName("speed")
    var speed: Int = 0

    @SerializedName("alarmtime")
    var alarmTime: String = ""
    @SerializedName("dealuser")
    var dealUsr: String = ""
    @SerializedName("dealtime")
    var dealTime: String = ""

    @SerializedName("dealtype")
    var dealType: Int = 0
}
