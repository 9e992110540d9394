/*
 * A pager page transformer that shifts a page sideways by a tiny amount when it sits exactly one
 * page left or right of the current page.
 */
package com.symetia.ceibaii.video.base;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

public class ScrollOffsetTransformer implements ViewPager.PageTransformer {

    public static final String TAG = "ScrollOffsetTransformer";

    @Override
    public void transformPage(@NonNull View page, float position) {
        //仅对左右相邻页做极小的平移
        if(position == -1 || position == 1){
            Log.e(TAG, "transformPage" );

            float translateX = -0.001f * position;
            page.setTranslationX(translateX);
        }
    }
}
