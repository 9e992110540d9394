/*
 * Maps three version labels to fixed integer codes, read through getValue; the constants are
 * declared in ascending code order, so their ordinal order matches their value order.
 */
package com.symetia.ceibaii.entity;

public enum VersionType {
    OLD_VERSION(241),
    NEW_VERDION(251),
    LATER_VERSION(262),
    ;

    private int value;

    VersionType(int type) {
        value = type;
    }

    public int getValue() {
        return value;
    }
}
