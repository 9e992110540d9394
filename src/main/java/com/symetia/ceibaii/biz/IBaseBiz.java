package com.symetia.ceibaii.biz;

/**
 * Common base of the device business interfaces. They all work on the one device connection of
 * the SDK.
 */
public interface IBaseBiz {
    NetDevice mNetDevice = NetDevice.newSingletonInstance();

    /**
     * Closes the stream of a channel. Only the live preview keeps one stream per channel and
     * overrides this; for the other device work there is no channel stream to close.
     *
     * @param channel 通道
     */
    default void closeStream(int channel) {
    }
}
