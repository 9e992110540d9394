/*
 * Picks one IPv4 address string for the device, trying the Wi-Fi manager's address first and then
 * walking the network interfaces, with an empty string as the last result.
 */
package com.symetia.ceibaii.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.symetia.rmmapdemo.utils.LogManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

/**
 * 本机网络地址
 */
public class NetWorkUtils {
    private static final String TAG = "NetWorkUtils";

    /**
     * The IPv4 address of this phone, for the login log: the Wi-Fi address on Wi-Fi, otherwise the
     * first non-loopback address of any interface; "" when there is none.
     */
    public static String getLocalIpAddress(Context context) {
        if (WifiUtils.isWifi(context)) {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // An address of 0, or no Wi-Fi manager, falls through to the interface search below.
            int ip = wifiManager == null ? 0 : wifiManager.getConnectionInfo().getIpAddress();
            if (ip != 0) {
                // The int holds the first octet in its lowest byte, so 0x0100A8C0 prints as
                // 192.168.0.1.
                return String.format(Locale.US, "%d.%d.%d.%d",
                        ip & 0xff, ip >> 8 & 0xff, ip >> 16 & 0xff, ip >> 24 & 0xff);
            }
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 and loopback addresses are skipped; the first match in interface order
                    // is returned.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogManager.e(TAG, e.getMessage());
        }
        return "";
    }
}
