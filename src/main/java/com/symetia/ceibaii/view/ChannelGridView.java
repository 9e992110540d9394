/*
 * A GridView that measures to its full content height and shares touches with a scrolling parent,
 * reporting horizontal flings as slides. onTouchEvent decides on each move whether the parent may
 * intercept, based on the drag direction since the down event. The GestureDetector is fed from
 * both onInterceptTouchEvent and onTouchEvent. onFling tells the OnSlideListener true for a
 * leftward swipe and false for a rightward one.
 */
package com.symetia.ceibaii.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.GridView;

import com.symetia.ceibaii.listener.OnSlideListener;

public class ChannelGridView extends GridView implements GestureDetector.OnGestureListener {
    private final PointF downP = new PointF();
    private final PointF curP = new PointF();
    private GestureDetector mGestureDetector;
    private MotionEvent mLastOnDownEvent = null;
    private OnSlideListener onSlideListener;

    public ChannelGridView(Context context) {
        super(context);
        init();
    }

    public ChannelGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChannelGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mGestureDetector = new GestureDetector(this);
    }

    /**
     * GridView 进行重写，让GridView全部显示
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a very large size lets the grid lay out every row instead of scrolling; the
        // value is shifted right by two because the top two bits of a MeasureSpec hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        curP.x = event.getX();
        curP.y = event.getY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            downP.x = event.getX();
            downP.y = event.getY();
            // 1,通知ChannelGridView的parent不要拦截 点击事件，那么ScrollView将不会onInterceptTouchEvent
            // 2, 如果ScrollView 已经拦截，那么在down时也会调用ChannelGridView的onTouchEvent
            getParent().requestDisallowInterceptTouchEvent(true);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Compares vertical and horizontal travel since the down event: with dx 10 and dy 40
            // the parent may take over and scroll; with dx 40 and dy 10 the grid keeps the
            // gesture.
            if (Math.abs(curP.y - downP.y) > Math.abs(curP.x - downP.x))
                // Can scroll vertically, don't block touch event
                getParent().requestDisallowInterceptTouchEvent(false);
            else
                // Can't scroll vertically, block touch event
                getParent().requestDisallowInterceptTouchEvent(true);
        }

        boolean result = mGestureDetector.onTouchEvent(event);

        return result;

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning the detector's result means that a gesture it reports as handled takes the
        // events from the child cells.
        boolean result = mGestureDetector.onTouchEvent(event);
        return result;
    }

    public void setOnSlideListener(OnSlideListener onslide) {
        this.onSlideListener = onslide;
    }

    @Override
    public boolean onDown(MotionEvent downEvent) {
        // Kept so onFling has a start event when the detector passes a null e1.
        mLastOnDownEvent = downEvent;
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (onSlideListener == null) {
            return false;
        }
        if (e1 == null) {
            e1 = mLastOnDownEvent;
        }
        // The threshold is 120 pixels of horizontal travel: a down at x 300 and an up at x 150
        // gives 150, reported as true (leftward); travel within 120 either way returns false, and
        // velocity is not used.
        if (e1.getX() - e2.getX() > 120) {
            onSlideListener.onSlideListener(true);
            return true;
        } else if (e1.getX() - e2.getX() < -120) {
            onSlideListener.onSlideListener(false);
            return true;
        }
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
