/*
 * Flag set for the mobile_view_2 flavor, open for subclassing. It extends VersionIcam but swaps in
 * its own login, tab and map, so setup and alarm come from the VersionIcam and VersionTePlayer
 * chain. All its tab and map flags are off, and its login shows the Baidu map but no title.
 */
package com.symetia.ceibaii.version

import com.symetia.ceibaii.version.IVersion.ILogin
import com.symetia.ceibaii.version.IVersion.IMap
import com.symetia.ceibaii.version.IVersion.ITab

open class VersionMobileView : VersionIcam() {
    override fun getLogin(): ILogin {
        return Login()
    }

    override fun getTab(): ITab {
        return Tab()
    }

    override fun getMap(): IMap {
        return Map()
    }

    class Login : ILogin {
        override fun showBaiduMap(): Boolean {
            return true
        }

        override fun showLoginTitle(): Boolean {
            return false
        }

        override fun resetLoginStyle(): Boolean {
            return false
        }

    }

    /**
     * Replaces VersionIcam's tab, which turns every tab on.
     */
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


    class Map : IMap {
        override fun showGroupAndLocation(): Boolean {
            return false
        }

        override fun isNeedOffset(): Boolean {
            return false
        }


    }
}
