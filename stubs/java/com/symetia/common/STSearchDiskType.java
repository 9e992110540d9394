/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: where a playback reads the
 * recordings from.
 */
package com.symetia.common;

public enum STSearchDiskType {
    DISK
}
