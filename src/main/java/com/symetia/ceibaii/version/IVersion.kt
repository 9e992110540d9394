/*
 * Feature switches that a build flavor supplies, grouped by screen: each getter returns an object
 * whose Boolean methods say whether a tab, map, login, setup or alarm feature is on. IPlayback
 * declares no methods, and no getter returns it.
 */
package com.symetia.ceibaii.version

interface IVersion {

    fun getTab(): ITab

    fun getMap(): IMap

    fun getLogin(): ILogin

    fun getSetUp(): ISetup

    fun getAlarm(): IAlarm

    interface ITab {
        fun showPlayBack(): Boolean

        fun showDataCenter(): Boolean
        fun showFourTab(): Boolean
    }

    interface IMap {
        fun showGroupAndLocation(): Boolean

        fun isNeedOffset(): Boolean
    }

    interface ILogin {
        fun showBaiduMap(): Boolean

        fun showLoginTitle(): Boolean

        fun resetLoginStyle(): Boolean
    }

    interface ISetup {
        fun showSetupAutoLogout(): Boolean

        fun showPushSoundAlert(): Boolean
    }

    interface IAlarm {
        fun showAlarmRight(): Boolean
    }

    interface IPlayback
}
