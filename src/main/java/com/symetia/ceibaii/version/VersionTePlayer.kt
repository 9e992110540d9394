/*
 * Supplies a fixed set of on/off feature switches through IVersion, grouped into map, login, tab,
 * alarm and setup areas. Each getter builds a new nested object whose methods return constants, so
 * the answers never change at runtime. In this set only the tab group's data center and playback
 * switches are on; every other switch is off.
 */
package com.symetia.ceibaii.version

/**
 * Being open lets a subclass override a single getter to swap in different answers for one area
 * while keeping the others.
 */
open class VersionTePlayer : IVersion {
    class Map : IVersion.IMap {
        override fun showGroupAndLocation(): Boolean {
            return false
        }

        override fun isNeedOffset(): Boolean {
            return false
        }
    }

    class Login : IVersion.ILogin {
        override fun showBaiduMap(): Boolean {
            return false
        }

        override fun resetLoginStyle(): Boolean {
            return false
        }

        override fun showLoginTitle(): Boolean {
            return false
        }

    }

    /**
     * This is the only group that turns anything on: the data center and playback tabs.
     */
    class Tab : IVersion.ITab {
        override fun showDataCenter(): Boolean {
            return true
        }

        override fun showFourTab(): Boolean {
            return false
        }

        override fun showPlayBack(): Boolean {
            return true
        }

    }

    class Alarm : IVersion.IAlarm {
        override fun showAlarmRight(): Boolean {
            return false
        }

    }

    class Setup : IVersion.ISetup {
        override fun showPushSoundAlert(): Boolean {
            return false
        }

        override fun showSetupAutoLogout(): Boolean {
            return false
        }

    }

    /**
     * Each call returns a fresh instance; the nested classes hold no state, so callers may cache
     * the result or ask again.
     */
    override fun getMap(): IVersion.IMap {
        return Map()
    }

    override fun getLogin(): IVersion.ILogin {
        return Login()
    }

    override fun getSetUp(): IVersion.ISetup {
        return Setup()
    }

    override fun getAlarm(): IVersion.IAlarm {
        return Alarm()
    }

    override fun getTab(): IVersion.ITab {
        return Tab()
    }

}
