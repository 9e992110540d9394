/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the kinds of text message
 * sent to a recorder.
 */
package com.symetia.netdevice.devtype;

public class STNetDevSMSType {

    public enum STNetSMSType {
        SMS_NOTICE
    }

    /**
     * SMS_FLAG_TTS asks the recorder to read the text aloud.
     */
    public enum STNetSMSFlagType {
        SMS_FLAG_TTS
    }
}
