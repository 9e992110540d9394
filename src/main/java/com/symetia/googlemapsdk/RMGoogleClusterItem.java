/*
 * Represents one cluster on the map: a LatLng bound covering a fixed pixel square around a
 * vehicle's current screen position. It also holds vehicle data keyed by name, a map of
 * unclustered markers and the marker drawn for the cluster.
 */
package com.symetia.googlemapsdk;

import android.content.Context;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.symetia.rmmapdemo.entity.RMGPSData;

import java.util.HashMap;

public class RMGoogleClusterItem {

	/** The bound. */
	private LatLngBounds bound;

	/** The data map. */
	private HashMap<String, RMGPSData> dataMap = new HashMap<String, RMGPSData>();
	private HashMap<String, Marker> noClusterMap = new HashMap<String, Marker>();

	/** The m marker. */
	private Marker mMarker;

	public RMGoogleClusterItem(Context mContext, Projection projection,
			RMGPSData data, int size) {
		// Projects the vehicle to screen pixels, takes corners size pixels away on each axis and
		// maps them back to LatLng; for point (500, 300) and size 40 the corners are (460, 340)
		// and (540, 260), so the bound depends on the zoom at construction.
		LatLng position = new LatLng(data.mRMGPSPoint.latitude,
				data.mRMGPSPoint.longitude);
		Point point = projection.toScreenLocation(position);
		Point point0 = new Point(point.x - size, point.y + size);
		Point point1 = new Point(point.x + size, point.y - size);
		bound = new LatLngBounds.Builder()
				.include(projection.fromScreenLocation(point0))
				.include(projection.fromScreenLocation(point1)).build();
		// Seeds the data map with the vehicle that created this cluster, keyed by its vehicle
		// name.
		dataMap.put(data.mVehicleName, data);
	}

	/**
	 * Leaves bound and marker null and both maps empty.
	 */
	public RMGoogleClusterItem() {

	}

	public HashMap<String, RMGPSData> getDataMap() {
		return dataMap;
	}

	public HashMap<String, Marker> getNoClusterMap() {
		return noClusterMap;
	}

	public Marker getMarker() {
		return mMarker;
	}

	public void setMarker(Marker marker) {
		this.mMarker = marker;
	}

	public LatLngBounds getBound() {
		return bound;
	}
}
