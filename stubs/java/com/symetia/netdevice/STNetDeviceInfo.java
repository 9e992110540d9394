/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: where and as whom a login
 * connects.
 */
package com.symetia.netdevice;

import com.symetia.netdevice.devtype.STLinkType;

/**
 * A device login (through the transmit server) puts the device id in DeviceIP and the server in
 * the proxy fields; a server login puts the server in DeviceIP with the playback port as media
 * port, and the device id (or "EVID:" and an evidence id) in PlayDevID.
 */
public class STNetDeviceInfo {

    String deviceIP;
    String username;
    String password;
    String proxyServerIP;
    int proxyServerPort;
    STLinkType linkType;
    int deviceMediaPort;
    String playDevID;

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setProxyServerIP(String proxyServerIP) {
        this.proxyServerIP = proxyServerIP;
    }

    public void setProxyServerPort(int proxyServerPort) {
        this.proxyServerPort = proxyServerPort;
    }

    public void setLinkType(STLinkType linkType) {
        this.linkType = linkType;
    }

    public void setDeviceMediaPort(int deviceMediaPort) {
        this.deviceMediaPort = deviceMediaPort;
    }

    public void setPlayDevID(String playDevID) {
        this.playDevID = playDevID;
    }
}
