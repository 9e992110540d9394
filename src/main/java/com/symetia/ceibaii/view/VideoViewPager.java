/*
 * A ViewPager whose touch interception and touch handling log each call and catch an
 * IllegalArgumentException thrown by the pager, reporting the event as not consumed instead of
 * letting the exception propagate.
 */
package com.symetia.ceibaii.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.symetia.rmmapdemo.utils.LogManager;

public class VideoViewPager extends ViewPager {
	private static String TAG = "VideoViewPager";

	public VideoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LogManager.d(TAG, "VideoViewPager()");
	}

	public VideoViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		LogManager.d(TAG, "onInterceptTouchEvent()");
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false leaves the event unclaimed, as if the pager had ignored it.
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		LogManager.d(TAG, "onTouchEvent() ");
		try {
			return super.onTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
