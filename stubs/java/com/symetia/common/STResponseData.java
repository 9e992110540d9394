/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the reply of one SDK call,
 * an error code and the JSON text the recorder (here the stand-in server) answered.
 */
package com.symetia.common;

/**
 * Error 0 is success. Error 7 means the real code is in the body as {"RESPONSE":{"ERRORCODE":n}}.
 * A call that got no answer has error -1 and no body.
 */
public class STResponseData {

    private final int mError;
    private final String mResponseStr;

    public STResponseData(int error, String responseStr) {
        mError = error;
        mResponseStr = responseStr;
    }

    public int getError() {
        return mError;
    }

    public String getResponseStr() {
        return mResponseStr;
    }
}
