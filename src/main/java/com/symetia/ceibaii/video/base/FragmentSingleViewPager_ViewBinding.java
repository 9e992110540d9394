/*
 * Binds the fragment's pager field to the R.id.pager view in the inflated layout and clears it
 * again on unbind, using Butter Knife's Unbinder contract.
 */
package com.symetia.ceibaii.video.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class FragmentSingleViewPager_ViewBinding implements Unbinder {
    private FragmentSingleViewPager target;

    @UiThread
    public FragmentSingleViewPager_ViewBinding(FragmentSingleViewPager target, View source) {
        this.target = target;

        target.mSingleVideoVp = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mSingleVideoVp'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FragmentSingleViewPager target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSingleVideoVp = null;
    }
}
