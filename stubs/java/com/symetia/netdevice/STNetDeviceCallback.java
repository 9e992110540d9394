/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the listener a login may
 * pass for the connection's events. The app passes none, and the stand-in sends none.
 */
package com.symetia.netdevice;

public interface STNetDeviceCallback {
}
