/*
 * Flag set for the icam_fleet flavor: it inherits everything from VersionTePlayer and replaces
 * only the tab, turning all three tab flags on.
 */
package com.symetia.ceibaii.version

import com.symetia.ceibaii.version.IVersion.ITab

open class VersionIcam : VersionTePlayer() {
    override fun getTab(): ITab {
        return Tab()
    }

    class Tab : ITab {
        override fun showPlayBack(): Boolean {
            return true
        }

        override fun showDataCenter(): Boolean {
            return true
        }

        override fun showFourTab(): Boolean {
            return true
        }

    }
}
