/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the SDK's shared enums.
 */
package com.symetia.common;

public class STEnumType {

    /**
     * MAIN is the recorder's full-size stream, SUB its small one for multi-tile views.
     */
    public enum STStreamType {
        MAIN, SUB, UNKNOWN
    }
}
