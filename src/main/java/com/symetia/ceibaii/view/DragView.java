package com.symetia.ceibaii.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * List row that slides open to the left. The first child is the background view (the buttons
 * uncovered at the right edge), the second the foreground view (the row content) drawn over it.
 * Taps on either view and the open/closed changes are reported through DragStateListener.
 */
public class DragView extends FrameLayout {
    private final ViewDragHelper mDragHelper;
    private View mBackgroundView;
    private View mForegroundView;
    private boolean isOpen = false;
    private DragStateListener mDragStateListener;

    public interface DragStateListener {
        void onOpened(DragView dragView);

        void onClosed(DragView dragView);

        void onForegroundViewClick(DragView dragView, View foregroundView);

        void onBackgroundViewClick(DragView dragView, View backgroundView);
    }

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return child == mForegroundView;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return mBackgroundView.getWidth();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return Math.max(-mBackgroundView.getWidth(), Math.min(0, left));
            }

            @Override
            public void onViewCaptured(View capturedChild, int activePointerId) {
                // The list must not scroll or take the touch while the row is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // Opens when flung left or dragged past half of the background width.
                boolean open = xvel < 0 || xvel == 0 && -releasedChild.getLeft() > mBackgroundView.getWidth() / 2;
                mDragHelper.settleCapturedViewAt(open ? -mBackgroundView.getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                if (state == ViewDragHelper.STATE_IDLE) {
                    setOpen(mForegroundView.getLeft() < 0);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mBackgroundView = getChildAt(0);
        mForegroundView = getChildAt(1);
        mForegroundView.setOnClickListener(v -> {
            // A tap on an open row closes it; only a closed row reports the tap.
            if (isOpen) {
                closeAnim();
            } else if (mDragStateListener != null) {
                mDragStateListener.onForegroundViewClick(this, v);
            }
        });
        mBackgroundView.setOnClickListener(v -> {
            if (mDragStateListener != null) {
                mDragStateListener.onBackgroundViewClick(this, v);
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The background sits at the right edge; an open row keeps its foreground slid over.
        int width = right - left;
        mBackgroundView.layout(width - mBackgroundView.getMeasuredWidth(), 0, width,
                mBackgroundView.getMeasuredHeight());
        if (isOpen) {
            mForegroundView.offsetLeftAndRight(-mBackgroundView.getWidth() - mForegroundView.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setOnDragStateListener(DragStateListener listener) {
        this.mDragStateListener = listener;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Closes at once, without animation and without reporting.
     */
    public void close() {
        mDragHelper.abort();
        mForegroundView.offsetLeftAndRight(-mForegroundView.getLeft());
        isOpen = false;
    }

    /**
     * Slides the row closed; onClosed is reported when it stops.
     */
    public void closeAnim() {
        if (mDragHelper.smoothSlideViewTo(mForegroundView, 0, 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            setOpen(false);
        }
    }

    private void setOpen(boolean open) {
        if (isOpen == open)
            return;
        isOpen = open;
        if (mDragStateListener == null)
            return;
        if (open) {
            mDragStateListener.onOpened(this);
        } else {
            mDragStateListener.onClosed(this);
        }
    }
}
