package com.symetia.ceibaii.utils;

import android.content.Context;

import com.symetia.googlemapsdk.GoogleMapView;
import com.symetia.rmmapdemo.api.RmMapView;

/**
 * Makes the map view of the app. The map is Google's, the one map implementation the app has.
 */
public class MapManager {

    public RmMapView getRmMapView(Context context) {
        return new GoogleMapView(context);
    }
}
