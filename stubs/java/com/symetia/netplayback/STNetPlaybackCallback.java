/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the listener of a
 * playback's messages.
 */
package com.symetia.netplayback;

public interface STNetPlaybackCallback {

    /**
     * Called on the SDK's thread with {"PARAM":{"TIME":"yyyyMMddHHmmss","CH","WIDTH","HEIGHT"}}
     * about once a second while playing, or {"PARAM":{"CH","WIDTH","HEIGHT"}} when a channel starts.
     * length is the length of json.
     */
    void netPlaybackCallback(int what, String json, int length);
}
