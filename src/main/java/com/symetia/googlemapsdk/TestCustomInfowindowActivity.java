/*
 * Demonstrates a custom popup view laid over a MapView and kept anchored to a clicked marker.
 * onCreate inflates the popup, registers a one-shot layout listener that measures it, and adds it
 * as a child of the MapView. onMapReady installs the map listeners, starts a main-thread handler
 * that repositions the popup every 16 ms and adds one marker. A marker click records the tracked
 * position and shows the popup there, and a map click hides it. The lifecycle methods forward to
 * the MapView and stop or restart the repositioning loop.
 */
package com.symetia.googlemapsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.symetia.rmmapdemo.R;

public class TestCustomInfowindowActivity extends AppCompatActivity implements View.OnClickListener,
        OnMapReadyCallback, GoogleMap.InfoWindowAdapter, GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapClickListener, GoogleMap.OnInfoWindowClickListener {
    /**
     * Position of the single demo marker added in onMapReady.
     */
    private static final LatLng SYDNEY = new LatLng(-33.87365, 151.20689);

    private GoogleMap mGoogleMap = null;
    private MapView mMapView;
    private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
    private int popupXOffset;
    private int popupYOffset;
    /**
     * Extra upward shift in pixels to clear the marker icon, applied together with a further 30
     * pixels.
     */
    private int markerHeight = 60;
    /**
     * Set by a marker click; the repositioning loop follows it while the popup is visible.
     */
    private LatLng trackedPosition;
    private android.widget.FrameLayout.LayoutParams mOverlayLayoutParams = new android.widget.FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    private View mInfoWindowContainer;
    private Handler mMapHandler;
    private Runnable positionUpdaterRunnable;
    private ViewTreeObserver.OnGlobalLayoutListener mInfoWindowLayoutListener;

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basic_demo);
        mMapView = (MapView) findViewById(R.id.googlemap);
        // The MapView must receive onCreate before getMapAsync and before any other forwarded
        // lifecycle call.
        mMapView.onCreate(savedInstanceState);

        mMapView.getMapAsync(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so its layout comes from the params passed to addView below.
        mInfoWindowContainer = inflater.inflate(R.layout.vehicle_infowindow_marker, null);
        Button parsePostion = (Button) mInfoWindowContainer.findViewById(R.id.parse_positon_btn);
        parsePostion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A duration of 0 is the value of Toast.LENGTH_SHORT.
                Toast.makeText(TestCustomInfowindowActivity.this, "xxxx", 0).show();
            }
        });
        mInfoWindowLayoutListener = new InfoWindowLayoutListener();
        // Registered before the view is attached, so it fires on the first layout pass, once the
        // popup has been measured.
        mInfoWindowContainer.getViewTreeObserver().addOnGlobalLayoutListener(mInfoWindowLayoutListener);

        // Added as a child of the MapView with the shared params, so its margins place it in map
        // pixel coordinates.
        mMapView.addView(mInfoWindowContainer, mOverlayLayoutParams);
        Log.e("demotag", "onCreate()");

    }

    /**
     * 点击地图的标注信息
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Every path returns true, which suppresses the map's default info window and camera move
        // for markers.
        if (marker != null) {
            LatLng latLng = marker.getPosition();
            trackedPosition = marker.getPosition();
            if (latLng != null) {
                Point targetPoint = mGoogleMap.getProjection().toScreenLocation(latLng);
                // Same placement as the updater: an anchor at (300, 500) with 100 and 80 offsets
                // gives left 200 and top 500 - 80 - 60 - 30 = 330.
                mOverlayLayoutParams.leftMargin = targetPoint.x
                        - popupXOffset;
                mOverlayLayoutParams.topMargin = targetPoint.y
                        - popupYOffset - markerHeight - 30;
                mInfoWindowContainer.setLayoutParams(mOverlayLayoutParams);

                if (mInfoWindowContainer != null) {
                    mInfoWindowContainer.setVisibility(View.VISIBLE);
                }
            }
        }
        return true;
    }

    /**
     * 点击标注信息窗口，会触发事件
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        Toast.makeText(this, "Info window", Toast.LENGTH_SHORT).show();
    }

    /**
     * 点击地图
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (mInfoWindowContainer != null && mInfoWindowContainer.getVisibility() == View.VISIBLE) {
            // INVISIBLE keeps the view attached, and the updater skips any popup that is not
            // VISIBLE.
            mInfoWindowContainer.setVisibility(View.INVISIBLE);
        }
    }

    // 标注显示的信息框（自定义）
    @Override
    public View getInfoContents(Marker marker) {
        // Returning null from both adapter methods leaves the map's default info window in use.
        return null;
    }

    // 标注显示的信息框（自定义）
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("demotag", "onResume()");
        mMapView.onResume();
        // The handler exists only after onMapReady, so a resume before that does nothing; removing
        // callbacks before posting keeps a single copy of the self-rescheduling runnable.
        if (mMapHandler != null) {
            mMapHandler.removeCallbacks(positionUpdaterRunnable);
            mMapHandler.post(positionUpdaterRunnable);
        }
    }

    /**
     * onPause
     */
    @Override
    public void onPause() {
        if (mMapHandler != null) {
            // Stops the repositioning loop while the activity is paused.
            mMapHandler.removeCallbacks(positionUpdaterRunnable);
        }
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mMapHandler != null) {
            mMapHandler.removeCallbacks(positionUpdaterRunnable);
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        mGoogleMap = map;
        mGoogleMap.setInfoWindowAdapter(this);
        mGoogleMap.setOnInfoWindowClickListener(this);
        mGoogleMap.setOnMapClickListener(this);
        mGoogleMap.setOnMarkerClickListener(this);
        // Bound to the main looper, so the runnable changes view layout on the UI thread.
        mMapHandler = new Handler(Looper.getMainLooper());
        positionUpdaterRunnable = new PositionUpdaterRunnable();
        // The loop starts as soon as the map is ready, before any marker has been clicked.
        mMapHandler.post(positionUpdaterRunnable);
        MarkerOptions m = new MarkerOptions().position(SYDNEY).title("Brisbane").snippet("Population: 2,074,200")
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_launcher));
        mGoogleMap.addMarker(m);
    }

    @Override
    public void onClick(View view) {
    }

    private class PositionUpdaterRunnable implements Runnable {
        private int lastXPosition = Integer.MIN_VALUE;
        private int lastYPosition = Integer.MIN_VALUE;

        @Override
        public void run() {
            // Reschedules first, so the early return below still keeps the loop alive until
            // removeCallbacks is called.
            mMapHandler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
            if (trackedPosition != null
                    && mInfoWindowContainer.getVisibility() == View.VISIBLE) {
                Point targetPoint = mGoogleMap.getProjection().toScreenLocation(
                        trackedPosition);
                // Starting from Integer.MIN_VALUE forces the first placement; afterwards an
                // unchanged screen point skips the relayout.
                if (lastXPosition == targetPoint.x
                        && lastYPosition == targetPoint.y) {
                    // nothing was changed
                    return;
                }
                mOverlayLayoutParams.leftMargin = targetPoint.x
                        - popupXOffset;
                mOverlayLayoutParams.topMargin = targetPoint.y
                        - popupYOffset - markerHeight - 30;
                mInfoWindowContainer.setLayoutParams(mOverlayLayoutParams);

                // Stored only after a layout is applied, so the next pass compares against the
                // last drawn position.
                lastXPosition = targetPoint.x;
                lastYPosition = targetPoint.y;
            }
        }
    }

    private class InfoWindowLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        @SuppressLint("NewApi")
        @Override
        public void onGlobalLayout() {
            // Removing itself makes the offsets a one-time measurement of the popup's first
            // layout.
            mInfoWindowContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            // Half the width centres the popup on the anchor, and the full height lifts it so it
            // sits above the anchor.
            popupXOffset = mInfoWindowContainer.getMeasuredWidth() / 2;
            popupYOffset = mInfoWindowContainer.getMeasuredHeight();
            Log.e("demotag", "onGlobalLayout()" + popupXOffset + "--" + popupYOffset);
        }
    }
}
