/*
 * Links a FragmentGroupViewPager to the pager in its layout. The constructor finds that view under
 * source and stores it in mPager. unbind clears the field and drops the target, so it can run only
 * once.
 */
package com.symetia.ceibaii.video.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.symetia.ceibaii.R;

public class FragmentGroupViewPager_ViewBinding implements Unbinder {
    private FragmentGroupViewPager target;

    @UiThread
    public FragmentGroupViewPager_ViewBinding(FragmentGroupViewPager target, View source) {
        this.target = target;

        // Throws when source has no view with this id or the view is not a ViewPager.
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        FragmentGroupViewPager target = this.target;
        if (target == null) {
            // A second unbind finds the target already null and fails here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mPager = null;
    }
}
