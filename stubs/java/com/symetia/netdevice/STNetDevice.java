/*
 * Stand-in for the recorder (MDVR) device SDK, which is not available: the connection to one
 * recorder. Logins, searches and text messages are asked of the stand-in fleet server's /device/*
 * paths (stubs/server DeviceRoutes), which answer from its devices and recordings; snapshots are
 * generated frames written as PNG files; talk has no audio here and only keeps its state.
 */
package com.symetia.netdevice;

import com.symetia.common.STResponseData;
import com.symetia.decode.NativeSurfaceView;
import com.symetia.netdevice.devtype.STNetDevSMSType;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One login at a time; a new login replaces it. Calls come from any thread.
 */
public class STNetDevice {

    /**
     * Login error whose real code is in the body, {"RESPONSE":{"ERRORCODE":n}}.
     */
    private static final int ERROR_IN_RESPONSE = 7;
    private static final int NO_ANSWER = -1;
    private static final int SNAPSHOT_WIDTH = 1280;
    private static final int SNAPSHOT_HEIGHT = 720;

    private volatile Login mLogin;
    private volatile boolean isTalkOpen;

    public STNetDevice() {
    }

    public STResponseData loginDevice(STNetDeviceInfo info, STNetDeviceCallback callback) {
        return login(info, false);
    }

    public STResponseData loginServer(STNetDeviceInfo info, STNetDeviceCallback callback) {
        return login(info, true);
    }

    /**
     * The server checks the device (or evidence) id, the user and password, and for a device login
     * that the device is online. The login is kept only when it succeeds.
     */
    private STResponseData login(STNetDeviceInfo info, boolean isServer) {
        boolean isProxy = info.proxyServerIP != null && !info.proxyServerIP.isEmpty();
        String host = isProxy ? info.proxyServerIP : info.deviceIP;
        int port = isProxy ? info.proxyServerPort : info.deviceMediaPort;
        String devId = info.playDevID != null ? info.playDevID : info.deviceIP;
        Login login = new Login(host, port, devId, isServer);
        JSONObject reply = login.request("/device/login", "user", info.username,
                "password", info.password);
        if (reply == null) {
            mLogin = null;
            return new STResponseData(NO_ANSWER, null);
        }
        int code = reply.optInt("errorcode", NO_ANSWER);
        login.channels = reply.optInt("channels");
        mLogin = code == 0 ? login : null;
        return new STResponseData(code == 0 ? 0 : ERROR_IN_RESPONSE,
                "{\"RESPONSE\":{\"ERRORCODE\":" + code + "}}");
    }

    /**
     * Returns 0, or -1 when there was no login.
     */
    public int logoutDevice(STNetDeviceCallback callback) {
        Login login = mLogin;
        mLogin = null;
        isTalkOpen = false;
        return login == null ? -1 : 0;
    }

    /**
     * Channels of the logged-in device, 0 when there is no login.
     */
    public int getChannelCount() {
        Login login = mLogin;
        return login == null ? 0 : login.channels;
    }

    /**
     * Asks the server behind the login for a /device/* path, adding the login's device id
     * ("terid") and source ("device" or "server") to the given names and values. Error 0 gives the
     * reply's JSON; an error of the server gives its code and no body; no login or no answer gives
     * -1.
     */
    public STResponseData query(String path, String... namesAndValues) {
        Login login = mLogin;
        JSONObject reply = login == null ? null : login.request(path, namesAndValues);
        if (reply == null) {
            return new STResponseData(NO_ANSWER, null);
        }
        int code = reply.optInt("errorcode", NO_ANSWER);
        return new STResponseData(code, code == 0 ? reply.toString() : null);
    }

    /**
     * The recorder takes a picture of a 0-based channel, written as a PNG file at path.
     */
    public STResponseData netSnapShot(int channel, String path) {
        if (channel < 0 || channel >= getChannelCount()) {
            return new STResponseData(NO_ANSWER, null);
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        if (!NativeSurfaceView.saveFrame(new File(path), channel, time, SNAPSHOT_WIDTH, SNAPSHOT_HEIGHT)) {
            return new STResponseData(NO_ANSWER, null);
        }
        return new STResponseData(0, "{\"PARAM\":{\"CH\":" + channel + ",\"PICNAME\":"
                + JSONObject.quote(path) + "}}");
    }

    /**
     * Returns 0 when talk is open on the logged-in device, -1 otherwise.
     */
    public int openTalk(boolean flag) {
        isTalkOpen = mLogin != null;
        return isTalkOpen ? 0 : -1;
    }

    public int closeTalk() {
        boolean wasOpen = isTalkOpen;
        isTalkOpen = false;
        return wasOpen ? 0 : -1;
    }

    /**
     * The server checks that the device is there and online, and keeps the text.
     */
    public STResponseData sendSMSToDevice(int index, STNetDevSMSType.STNetSMSType type,
                                          STNetDevSMSType.STNetSMSFlagType flag, String text,
                                          int timeout) {
        return query("/device/sms", "type", type.name(), "flag", flag.name(), "text", text);
    }

    private static class Login {
        final String host;
        final int port;
        final String devId;
        final boolean isServer;
        int channels;

        Login(String host, int port, String devId, boolean isServer) {
            this.host = host;
            this.port = port;
            this.devId = devId;
            this.isServer = isServer;
        }

        /**
         * GET http://host:port/path?terid=..&source=..&name=value..; the reply's JSON, or null
         * when the server can't be reached or answers no JSON.
         */
        JSONObject request(String path, String... namesAndValues) {
            try {
                StringBuilder url = new StringBuilder("http://").append(host).append(':').append(port)
                        .append(path).append("?terid=").append(encode(devId))
                        .append("&source=").append(isServer ? "server" : "device");
                for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                    url.append('&').append(namesAndValues[i]).append('=').append(encode(namesAndValues[i + 1]));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(15000);
                try (InputStream in = connection.getInputStream()) {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        body.write(buffer, 0, n);
                    }
                    return new JSONObject(body.toString("UTF-8"));
                } finally {
                    connection.disconnect();
                }
            } catch (IOException | org.json.JSONException e) {
                return null;
            }
        }

        private static String encode(String value) throws IOException {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        }
    }
}
