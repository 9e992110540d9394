/*
 * Flag set picked for the ctrack_iris flavor; each getter returns a fresh nested object with fixed
 * answers. It matches VersionBdStandard except that the four-tab layout is on, the map needs no
 * offset and the login leaves out the Baidu map.
 */
package com.symetia.ceibaii.version

/**
 * Implements IVersion directly, so nothing is inherited from the other flavor classes.
 */
class VersionCtrack : IVersion {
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

        /**
         * Returns true, where the tabs of both standard flavors return false.
         */
        override fun showFourTab(): Boolean {
            return true
        }
    }

    open class Map : IVersion.IMap {
        override fun showGroupAndLocation(): Boolean {
            return false
        }

        override fun isNeedOffset(): Boolean {
            // Returns false, so callers apply no map offset for this flavor.
            return false
        }

    }

    class Login : IVersion.ILogin {
        override fun showBaiduMap(): Boolean {
            return false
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
