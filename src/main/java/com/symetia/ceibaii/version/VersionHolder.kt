/*
 * Chooses one IVersion from the build flavor and hands out its flag objects, so feature checks go
 * through this object rather than a flavor class.
 */
package com.symetia.ceibaii.version

import com.symetia.ceibaii.BuildConfig
import com.symetia.ceibaii.version.IVersion.IAlarm
import com.symetia.ceibaii.version.IVersion.ILogin
import com.symetia.ceibaii.version.IVersion.IMap
import com.symetia.ceibaii.version.IVersion.ISetup
import com.symetia.ceibaii.version.IVersion.ITab

object VersionHolder {
    /**
     * Evaluated once, when the object is first used. A flavor name that is not listed falls
     * through to VersionGoogleStandard, the same result as standard_google. Because this is a var,
     * a later reassignment changes what every getter returns.
     */
    var version: IVersion? = when (BuildConfig.FLAVOR) {
        "standard_bd" -> VersionBdStandard()
        "otto" -> VersionOtto()
        "icam_fleet" -> VersionIcam()
        "ifleet" -> VersionIFleet()
        "xian_skynet" -> VersionSkynet()
        "mdr_526f" -> VersionMdr526()
        "ctrack_iris" -> VersionCtrack()
        "mobile_view_2" -> VersionMobileView()
        "te_player" -> VersionTePlayer()
        "mvss_app" -> VersionMvss()
        "moss_cms_v2" -> VersionMossCms_v2()
        "standard_google" -> VersionGoogleStandard()
        else -> VersionGoogleStandard()
    }

    fun getTab(): ITab {
        // A null version yields fallbacks: the tab, map, setup and alarm come from
        // VersionBdStandard but the login from VersionGoogleStandard, so getMap().isNeedOffset()
        // then returns true.
        return this.version?.getTab() ?: VersionBdStandard.Tab()
    }

    fun getMap(): IMap {
        return this.version?.getMap() ?: VersionBdStandard.Map()
    }

    fun getLogin(): ILogin {
        return this.version?.getLogin() ?: VersionGoogleStandard.Login()
    }

    fun getSetup(): ISetup {
        return this.version?.getSetUp() ?: VersionBdStandard.Setup()
    }

    fun getAlarm(): IAlarm {
        return this.version?.getAlarm() ?: VersionBdStandard.Alarm()
    }


}
