/*
 * Keeps the markers, lines and camera in memory and paints them itself on a flat background, with
 * no map tiles, no camera animation and no device location.
 */
package com.google.android.gms.maps;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Maps' GoogleMap (the Maps SDK draws through Google Play services, which is
 * absent here). It keeps the markers, lines, camera and listeners, and its {@link MapView} draws
 * them on a plain background in the {@link Projection}: the lines, then each marker's icon by
 * z-index, then the info window of a marker whose click was not consumed. A tap on a marker goes
 * to the marker click listener, a tap on the info window to the info window click listener,
 * another tap to the map click listener; a drag pans the camera. Camera listeners are told on the
 * main thread after each camera change.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnMarkerClickListener {
        /** @return true when the click is consumed, so no info window is shown */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        /** @return the whole window, or null for the default frame around getInfoContents */
        View getInfoWindow(Marker marker);

        /** @return the window contents, or null for the marker's title and snippet */
        View getInfoContents(Marker marker);
    }

    private final MapView mMapView;
    private final Runnable mRedraw;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new CopyOnWriteArrayList<Marker>();
    private final List<Polyline> mPolylines = new CopyOnWriteArrayList<Polyline>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private volatile int mMapType = MAP_TYPE_NORMAL;
    private Marker mInfoWindowMarker;

    private OnCameraIdleListener mOnCameraIdleListener;
    private OnCameraChangeListener mOnCameraChangeListener;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnMarkerClickListener mOnMarkerClickListener;
    private OnMapClickListener mOnMapClickListener;
    private OnInfoWindowClickListener mOnInfoWindowClickListener;
    private InfoWindowAdapter mInfoWindowAdapter;

    GoogleMap(MapView mapView) {
        mMapView = mapView;
        mRedraw = mapView::postInvalidate;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mOnCameraChangeListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mOnMarkerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mOnInfoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(mCamera, mMapView.getResources().getDisplayMetrics().density,
                mMapView.getWidth(), mMapView.getHeight());
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    /** Moves the camera at once (there is no animation) and tells the camera listeners. */
    public void animateCamera(CameraUpdate update) {
        CameraPosition position = update.applyTo(mCamera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
        mCamera = new CameraPosition(position.target == null ? mCamera.target : position.target, zoom);
        mRedraw.run();
        notifyCamera(true);
    }

    /**
     * Always 21 here, whereas the Google Maps class reports a maximum that depends on the map type
     * and the camera's position.
     */
    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
        mRedraw.run();
    }

    public void setMyLocationEnabled(boolean enabled) {
        // There is no location fix here, so there is no position of this device to draw.
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mRedraw);
        mMarkers.add(marker);
        mRedraw.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, mRedraw);
        mPolylines.add(polyline);
        mRedraw.run();
        return polyline;
    }

    private void notifyCamera(final boolean idle) {
        final CameraPosition position = mCamera;
        mMainHandler.post(() -> {
            if (mOnCameraMoveListener != null) {
                mOnCameraMoveListener.onCameraMove();
            }
            if (mOnCameraChangeListener != null) {
                mOnCameraChangeListener.onCameraChange(position);
            }
            if (idle && mOnCameraIdleListener != null) {
                mOnCameraIdleListener.onCameraIdle();
            }
        });
    }

    /** Drops the removed markers and lines; returns the markers from bottom to top. */
    private List<Marker> markersByZIndex() {
        for (Marker marker : mMarkers) {
            if (marker.isRemoved()) {
                mMarkers.remove(marker);
            }
        }
        for (Polyline polyline : mPolylines) {
            if (polyline.isRemoved()) {
                mPolylines.remove(polyline);
            }
        }
        List<Marker> markers = new ArrayList<Marker>(mMarkers);
        Collections.sort(markers, Comparator.comparingDouble(Marker::getZIndex));
        return markers;
    }

    /** @return where the marker's icon is drawn, or null when it has no position */
    private Rect markerRect(Marker marker, Projection projection, Resources resources) {
        if (marker.getPosition() == null) {
            return null;
        }
        Point point = projection.toScreenLocation(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(resources);
        int width = icon == null ? dp(16) : icon.getWidth();
        int height = icon == null ? dp(16) : icon.getHeight();
        int left = point.x - Math.round(marker.getAnchorU() * width);
        int top = point.y - Math.round(marker.getAnchorV() * height);
        return new Rect(left, top, left + width, top + height);
    }

    private int dp(float value) {
        return Math.round(value * mMapView.getResources().getDisplayMetrics().density);
    }

    void draw(Canvas canvas) {
        Resources resources = mMapView.getResources();
        Projection projection = getProjection();
        List<Marker> markers = markersByZIndex();
        // Normal and satellite maps fill one flat colour instead of drawing map tiles, and
        // MAP_TYPE_NONE leaves the canvas as it is.
        if (mMapType == MAP_TYPE_NORMAL) {
            canvas.drawColor(0xffeae6df);
        } else if (mMapType == MAP_TYPE_SATELLITE) {
            canvas.drawColor(0xff3e4b3c);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        for (Polyline polyline : mPolylines) {
            if (!polyline.isVisible() || polyline.getPoints().size() < 2) {
                continue;
            }
            Path path = new Path();
            for (LatLng latLng : polyline.getPoints()) {
                Point point = projection.toScreenLocation(latLng);
                if (path.isEmpty()) {
                    path.moveTo(point.x, point.y);
                } else {
                    path.lineTo(point.x, point.y);
                }
            }
            mPaint.setColor(polyline.getColor());
            mPaint.setStrokeWidth(polyline.getWidth());
            canvas.drawPath(path, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Marker marker : markers) {
            Rect rect = markerRect(marker, projection, resources);
            if (rect == null) {
                continue;
            }
            Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(resources);
            if (icon != null) {
                canvas.drawBitmap(icon, rect.left, rect.top, null);
            } else {
                // A marker without an icon is drawn as a red circle 16 dp across, where Google
                // Maps draws its default pin.
                mPaint.setColor(0xffe53935);
                canvas.drawCircle(rect.exactCenterX(), rect.exactCenterY(), rect.width() / 2f, mPaint);
            }
        }
        drawInfoWindow(canvas, projection, resources);
        mPaint.setColor(0xff555555);
        mPaint.setTextSize(dp(10));
        CameraPosition camera = mCamera;
        // Every frame ends with a caption showing the camera's target and zoom, which Google Maps
        // does not draw.
        canvas.drawText(String.format(Locale.US, "map stand-in %.5f, %.5f z%.1f", camera.target.latitude,
                camera.target.longitude, camera.zoom), dp(4), mMapView.getHeight() - dp(4), mPaint);
    }

    /** @return the adapter's view for the marker's info window, or null for its title and snippet */
    private View infoWindowView(Marker marker) {
        if (mInfoWindowAdapter == null) {
            return null;
        }
        View view = mInfoWindowAdapter.getInfoWindow(marker);
        if (view == null) {
            // A view from getInfoContents is drawn bare here, while Google Maps wraps it in its
            // default info window frame.
            view = mInfoWindowAdapter.getInfoContents(marker);
        }
        if (view != null) {
            int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(unspecified, unspecified);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        return view;
    }

    /** @return where the info window of the marker shown with the view is drawn, centred above its icon */
    private Rect infoWindowRect(Marker marker, View view, Rect anchor) {
        int width;
        int height;
        if (view != null) {
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
        } else {
            mPaint.setTextSize(dp(14));
            String snippet = marker.getSnippet();
            float text = Math.max(mPaint.measureText(marker.getTitle() == null ? "" : marker.getTitle()),
                    snippet == null ? 0 : mPaint.measureText(snippet));
            width = Math.round(text) + dp(8) * 2;
            height = dp(18) * (snippet == null ? 1 : 2) + dp(8) * 2;
        }
        int left = anchor.centerX() - width / 2;
        return new Rect(left, anchor.top - height, left + width, anchor.top);
    }

    private void drawInfoWindow(Canvas canvas, Projection projection, Resources resources) {
        Marker marker = mInfoWindowMarker;
        Rect anchor = marker == null || marker.isRemoved() ? null : markerRect(marker, projection, resources);
        if (anchor == null) {
            return;
        }
        View view = infoWindowView(marker);
        Rect rect = infoWindowRect(marker, view, anchor);
        if (view != null) {
            canvas.save();
            canvas.translate(rect.left, rect.top);
            view.draw(canvas);
            canvas.restore();
            return;
        }
        int padding = dp(8);
        int lineHeight = dp(18);
        mPaint.setColor(0xffffffff);
        canvas.drawRect(rect, mPaint);
        mPaint.setColor(0xff222222);
        canvas.drawText(marker.getTitle() == null ? "" : marker.getTitle(), rect.left + padding,
                rect.top + padding + lineHeight - dp(4), mPaint);
        if (marker.getSnippet() != null) {
            canvas.drawText(marker.getSnippet(), rect.left + padding, rect.top + padding + lineHeight * 2 - dp(4), mPaint);
        }
    }

    void tap(float x, float y) {
        Resources resources = mMapView.getResources();
        Projection projection = getProjection();
        Marker shown = mInfoWindowMarker;
        Rect anchor = shown == null || shown.isRemoved() ? null : markerRect(shown, projection, resources);
        if (anchor != null && infoWindowRect(shown, infoWindowView(shown), anchor).contains((int) x, (int) y)) {
            if (mOnInfoWindowClickListener != null) {
                mOnInfoWindowClickListener.onInfoWindowClick(shown);
            }
            return;
        }
        List<Marker> markers = markersByZIndex();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Rect rect = markerRect(marker, projection, resources);
            if (rect == null || !rect.contains((int) x, (int) y)) {
                continue;
            }
            // When the click is not consumed, the info window opens, but the camera does not move
            // to the marker as it does by default in Google Maps.
            if ((mOnMarkerClickListener == null || !mOnMarkerClickListener.onMarkerClick(marker))
                    && (mInfoWindowAdapter != null || marker.getTitle() != null)) {
                mInfoWindowMarker = marker;
                mRedraw.run();
            }
            return;
        }
        if (shown != null) {
            mInfoWindowMarker = null;
            mRedraw.run();
        }
        if (mOnMapClickListener != null) {
            mOnMapClickListener.onMapClick(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
        }
    }

    /** Moves the camera so that the map follows a finger moved by (dx, dy). */
    void panBy(float dx, float dy, boolean last) {
        if (!mUiSettings.isAllGesturesEnabled()) {
            return;
        }
        Point center = new Point(Math.round(mMapView.getWidth() / 2f - dx), Math.round(mMapView.getHeight() / 2f - dy));
        mCamera = new CameraPosition(getProjection().fromScreenLocation(center), mCamera.zoom);
        mRedraw.run();
        notifyCamera(last);
    }
}
