package com.symetia.rmmapdemo.api;

import com.symetia.rmmapdemo.entity.RMGPSData;
import com.symetia.rmmapdemo.entity.RMGPSPoint;
import com.symetia.rmmapdemo.entity.RMTrack;

/**
 * Tracks of one map and their playback: a moving vehicle marker that walks the points of a
 * prepared track. Each map library has its own subclass, got from
 * {@link RmMapView#getTrackInfoMapUtil()}. Times are seconds of the day.
 */
public abstract class TrackInfoMap {

    /** Told when a mark set by {@link #setMarker(RMGPSPoint, int)} or the map is tapped. */
    protected OnMyMarkerClickListener onMarkerClickListener;

    /** Told with the point the playing vehicle has reached. */
    protected OnUpdateTrackTimeListener onUpdateTrackTimeListener;

    /** Told with the index of the point the playing vehicle has reached. */
    protected Callback callback;

    public void setOnMarkerClickListener(OnMyMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * @param listener the listener, or null to stop the reports
     */
    public void setOnUpdateTrackTimeListener(OnUpdateTrackTimeListener listener) {
        this.onUpdateTrackTimeListener = listener;
    }

    /**
     * Draws the whole track as one line; a track id already added is ignored.
     */
    public abstract void addTrack(RMTrack track);

    public abstract void addRealTimeTrack(RMTrack track);

    public abstract void removeRealTimeTrack(int trackId);

    public abstract void addRealTimeRMGPSData(int vehicleId, RMGPSData gpsData);

    /**
     * Puts a fixed mark with the given drawable at the point.
     */
    public abstract void setMarker(RMGPSPoint rmgpsPoint, int resId);

    public abstract void removeTrack(int trackId);

    public abstract void showOrHidenTrack(int trackId, boolean isShow);

    /**
     * Puts the vehicle marker at the first point of a track.
     *
     * @param objects [0] the track id, [1] true when only GPS plays (the track keeps its own time)
     */
    public abstract void prepare(Object... objects);

    public abstract void play(int playTime);

    public abstract void seekTrack(int playTime, boolean isPaused);

    public abstract void pause(int vehicleId, boolean isPaused);

    /**
     * @param timeInterval milliseconds between two points
     */
    public abstract void setSpeed(int vehicleId, int timeInterval, boolean isSeekTrack);

    public abstract void stop(int vehicleId);

    public abstract void setpTrackProcess(int trackId, int progress);

    public abstract void playTrack(int trackId, int currentIndex);

    /**
     * Told with the point the playing vehicle has reached.
     */
    public interface OnUpdateTrackTimeListener {
        void onUpdateTrackTime(RMGPSData data);
    }

    /**
     * Told with the index of the point the playing vehicle has reached.
     */
    public interface Callback {
        void callback(int index);
    }
}
