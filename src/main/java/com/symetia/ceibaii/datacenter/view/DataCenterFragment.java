/*
 * Base for data-center fragments that stores an optional loading listener and a parent fragment,
 * and turns showLoad and dismissLoad into calls on that listener. It supplies layout id 0 and
 * empty setup hooks.
 */
package com.symetia.ceibaii.datacenter.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.symetia.ceibaii.base.BaseFragment;
import com.symetia.ceibaii.listener.OnLoadListener;

/**
 * @describe 数据中心Fragment
 */

public class DataCenterFragment extends BaseFragment {
    protected OnLoadListener onLoadListener;
    /**
     * Public and only assigned through setParentFragment, so it stays null until that call.
     */
    public Fragment mFragment;

    public void setParentFragment(Fragment parentFragment) {
        mFragment = parentFragment;
    }

    @Override
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * 显示加载
     */
    protected void showLoad() {
        // With no listener set, the request is dropped, so callers may show or dismiss loading
        // before setOnLoadListener or without it.
        if (onLoadListener == null)
            return;

        onLoadListener.showFragmentProgressBarDialog();
    }

    /**
     * 隐藏加载
     */
    protected void dismissLoad() {
        // Same null guard as showLoad, so a dismiss without a listener does nothing.
        if (onLoadListener == null)
            return;

        onLoadListener.dismissFragmentProgressBarDialog();
    }

    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View... view) {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

}
