/*
 * Flag set for the standard_google flavor and for any flavor name VersionHolder does not list;
 * VersionHolder also uses its Login when no version is set. Compared with VersionBdStandard, its
 * map asks for no offset and its login leaves out the Baidu map, while its tab, setup and alarm
 * answers match.
 */
package com.symetia.ceibaii.version

/**
 * Final class, used as it stands rather than extended.
 */
class VersionGoogleStandard : IVersion {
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
            // Returns false, the value VersionHolder's login fallback reports when version is
            // null.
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
