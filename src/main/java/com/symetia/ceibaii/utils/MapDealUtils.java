/*
 * Converts a latitude/longitude pair in two stages when the running flavor's map asks for an
 * offset: first a shift computed by the two private helpers, then a rotation and scaling into the
 * returned coordinates; otherwise the input comes straight back. The helpers are static and the
 * class keeps no state, so one instance can be reused for any number of points.
 */
package com.symetia.ceibaii.utils;

import com.symetia.ceibaii.version.VersionHolder;
import com.symetia.rmmapdemo.entity.RMGPSPoint;

/**
 * Turns device GPS positions (WGS-84) into the coordinates of the map. Flavors whose map needs the
 * offset (IMap.isNeedOffset) get Baidu's BD-09 coordinates, through the GCJ-02 offset used by
 * maps of China; the other flavors get the position unchanged.
 */
public class MapDealUtils {
    /**
     * Used with EE to build the two radii that turn the helpers' shifts into degrees of latitude
     * and of longitude.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public RMGPSPoint transBdGps(double latitude, double longitude) {
        if (!VersionHolder.INSTANCE.getMap().isNeedOffset()) {
            return new RMGPSPoint(latitude, longitude);
        }
        // WGS-84 to GCJ-02
        double dLat = transformLat(longitude - 105.0, latitude - 35.0);
        double dLng = transformLng(longitude - 105.0, latitude - 35.0);
        double radLat = latitude / 180.0 * Math.PI;
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // At the equator sin(radLat) is 0, so magic and sqrtMagic are 1 and the latitude shift
        // becomes dLat * 180 / (A * (1 - EE) * PI).
        double gcjLat = latitude + dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI);
        double gcjLng = longitude + dLng * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        // GCJ-02 to BD-09
        double z = Math.sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * Math.sin(gcjLat * X_PI);
        double theta = Math.atan2(gcjLat, gcjLng) + 0.000003 * Math.cos(gcjLng * X_PI);
        return new RMGPSPoint(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }
}
