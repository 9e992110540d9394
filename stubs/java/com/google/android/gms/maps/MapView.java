package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for Google Maps' MapView (the Maps SDK draws through Google Play services, which is
 * absent here): a FrameLayout that draws its {@link GoogleMap} below its children and turns
 * touches into taps and drags on it.
 */
public class MapView extends FrameLayout {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private GoogleMap mGoogleMap;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private boolean mDragging;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void onCreate(Bundle savedInstanceState) {
        mGoogleMap = new GoogleMap(this);
    }

    /** Hands the map made in onCreate to the callback on the main thread, unless destroyed by then. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        mMainHandler.post(() -> {
            if (mGoogleMap != null) {
                callback.onMapReady(mGoogleMap);
            }
        });
    }

    public void onResume() {
        // Changes made while paused show from the next frame.
        invalidate();
    }

    public void onPause() {
        // The map draws only when invalidated; nothing runs between frames that could be paused.
    }

    public void onDestroy() {
        mGoogleMap = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mGoogleMap != null) {
            mGoogleMap.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGoogleMap == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                boolean up = event.getActionMasked() == MotionEvent.ACTION_UP;
                if (!mDragging && Math.hypot(event.getX() - mDownX, event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mGoogleMap.panBy(event.getX() - mLastX, event.getY() - mLastY, up);
                    mLastX = event.getX();
                    mLastY = event.getY();
                } else if (up) {
                    mGoogleMap.tap(event.getX(), event.getY());
                }
                break;
            default:
                break;
        }
        return true;
    }
}
