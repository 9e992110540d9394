package com.symetia.ceibaii.listener;

import android.view.MotionEvent;

/**
 * Receives the touch events an activity forwards to one of its fragments.
 */
public interface TouchEventListener {
    boolean onTouchEvent(MotionEvent event);
}
