/*
 * Skynet flavor flags: all of VersionBdStandard's, except that its map turns group and location
 * display on.
 */
package com.symetia.ceibaii.version

import com.symetia.ceibaii.version.IVersion.IMap

/**
 * 与 [VersionBdStandard] 相同，只是地图上显示分组和位置
 */
class VersionSkynet : VersionBdStandard() {
    override fun getMap(): IMap {
        return Map()
    }

    class Map : VersionBdStandard.Map() {
        override fun showGroupAndLocation(): Boolean {
            return true
        }
    }
}
