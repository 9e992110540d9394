/*
 * Flag set for the mvss_app flavor, built directly on IVersion and open for subclassing. Each
 * getter returns a new nested object. Apart from playback and the data center, every flag is
 * false: the map needs no offset, the login shows neither the Baidu map nor a title, and the setup
 * and alarm extras stay hidden.
 */
package com.symetia.ceibaii.version

import com.symetia.ceibaii.version.IVersion.IAlarm
import com.symetia.ceibaii.version.IVersion.ILogin
import com.symetia.ceibaii.version.IVersion.IMap
import com.symetia.ceibaii.version.IVersion.ISetup
import com.symetia.ceibaii.version.IVersion.ITab

/**
 * Inherits nothing from other flavors, so a change here affects only this class and its
 * subclasses.
 */
open class VersionMvss : IVersion {

    override fun getTab(): ITab {
        return Tab()
    }

    override fun getMap(): IMap {
        return Map()
    }

    override fun getLogin(): ILogin {
        return Login()
    }

    override fun getSetUp(): ISetup {
        return Setup()
    }

    override fun getAlarm(): IAlarm {
        return Alarm()
    }

    class Tab : ITab {
        override fun showPlayBack(): Boolean {
            return true
        }

        override fun showDataCenter(): Boolean {
            return true
        }

        override fun showFourTab(): Boolean {
            return false
        }
    }

    class Map : IMap {
        override fun showGroupAndLocation(): Boolean {
            return false
        }

        override fun isNeedOffset(): Boolean {
            return false
        }


    }

    class Login : ILogin {
        override fun showBaiduMap(): Boolean {
            return false
        }

        override fun showLoginTitle(): Boolean {
            // Like the VersionMobileView and VersionMdr526 logins, this one hides the title.
            return false
        }

        override fun resetLoginStyle(): Boolean {
            return false
        }

    }

    class Setup : ISetup {
        override fun showPushSoundAlert(): Boolean {
            return false
        }

        override fun showSetupAutoLogout(): Boolean {
            return false
        }

    }

    class Alarm : IAlarm {
        override fun showAlarmRight(): Boolean {
            return false
        }

    }
}
