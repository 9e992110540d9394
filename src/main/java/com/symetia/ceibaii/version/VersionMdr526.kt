/*
 * Flag set for the mdr_526f flavor. It extends VersionIcam but replaces the tab, login, setup and
 * alarm objects, so only the map still comes from the parent chain. Its answers reverse many
 * defaults: every tab flag is off, the login shows no title and resets its style, and the push
 * sound, auto logout and alarm features are on.
 */
package com.symetia.ceibaii.version

import com.symetia.ceibaii.version.IVersion.IAlarm
import com.symetia.ceibaii.version.IVersion.ILogin
import com.symetia.ceibaii.version.IVersion.ISetup
import com.symetia.ceibaii.version.IVersion.ITab

class VersionMdr526 : VersionIcam() {
    override fun getTab(): ITab {
        return Tab()
    }

    override fun getLogin(): ILogin {
        return Login()
    }

    override fun getAlarm(): IAlarm {
        return Alarm()
    }


    override fun getSetUp(): ISetup {
        return Setup()
    }


    class Tab : ITab {
        override fun showPlayBack(): Boolean {
            return false
        }

        override fun showDataCenter(): Boolean {
            return false
        }

        override fun showFourTab(): Boolean {
            return false
        }

    }

    class Login : ILogin {
        override fun showBaiduMap(): Boolean {
            return false
        }

        override fun showLoginTitle(): Boolean {
            return false
        }

        override fun resetLoginStyle(): Boolean {
            // Among the login classes shown, only this one returns true.
            return true
        }

    }

    class Setup : ISetup {
        override fun showPushSoundAlert(): Boolean {
            return true
        }

        override fun showSetupAutoLogout(): Boolean {
            return true
        }

    }

    class Alarm : IAlarm {
        override fun showAlarmRight(): Boolean {
            return true
        }

    }

}
