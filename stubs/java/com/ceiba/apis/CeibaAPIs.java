/*
 * Stand-in for the platform session SDK (a native library), which is not available: a session with
 * the stand-in fleet server's /session/* paths (stubs/server FleetServer), which answer from its
 * users, devices, GPS and alarms.
 */
package com.ceiba.apis;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One session with the platform server. LoginServer checks the user and opens the session; the
 * other calls take its handle, return 0 or an error code at once, and their results come as events
 * to the registered listeners, all on the session's own thread:
 * <ul>
 * <li>1: the server stopped answering; 2: login ok; 3: login failed, {"errorcode": n} (0x02 wrong
 * user or password, 0x03 expired user, 0xCC no connection, 0xCE timeout);</li>
 * <li>10: a call's result, {"key": getbalanceinfo | getdevsitetree | getlastgps | queryofflinealm |
 * dealalarm, "response": ...};</li>
 * <li>11: online states {"terid": [...], "status": [1 online, 0 offline]}, first and on change;</li>
 * <li>7: GPS of the subscribed devices, [{"d": device id, "p": GPS}], as new points come;</li>
 * <li>5: new unhandled alarms, [alarm with "d" = device id]; receiving starts with those of the last
 * day.</li>
 * </ul>
 * While online states, alarms or GPS are on, the session polls the server every few seconds. Events
 * raised before any listener is registered are kept and delivered when one registers.
 */
public class CeibaAPIs {

    private static final int EVENT_CONNECTION_LOST = 1;
    private static final int EVENT_LOGIN_OK = 2;
    private static final int EVENT_LOGIN_FAILED = 3;
    private static final int EVENT_ALARM = 5;
    private static final int EVENT_GPS = 7;
    private static final int EVENT_RESULT = 10;
    private static final int EVENT_ONLINE = 11;

    private static final int OK = 0;
    private static final int ERR_INVALID_HANDLE = 0xC9;
    private static final int ERR_NO_CONNECT = 0xCC;
    private static final int ERR_TIMEOUT = 0xCE;

    private static final int POLL_SECONDS = 5;
    private static final long ALARM_BACKLOG_MS = 24 * 60 * 60 * 1000L;

    private static final AtomicLong sHandles = new AtomicLong();

    private final List<IRegisterIOTCListener> mListeners = new CopyOnWriteArrayList<>();
    private final List<Object[]> mPending = new ArrayList<>();
    private final ScheduledExecutorService mSession = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ceiba-session");
        thread.setDaemon(true);
        return thread;
    });
    private volatile String mBaseUrl;
    private volatile String mSessionId;
    private volatile long mHandle;
    private int mTimeoutMs;
    private volatile boolean isRecvOnline;
    private volatile boolean isRecvAlarm;
    // Read and written on the session thread only.
    private String mGpsIds = "";
    private long mGpsSince;
    private long mAlarmSince;
    private String mLastOnline;
    private volatile boolean isConnectionLost;

    /**
     * Checks the user at ip:port and opens the session; the result comes as event 2 or 3, and as
     * {"errorcode": n} in stResult[0]. The password comes URL-encoded, as it goes on the query.
     *
     * @param timeout seconds to wait for the server
     * @return the session's handle
     */
    public long LoginServer(String ip, int port, int devPort, String user, String password, int timeout,
                            String[] stResult) {
        mBaseUrl = "http://" + ip + ":" + port;
        mTimeoutMs = timeout * 1000;
        mHandle = sHandles.incrementAndGet();
        int code;
        try {
            JSONObject reply = new JSONObject(get("/session/login?user=" + URLEncoder.encode(user, "UTF-8")
                    + "&password=" + password));
            code = reply.getInt("errorcode");
            mSessionId = reply.optString("session", null);
        } catch (SocketTimeoutException e) {
            code = ERR_TIMEOUT;
        } catch (IOException | JSONException e) {
            code = ERR_NO_CONNECT;
        }
        String result = "{\"errorcode\":" + code + "}";
        if (stResult != null && stResult.length > 0) {
            stResult[0] = result;
        }
        int event = code == OK ? EVENT_LOGIN_OK : EVENT_LOGIN_FAILED;
        run(() -> deliver(event, result));
        if (code == OK) {
            mSession.scheduleWithFixedDelay(() -> {
                try {
                    poll();
                } catch (RuntimeException e) {
                    // A listener's failure must not end the polling.
                    e.printStackTrace();
                }
            }, POLL_SECONDS, POLL_SECONDS, TimeUnit.SECONDS);
        }
        return mHandle;
    }

    /**
     * Closes the session; its thread and polling stop.
     */
    public int LogoutServer(long handle) {
        if (handle != mHandle) {
            return ERR_INVALID_HANDLE;
        }
        mSession.shutdownNow();
        if (mSessionId != null) {
            request("/session/logout");
            mSessionId = null;
        }
        return OK;
    }

    public int GetBalanceInfo(long handle) {
        return call(handle, () -> result(request("/session/balance")));
    }

    public int GetDevSiteTree(long handle) {
        return call(handle, () -> result(request("/session/sitetree")));
    }

    /**
     * The newest GPS of the devices, as a getlastgps result.
     */
    public int GetLastGPS(long handle, Object[] devIds) {
        return call(handle, () -> result(request("/session/lastgps", "ids", join(devIds))));
    }

    /**
     * Subscribes the GPS of these devices (in place of the ones before); new points come as event 7.
     */
    public int DynamicGpsSub(long handle, Object[] devIds) {
        return call(handle, () -> {
            mGpsIds = join(devIds);
            mGpsSince = System.currentTimeMillis();
        });
    }

    public int StartRecvDevOnline(long handle) {
        return call(handle, () -> {
            isRecvOnline = true;
            mLastOnline = null;
            poll();
        });
    }

    public int StopRecvDevOnline(long handle) {
        return call(handle, () -> isRecvOnline = false);
    }

    public int StartRecvAlarm(long handle, int alarmType, int flag) {
        return call(handle, () -> {
            isRecvAlarm = true;
            mAlarmSince = System.currentTimeMillis() - ALARM_BACKLOG_MS;
            poll();
        });
    }

    public int StopRecvAlarm(long handle, int alarmType) {
        return call(handle, () -> isRecvAlarm = false);
    }

    /**
     * Acknowledges push for the token; push messages reach the app through its push service (here
     * the run command's push step), not through this session.
     */
    public int StartPushAlarm(long handle, int pushType, String token, String password, int language) {
        return isOpen(handle) ? OK : ERR_INVALID_HANDLE;
    }

    public int StopPushAlarm(long handle, int pushType, String token, String password) {
        return isOpen(handle) ? OK : ERR_INVALID_HANDLE;
    }

    /**
     * Handles the alarms (dealType 2) with the remark; waits for the server and returns its code,
     * and the result also comes as a dealalarm event.
     */
    public int DealAlarm(long handle, String remark, Object[] alarmIds, int dealType, int[] alarmTypes,
                         Object[] devIds) {
        if (!isOpen(handle)) {
            return ERR_INVALID_HANDLE;
        }
        JSONObject reply = request("/session/dealalarm", "ids", join(alarmIds), "remark", remark,
                "dealtype", dealType);
        if (reply == null) {
            return ERR_NO_CONNECT;
        }
        run(() -> result(reply));
        return reply.optInt("errorcode", ERR_NO_CONNECT);
    }

    /**
     * The alarms of the last seconds of the devices (none: all), of the deal type (1 unprocessed,
     * 2 processed), from start, at most count, as a queryofflinealm result {"d": [alarm]}.
     */
    public int QueryRecentAlarm(long handle, int seconds, Object[] devIds, int devCount, int dealType, int start,
                                int count, int reserved) {
        return call(handle, () -> result(request("/session/recentalarms", "seconds", seconds, "ids", join(devIds),
                "dealtype", dealType, "skip", start, "count", count)));
    }

    public void registerIOListener(IRegisterIOTCListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        run(this::flush);
    }

    public void unregisterIOListener(IRegisterIOTCListener listener) {
        mListeners.remove(listener);
    }

    private boolean isOpen(long handle) {
        return handle == mHandle && mSessionId != null && !mSession.isShutdown();
    }

    /**
     * Runs the task on the session thread when the handle is the open session's.
     */
    private int call(long handle, Runnable task) {
        if (!isOpen(handle)) {
            return ERR_INVALID_HANDLE;
        }
        run(task);
        return OK;
    }

    private void run(Runnable task) {
        try {
            mSession.execute(task);
        } catch (RejectedExecutionException e) {
            // The session is closed: nothing more is delivered.
        }
    }

    /**
     * Asks the server for what the session receives: online states, subscribed GPS, new alarms.
     */
    private void poll() {
        if (isRecvOnline) {
            JSONObject online = request("/session/online");
            if (online != null && !online.toString().equals(mLastOnline)) {
                mLastOnline = online.toString();
                deliver(EVENT_ONLINE, mLastOnline);
            }
        }
        if (!mGpsIds.isEmpty()) {
            JSONObject gps = request("/session/gps", "ids", mGpsIds, "since", mGpsSince);
            if (gps != null) {
                mGpsSince = gps.optLong("now", mGpsSince);
                deliverList(EVENT_GPS, gps.optJSONArray("d"));
            }
        }
        if (isRecvAlarm) {
            JSONObject alarms = request("/session/alarms", "since", mAlarmSince);
            if (alarms != null) {
                mAlarmSince = alarms.optLong("now", mAlarmSince);
                deliverList(EVENT_ALARM, alarms.optJSONArray("d"));
            }
        }
    }

    private void deliverList(int type, JSONArray list) {
        if (list != null && list.length() > 0) {
            deliver(type, list.toString());
        }
    }

    /**
     * A call's result: the server's reply carries its key and response.
     */
    private void result(JSONObject reply) {
        if (reply != null && reply.has("key")) {
            deliver(EVENT_RESULT, reply.toString());
        }
    }

    private void deliver(int type, String json) {
        synchronized (mPending) {
            mPending.add(new Object[]{type, json});
        }
        flush();
    }

    /**
     * Hands the kept events to the listeners, oldest first; keeps them while there is none.
     */
    private void flush() {
        List<Object[]> events;
        synchronized (mPending) {
            if (mListeners.isEmpty()) {
                return;
            }
            events = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (Object[] event : events) {
            byte[] data = ((String) event[1]).getBytes(StandardCharsets.UTF_8);
            for (IRegisterIOTCListener listener : mListeners) {
                listener.receviceSessionInfo((Integer) event[0], data, data.length);
            }
        }
    }

    /**
     * GETs a session path with the session id and the name, value pairs; null when the server does
     * not answer, which is told once as event 1.
     */
    private JSONObject request(String path, Object... nameValues) {
        StringBuilder query = new StringBuilder(path).append("?session=").append(mSessionId);
        try {
            for (int i = 0; i < nameValues.length; i += 2) {
                query.append('&').append(nameValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(nameValues[i + 1]), "UTF-8"));
            }
            JSONObject reply = new JSONObject(get(query.toString()));
            isConnectionLost = false;
            return reply;
        } catch (IOException | JSONException e) {
            if (!isConnectionLost && !mSession.isShutdown()) {
                isConnectionLost = true;
                run(() -> deliver(EVENT_CONNECTION_LOST, "{}"));
            }
            return null;
        }
    }

    private String get(String pathAndQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(mBaseUrl + pathAndQuery).openConnection();
        connection.setConnectTimeout(mTimeoutMs);
        connection.setReadTimeout(mTimeoutMs);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    private static String join(Object[] values) {
        StringBuilder joined = new StringBuilder();
        for (Object value : values == null ? new Object[0] : values) {
            joined.append(joined.length() == 0 ? "" : ",").append(value);
        }
        return joined.toString();
    }
}
