package com.symetia.ceibaii.utils;

import com.symetia.rmmapdemo.utils.LogManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

/**
 * 服务器地址的判断与解析
 */
public class RegexUtil {
    private static final String TAG = "RegexUtil";
    /**
     * Four dotted numbers of 0 to 255, e.g. "127.0.0.1".
     */
    private static final Pattern IP_PATTERN = Pattern.compile(
            "((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");

    public static boolean matchIpForRegex(String address) {
        return address != null && IP_PATTERN.matcher(address.trim()).matches();
    }

    /**
     * Resolves a domain name to its IPv4 address. This does a network look-up, so call it off
     * the main thread.
     *
     * @return the IP, or "" when the name cannot be resolved
     */
    public static String domainToIp(String domain) {
        try {
            return InetAddress.getByName(domain.trim()).getHostAddress();
        } catch (UnknownHostException e) {
            LogManager.e(TAG, e.getMessage());
            return "";
        }
    }
}
