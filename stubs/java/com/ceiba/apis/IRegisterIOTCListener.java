/*
 * Stand-in for the session SDK's listener interface, which is not available (native library):
 * see CeibaAPIs.
 */
package com.ceiba.apis;

/**
 * Receives the events of a session (CeibaAPIs) on the session's own thread. data holds size bytes
 * of UTF-8 JSON; the types and payloads are listed on {@link CeibaAPIs}.
 */
public interface IRegisterIOTCListener {

    void receviceSessionInfo(int type, byte[] data, int size);
}
