package com.symetia.rmmapdemo.api;

import android.view.View;

import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMMarkData;

import java.util.List;

/**
 * Vehicles, marks, overlays, camera and info windows of one map. Each map library has its own
 * subclass, got from {@link RmMapView#getBaseInfoMapUtil()}.
 */
public abstract class BaseInfoMap {

    /** Told after a vehicle icon has been put on the map. */
    protected OnBaseInfoListener onBaseInfoListener;

    public void setOnBaseInfoListener(OnBaseInfoListener listener) {
        this.onBaseInfoListener = listener;
    }

    public abstract void setMapCenter(double latitude, double longitude);

    public abstract void setMapZoomLevel(float zoomLevel);

    /**
     * Adds vehicles, grouped into clusters where they lie close together on screen.
     */
    public abstract List<String> addVehicleGPSOnMap(List<RMGPSData> gpsDatas);

    public abstract void updateVehicleGPS(String vehicleName, RMGPSData gpsData);

    public abstract void updateVehicleGPS(List<RMGPSData> gpsDatas);

    public abstract void removeVehicle(String vehicleName);

    /**
     * Takes the marker of a vehicle added by {@link #addMarkIconToMap(View, RMGPSData, boolean)}
     * off the map.
     */
    public abstract void removeVehicleFromMap(String vehicleName);

    public abstract RMGPSData queryGPSDataByVehicleName(String vehicleName);

    /**
     * While locked, the vehicle is kept in the map centre as its position changes.
     */
    public abstract void lockVehicleByName(String vehicleName, boolean isLock);

    public abstract void setVehicleToMapCenter(String vehicleName);

    /**
     * @param mapType 1 normal, 2 satellite, 3 none
     */
    public abstract void setMapDrawType(int mapType);

    /**
     * Puts fixed marks, each with the location icon.
     */
    public abstract void addMarkIconToMap(List<RMMarkData> datas);

    /**
     * Draws a vehicle with the given view as its icon, keyed by its vehicle id.
     *
     * @param isRefresh true adds a new marker even when the vehicle has one already
     */
    public abstract void addMarkIconToMap(View mapView, RMGPSData gpsData, boolean isRefresh);

    public abstract void removeMarkIconFromMap(List<Integer> ids);

    public abstract RMGPSPoint getMapCenter();

    /**
     * @return the south-west and the north-east corner of the visible area
     */
    public abstract List<RMGPSPoint> getMapRange();

    public abstract int getMapZoomLevel();

    public abstract void setMyLocationEnabled(boolean enabled);

    /**
     * Draws the selection ring with the vehicle name over a vehicle, one per device id.
     *
     * @param drawable the ring drawable
     */
    public abstract void addOverlay(String deviceId, String vehicleName, int drawable, RMGPSPoint gpsData);

    public abstract void removeOverlay(String deviceId);

    public abstract Object getBounds();

    public abstract float getMaxZoomLevel();

    public abstract float getMinZoomLevel();

    public abstract Object getProjection();

    public abstract void setAllGesturesEnabled(boolean gesturesEnabled);

    /**
     * Shows a view over the map just above the given point.
     */
    public abstract void showInfoWindow(View infoWindow, RMGPSPoint gpsData);

    public abstract void showZoomControls(boolean enabled);

    public abstract void hideInfoWindow();

    public abstract void hideMapView();

    public abstract void showMapView();

    /**
     * Draws the vehicle above all others.
     */
    public abstract void peakInMap(String vehicleName);

    /**
     * Told after a vehicle icon has been put on the map.
     */
    public interface OnBaseInfoListener {
        void onRefreshData(String vehicleId, RMGPSPoint point);
    }
}
