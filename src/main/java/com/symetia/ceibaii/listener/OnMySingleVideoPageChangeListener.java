/*
 * Redeclares the three ViewPager.OnPageChangeListener methods unchanged, so implementers receive
 * the same page scroll, selection and scroll-state callbacks.
 */
package com.symetia.ceibaii.listener;

import android.support.v4.view.ViewPager;

public interface OnMySingleVideoPageChangeListener extends ViewPager.OnPageChangeListener {

    @Override
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    @Override
    void onPageSelected(int position);

    @Override
    void onPageScrollStateChanged(int state);

}
