/*
 * Stand-in for the device SDK's middleware manager (a native library), which is not available: the
 * stand-ins of the device and session SDKs are plain Java and need no native set-up.
 */
package com.symetia.manager;

/**
 * Set-up of the SDK middleware, once per process.
 */
public class STManager {

    private STManager() {
    }

    /**
     * Sets up the middleware: here there is no native library to load, so this always succeeds.
     *
     * @return 0 (ok)
     */
    public static int initMiddleWare() {
        return 0;
    }
}
