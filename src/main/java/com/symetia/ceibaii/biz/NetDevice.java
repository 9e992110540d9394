/*
 * Holds one lazily created NetDevice for the package, built with double-checked locking.
 */
package com.symetia.ceibaii.biz;

import com.symetia.netdevice.STNetDevice;

/**
 * 单例模式
 */
public class NetDevice extends STNetDevice {

    /**
     * Volatile, so a thread that reads it outside the lock sees a fully built object.
     */
    private static volatile NetDevice mNetDevice = null;
    private NetDevice() {
    }

    static NetDevice newSingletonInstance() {
        if(mNetDevice == null ){
            synchronized (NetDevice.class){
                if(mNetDevice == null){
                    mNetDevice = new NetDevice();
                }
            }
        }
        return mNetDevice;
    }
}
