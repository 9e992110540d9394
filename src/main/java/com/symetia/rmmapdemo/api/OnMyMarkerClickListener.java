package com.symetia.rmmapdemo.api;

import com.symetia.rmmapdemo.entity.RMGPSData;

/**
 * Told when a vehicle marker on the map is tapped.
 */
public interface OnMyMarkerClickListener {

    /**
     * @param data the data of the tapped vehicle
     */
    void onMyMarkerClick(RMGPSData data);
}
