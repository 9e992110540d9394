/*
 * Links a custom page indicator to a ViewPager: the pager is handed over, then its scroll,
 * selection and state events are forwarded.
 */
package com.symetia.ceibaii.listener;

import android.support.v4.view.ViewPager;

/**
 * 自定义指示器与 viewpager 建立通信
 */
public interface IndicatorViewPager {

    void setIndicatorViewPager(ViewPager viewPager);

    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

}
