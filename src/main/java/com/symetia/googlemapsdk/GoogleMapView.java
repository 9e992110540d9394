/*
 * Wraps a Google Maps MapView inside an RmMapView container. It forwards lifecycle calls to that
 * MapView and turns map events into the RmMapView listener callbacks. initView must run first to
 * create the MapView. onCreate then passes the saved state and requests the map asynchronously.
 * onMapReady stores the GoogleMap and its UiSettings, installs the event listeners and only then
 * notifies the ready listener. The base-info and track-info helpers are created lazily and keep a
 * reference to this view, and touch interception detects double taps from the time between
 * successive presses.
 */
package com.symetia.googlemapsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.symetia.rmmapdemo.api.BaseInfoMap;
import com.symetia.rmmapdemo.api.RmMapView;
import com.symetia.rmmapdemo.api.TrackInfoMap;

import java.util.Set;

/**
 * The Class GoogleMapView.
 */
public class GoogleMapView extends RmMapView implements OnMapReadyCallback {

	/** The tag. */
	private static final String TAG = GoogleMapView.class.getSimpleName();

	/** The context. */
	public Context mContext;

	/** The google map. */
	private GoogleMap mGoogleMap;

	/** The ui settings. */
	private UiSettings mUiSettings;

	/** The map view. */
	private MapView mMapView;

	/** The last touch time. */
	private long lastTouchTime;

	/**
	 * The Constant DOUBLE_CLICK_TIME.
	 */
	private static final long DOUBLE_CLICK_TIME = 750;

	/** The bound. 地图显示范围. */
	private LatLngBounds bound;

	/** The current zoom level. */
	public float mZoom;

	/** The is init. */
	private static boolean isInit = false;

	/**
	 * Created lazily by getBaseInfoMapUtil; the marker and map click handlers skip their helper
	 * work while it is still null.
	 */
	private BaseMapGoogleUtil mBaseMapGoogleUtil;

	private TrackMapGoogleUtil mTrackMapGoogleUtil;

	private Handler mMapHandler;
	/**
	 * Milliseconds between repositioning passes of PositionUpdaterRunnable; 16 ms gives roughly 60
	 * passes per second.
	 */
	private static final int POPUP_POSITION_REFRESH_INTERVAL = 16;
	/**
	 * Half the measured popup width, so the popup is centred horizontally on its anchor point.
	 */
	private int popupXOffset;
	/**
	 * Full measured popup height, so the popup's bottom edge sits above the anchor rather than
	 * covering it.
	 */
	private int popupYOffset;
	/**
	 * Extra upward shift in pixels to clear the marker icon; the top margin also subtracts a
	 * further 30 pixels on top of this.
	 */
	private int markerHeight = 60;
	/**
	 * Map position the popup follows; while it is null the updater leaves the popup where it is.
	 */
	private LatLng sourcePosition;
	/**
	 * One params object is reused for every reposition, and only its left and top margins change.
	 */
	private android.widget.FrameLayout.LayoutParams mOverlayLayoutParams = new android.widget.FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
	private View mInfoWindowContainer;
	private Runnable positionUpdaterRunnable;
	private ViewTreeObserver.OnGlobalLayoutListener mInfoWindowLayoutListener;

	public GoogleMapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
	}

	/**
	 * Instantiates a new google map view.
	 *
	 * @param context
	 *            the context
	 */
	public GoogleMapView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Instantiates a new google map view.
	 *
	 * @param context
	 *            the context
	 * @param attrs
	 *            the attrs
	 */
	public GoogleMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Only observes presses and then returns the superclass result, so the MapView child still
	 * receives the gesture.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Two presses less than 750 ms apart count as a double tap, for example presses at
			// 1000 and 1500 ms give 500 < 750; resetting lastTouchTime to -1 makes the next gap
			// huge, so a third quick press starts a new pair instead of firing again.
			long now = System.currentTimeMillis();
			long duration = now - lastTouchTime;
			if (duration < DOUBLE_CLICK_TIME) {
				Log.d(TAG, "double");
				lastTouchTime = -1;
				if (mOnMyMapDoubleClickListener != null) {
					mOnMyMapDoubleClickListener.onMyMapDoubleClick();
				}
			} else {
				Log.d(TAG, "single");
				lastTouchTime = now;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public void initView(Context context) {
		// isInit is static, so MapsInitializer runs once per process across all instances, and it
		// is given the application context.
		if (!isInit) {
			MapsInitializer.initialize(context.getApplicationContext());
			isInit = true;
		}

		// The MapView exists only after this call, so initView must precede onCreate and every
		// other forwarded lifecycle call.
		mMapView = new MapView(context);

		this.addView(mMapView);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mMapView.onCreate(savedInstanceState);
		setUpMapIfNeeded();
	}

	/**
	 * Sets the up map if needed.
	 */
	public void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mGoogleMap == null) {
			// getMapAsync delivers onMapReady later; until then mGoogleMap and mUiSettings stay
			// null.
			mMapView.getMapAsync(this);
		}
	}

	/**
	 * Sets the google map listener.
	 */
	public void setGoogleMapListener() {

		// Reached only from onMapReady, after mGoogleMap and mUiSettings have been assigned.
		mUiSettings.setZoomControlsEnabled(false);

		mGoogleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

			@Override
			public void onCameraIdle() {

				Log.d("", "");

			}
		});

		mGoogleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition position) {

				Log.d("", "");
			}
		});

		// Every camera move is forwarded to onMapStatusChangeListener; the idle and change
		// listeners above only log.
		mGoogleMap.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {

			@Override
			public void onCameraMove() {
				if (onMapStatusChangeListener == null) {
					return;
				}
				onMapStatusChangeListener.onMapStatusChange();
			}
		});

		mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				String vehicleName = "";
				// The marker title is read as a numeric type code, with a null title counting as
				// type 1; only type 1 markers go on to the vehicle lookup, and a non-numeric title
				// makes parseInt throw NumberFormatException.
				int type=Integer.parseInt(marker.getTitle()==null? "1":marker.getTitle());
				if (marker == null || type!= 1 || mOnMyMarkerClickListener == null
						|| mBaseMapGoogleUtil == null
						|| mBaseMapGoogleUtil.allVehicleNameMarker.isEmpty()) {
					// Returning true consumes the click, so the map's default marker behaviour
					// does not run.
					return true;
				}
				Set<String> keySet = mBaseMapGoogleUtil.allVehicleNameMarker
						.keySet();
				// Scans every entry and matches by toString text; if several entries match, the
				// last key visited wins.
				for (String key : keySet) {
					Marker value = mBaseMapGoogleUtil.allVehicleNameMarker
							.get(key);
					if (value.toString().equalsIgnoreCase(marker.toString())) {
						vehicleName = key;
					}
				}
				// A clicked marker with no vehicle entry is removed from the map.
				if (TextUtils.isEmpty(vehicleName)) {
					marker.remove();
					postInvalidate();
				}

				if (!"".equals(vehicleName)) {
					// The matched vehicle name keys the source data passed to the click listener.
					mOnMyMarkerClickListener
							.onMyMarkerClick(mBaseMapGoogleUtil.allSourceDataHashMap
									.get(vehicleName));
				}
				return true;
			}
		});
		mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if(mBaseMapGoogleUtil != null){
					// A tap on empty map hides the helper's info window before the touch listener
					// is notified.
					mBaseMapGoogleUtil.hideInfoWindow();
				}
				if(mOnMyMapTouchListener != null){
					mOnMyMapTouchListener.onMyMapTouch();
				}
			}
		});
		this.mInfoWindowLayoutListener = new InfoWindowLayoutListener();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		Log.e(TAG, System.currentTimeMillis() + "");
		// The map and settings are stored before the listeners are installed and before the ready
		// callback, so a listener can call getGoogleMap.
		mGoogleMap = googleMap;
		mUiSettings = mGoogleMap.getUiSettings();
		setGoogleMapListener();
		if (mOnMyMapReadyListener != null) {
			mOnMyMapReadyListener.onMyMapReady();
		}
	}

	@Override
	public void onPause() {
		if (mMapView == null) {
			return;
		}
		mMapView.onPause();
	}

	@Override
	public void onResume() {
		if (mMapView == null) {
			return;
		}
		mMapView.onResume();
	}

	@Override
	public void onDestroy() {
		if (mMapView == null) {
			return;
		}
		mMapView.onDestroy();
		// After destroy, the null MapView makes later onPause, onResume and onDestroy calls return
		// early.
		mMapView = null;
	}

	@Override
	public BaseInfoMap getBaseInfoMapUtil() {
		if (mBaseMapGoogleUtil == null) {
			// Created on first request; later calls return the same instance.
			mBaseMapGoogleUtil = new BaseMapGoogleUtil(mContext, this);
		}

		return mBaseMapGoogleUtil;
	}

	@Override
	public TrackInfoMap getTrackInfoMapUtil() {
		if (mTrackMapGoogleUtil == null) {
			mTrackMapGoogleUtil = new TrackMapGoogleUtil(mContext, this);
		}

		return mTrackMapGoogleUtil;
	}

	public MapView getGoogleMapView() {
		return mMapView;
	}

	public GoogleMap getGoogleMap() {
		return mGoogleMap;
	}

	/**
	 * 获取当前地图显示等级.
	 *
	 * @return the zoom
	 */
	public float getZoom() {
		// This class never computes the zoom itself; it returns whatever value mZoom holds.
		return mZoom;
	}

	/**
	 *
	 * 功能描述: <br>
	 * 获取地图显示范围
	 *
	 * @return
	 *
	 */
	public LatLngBounds getBound() {
		if (mGoogleMap != null) {
			// Recomputed from the visible region whenever the map is ready; otherwise the last
			// stored bound is returned, which is null if none was ever read.
			bound = mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
		}
		return bound;
	}

	private class PositionUpdaterRunnable implements Runnable {
		private int lastXPosition = Integer.MIN_VALUE;
		private int lastYPosition = Integer.MIN_VALUE;

		@Override
		public void run() {
			// Reschedules itself before any check, so the loop keeps running after early returns
			// until its callbacks are removed.
			mMapHandler.postDelayed(this, POPUP_POSITION_REFRESH_INTERVAL);
			if (sourcePosition != null
					&& mInfoWindowContainer.getVisibility() == View.VISIBLE) {
				Point targetPoint = mGoogleMap.getProjection().toScreenLocation(
						sourcePosition);
				// Both fields start at Integer.MIN_VALUE, so the first pass always places the
				// popup; later passes relayout only when the screen point moved.
				if (lastXPosition == targetPoint.x
						&& lastYPosition == targetPoint.y) {
					// nothing was changed
					return;
				}
				// With the anchor at (400, 800) and a 200 by 100 popup, the offsets are 100 and
				// 100, giving left 300 and top 800 - 100 - 60 - 30 = 610.
				mOverlayLayoutParams.leftMargin = targetPoint.x
						- popupXOffset;
				mOverlayLayoutParams.topMargin = targetPoint.y
						- popupYOffset - markerHeight - 30;
				mInfoWindowContainer.setLayoutParams(mOverlayLayoutParams);

				lastXPosition = targetPoint.x;
				lastYPosition = targetPoint.y;
			}
		}
	}

	private class InfoWindowLayoutListener implements
			ViewTreeObserver.OnGlobalLayoutListener {
		@SuppressLint("NewApi")
		@Override
		public void onGlobalLayout() {
			// Removing itself makes the measurement a one-time step, so later size changes of the
			// container do not update the offsets.
			mInfoWindowContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			popupXOffset = mInfoWindowContainer.getMeasuredWidth()  / 2;
			popupYOffset = mInfoWindowContainer.getMeasuredHeight();
			Log.e(TAG, "onGlobalLayout()" + popupXOffset + "--" + popupYOffset);
		}
	}
}
