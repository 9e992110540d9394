/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the kind of a message a
 * live stream reports to its callbacks.
 */
package com.symetia.netdevice.devtype;

public enum STNetDevMsgType {
    /**
     * The stream's picture parameters, {"PARAM":{"CH","WIDTH","HEIGHT"}}, sent when the first frame
     * of a stream or of a switched stream type is shown.
     */
    STREAM_PARAM
}
