/*
 * Flag set for the standard_bd flavor and the base of VersionSkynet. Each getter builds a new
 * nested flag object, and VersionHolder also falls back to this class's tab, map, setup and alarm
 * objects.
 */
package com.symetia.ceibaii.version

/**
 * Open so that other flavors can inherit these getters and replace only some of them.
 */
open class VersionBdStandard : IVersion {


    override fun getTab(): IVersion.ITab {
        return Tab()
    }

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

    class Tab : IVersion.ITab {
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

    /**
     * Open so that VersionSkynet.Map can subclass it and change one flag.
     */
    open class Map : IVersion.IMap {
        override fun showGroupAndLocation(): Boolean {
            return false
        }

        /**
         * Returns true, unlike the maps of VersionCtrack, VersionGoogleStandard, VersionMobileView
         * and VersionMvss.
         */
        override fun isNeedOffset(): Boolean {
            return true
        }


    }

    class Login : IVersion.ILogin {
        /**
         * Returns true here, while the Ctrack, Google standard and Mvss logins return false.
         */
        override fun showBaiduMap(): Boolean {
            return true
        }

        override fun showLoginTitle(): Boolean {
            return true
        }

        override fun resetLoginStyle(): Boolean {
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

    class Alarm : IVersion.IAlarm {
        override fun showAlarmRight(): Boolean {
            return false
        }
    }

}
