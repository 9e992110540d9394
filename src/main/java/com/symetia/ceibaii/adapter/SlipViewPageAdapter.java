/*
 * Serves a fixed list of ImageViews as ViewPager pages. Each page position is taken modulo the
 * list size, and because getCount returns that size, valid positions map straight to their own
 * view. Each view is its own page key.
 */
package com.symetia.ceibaii.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.symetia.rmmapdemo.utils.LogManager;

import java.util.List;

public class SlipViewPageAdapter extends PagerAdapter{

    private List<ImageView> mImageViews;

    public SlipViewPageAdapter(List<ImageView> mImageViews){
        this.mImageViews = mImageViews;
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself, so a simple identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
        ((ViewPager) container).removeView(mImageViews.get(position%mImageViews.size()));
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull View container, int position) {
        // If the view already has a parent, addView throws IllegalStateException; it is caught and
        // logged here, and the view is still returned as the page key.
        try {
            ((ViewPager) container).addView(mImageViews.get(position%mImageViews.size()),0);
        }catch (Exception e){
            Log.e("Exception","Exception is " + e.getMessage());
        }
        return mImageViews.get(position%mImageViews.size());
    }

    /**
     * Logs each change of the primary page.
     */
    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        LogManager.d("setPrimaryItem");
    }
}
