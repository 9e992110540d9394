package com.symetia.rmmapdemo.api;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A map as a view. Each map library has its own subclass; the subclass builds its map in
 * initView, which every constructor calls, so the map exists before onCreate. The lifecycle
 * methods are forwarded by the hosting activity or fragment.
 */
public abstract class RmMapView extends FrameLayout {

    /** Cluster radius in dp: vehicles closer than this on screen are drawn as one cluster. */
    public static int distance = 40;

    protected OnMyMarkerClickListener mOnMyMarkerClickListener;

    protected OnMyMapTouchListener mOnMyMapTouchListener;

    protected OnMyMapReadyListener mOnMyMapReadyListener;

    protected onMapStatusChangeListener onMapStatusChangeListener;

    protected OnMyMapDoubleClickListener mOnMyMapDoubleClickListener;

    public RmMapView(Context context) {
        super(context);
        initView(context);
    }

    public RmMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RmMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Builds the map view and adds it to this layout. Called from the constructors.
     */
    public abstract void initView(Context context);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onDestroy();

    /**
     * @return the helper for markers, overlays, camera and info windows of this map
     */
    public abstract BaseInfoMap getBaseInfoMapUtil();

    /**
     * @return the helper for tracks and their playback on this map
     */
    public abstract TrackInfoMap getTrackInfoMapUtil();

    public void setOnMyMarkerClickListener(OnMyMarkerClickListener listener) {
        this.mOnMyMarkerClickListener = listener;
    }

    public void setOnMyMapTouchListener(OnMyMapTouchListener listener) {
        this.mOnMyMapTouchListener = listener;
    }

    public void setOnMapReadyListener(OnMyMapReadyListener listener) {
        this.mOnMyMapReadyListener = listener;
    }

    public void setOnMapStatusChangeListener(onMapStatusChangeListener listener) {
        this.onMapStatusChangeListener = listener;
    }

    /**
     * @param listener the listener, or null to stop reporting double clicks
     */
    public void setOnDoubleListener(OnMyMapDoubleClickListener listener) {
        this.mOnMyMapDoubleClickListener = listener;
    }

    /**
     * Told when the map itself (not a marker) is tapped.
     */
    public interface OnMyMapTouchListener {
        void onMyMapTouch();
    }

    /**
     * Told once the map is ready for markers and camera moves.
     */
    public interface OnMyMapReadyListener {
        void onMyMapReady();
    }

    /**
     * Told while the camera moves.
     */
    public interface onMapStatusChangeListener {
        void onMapStatusChange();
    }

    /**
     * Told when the map is tapped twice in quick succession.
     */
    public interface OnMyMapDoubleClickListener {
        void onMyMapDoubleClick();
    }
}
