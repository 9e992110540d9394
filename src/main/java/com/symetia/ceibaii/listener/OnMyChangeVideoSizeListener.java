/*
 * Callback that reports a new video width and height along with the sar value.
 */
package com.symetia.ceibaii.listener;

public interface OnMyChangeVideoSizeListener {

    void onMyChangeVideoSize(int videoWidth,int videoHeight,float sar);

}
