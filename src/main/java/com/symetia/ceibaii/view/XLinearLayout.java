/*
 * A LinearLayout that watches touches for horizontal flings and reports their direction to an
 * optional slide listener, while still passing every event on to its children. dispatchTouchEvent
 * feeds the gesture detector before normal dispatch. The detector calls back into this class,
 * where only onFling acts.
 */
package com.symetia.ceibaii.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.symetia.ceibaii.listener.OnSlideListener;

public class XLinearLayout extends LinearLayout implements GestureDetector.OnGestureListener{
    private OnSlideListener onSlideListener;
    public XLinearLayout(Context context) {
        super(context);
        init();
    }

    public XLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public XLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private GestureDetector mGestureDetector;
    private void init(){
        mGestureDetector = new GestureDetector(this);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // The detector's result is ignored. The normal dispatch result decides whether the event
        // is consumed, so child views keep receiving touches.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(onSlideListener == null){
            return false;
        }
        // The distance is start x minus end x in pixels. A fling from 500 to 300 gives 200, which
        // is over 120, so it reports true (leftward). From 300 to 500 gives -200 and reports
        // false. Anything from -120 to 120 is ignored.
        if((e1.getX() - e2.getX()) > 120){
            onSlideListener.onSlideListener(true);
            return true;
        }else if((e1.getX() - e2.getX()) < -120){
            onSlideListener.onSlideListener(false);
            return true;
        }
        return false;
    }

    public void setOnSlideListener(OnSlideListener onSlideListener){
        this.onSlideListener = onSlideListener;
    }
}
