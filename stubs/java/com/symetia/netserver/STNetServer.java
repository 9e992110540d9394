/*
 * Stand-in for the SDK's connection to the platform's message server (a native library), which is
 * not available: the stand-in fleet server plays the message server on its one port.
 */
package com.symetia.netserver;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The message server connection of a login.
 */
public class STNetServer {

    private static final int TIMEOUT_MS = 5000;
    private static final int ERR_NO_CONNECT = 0xCC;

    /**
     * Connects to the message server at ip:port.
     *
     * @return 0 when it answers, else 0xCC (no connection)
     */
    public int connectMSGServer(String ip, int port) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://" + ip + ":" + port
                    + "/session/ping").openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int status = connection.getResponseCode();
            connection.disconnect();
            return status == HttpURLConnection.HTTP_OK ? 0 : ERR_NO_CONNECT;
        } catch (IOException e) {
            return ERR_NO_CONNECT;
        }
    }
}
