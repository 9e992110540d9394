/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the kinds of recorder link.
 * The app's default, 124, is the video recorder (MDVR).
 */
package com.symetia.netdevice.devtype;

public enum STLinkType {
    LINK_N9M(1), LINK_MDVR(124), LINK_DVR(2), LINK_MVSP(3);

    private final int mValue;

    STLinkType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
