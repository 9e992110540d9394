package com.symetia.ceibaii.listener;

/**
 * Shows and hides the host's loading indicator on behalf of a fragment.
 */
public interface OnLoadListener {
    void showFragmentProgressBarDialog();

    void dismissFragmentProgressBarDialog();
}
