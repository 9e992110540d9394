/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the listener of a live
 * stream's messages.
 */
package com.symetia.netstream;

import com.symetia.netdevice.devtype.STNetDevMsgType;

public interface STNetStreamCallback {

    /**
     * Called on the SDK's thread. data is UTF-8 JSON; channel is the stream's 0-based channel.
     */
    void netstreamCallback(STNetDevMsgType msgType, byte[] data, int flag, int channel);
}
