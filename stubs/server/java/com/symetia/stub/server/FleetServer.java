package com.symetia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the fleet-management platform server, which is not served here: it holds a small
 * fleet (stubs/server/data/fleet.json) and answers, on one port of 127.0.0.1, every HTTP path the
 * app calls (web client, alarm "addrdata" and evidence paths, the report page jump.html and the
 * pictures), the /session/* paths that the session SDK stand-in (com.ceiba.apis.CeibaAPIs) calls,
 * and, through {@link DeviceRoutes}, the /device/* paths of the device SDK stand-in.
 * <p>
 * Answers filter the data with the request's values: user and password (wrong ones give errorcode
 * 0x02, an expired user 0x03, the codes the app maps to its messages), key, device ids, times,
 * alarm types, deal type and paging. Web replies carry "errorcode" 200 when they succeed, session
 * replies 0. Handled alarms and read evidence are kept in memory while the server runs. Nothing
 * dated after now is answered, so GPS points and alarms of today come in as the clock reaches them.
 * <p>
 * Settings (system properties): fleet.port (default 6605), fleet.version (the server version of
 * the balance info; the default 2.6.2.2001 is the app's newer server, 2.6.1.2001 its middle one
 * and 2.5.1.2001 its older one) and fleet.data (a data file in place of the class path resource
 * /fleet.json).
 */
public class FleetServer implements HttpHandler {

    public static final int DEFAULT_PORT = 6605;
    public static final String DEFAULT_VERSION = "2.6.2.2001";

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern TIME_VALUE = Pattern.compile("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}");
    private static final String LOCAL_IP = "127.0.0.1";

    private static final int WEB_OK = 200;
    private static final int ERR_PASSWORD = 0x02;
    private static final int ERR_EXPIRED = 0x03;
    private static final int ERR_KEY = 401;
    private static final int ERR_INVALID_HANDLE = 0xC9;
    private static final int UNPROCESSED = 1;
    private static final int PROCESSED = 2;

    /**
     * The power codes the app reads from /api/v1/basic/authority.
     */
    private static final List<String> POWERS = Arrays.asList("301-10", "303", "303-2", "306", "306-1",
            "308", "309", "312", "I", "301-4", "302-1", "314", "G");

    private static HttpServer sServer;
    private static ExecutorService sExecutor;

    private final JsonObject fleet;
    private final int port;
    private final String version;
    /**
     * Web keys and session ids, each to its user name.
     */
    private final Map<String, String> keys = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    private FleetServer(JsonObject fleet, int port, String version) {
        this.fleet = fleet;
        this.port = port;
        this.version = version;
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.getInteger("fleet.port", DEFAULT_PORT));
        System.out.println("Fleet server on http://" + LOCAL_IP + ":" + port + ", version "
                + System.getProperty("fleet.version", DEFAULT_VERSION));
    }

    /**
     * Starts the server on 127.0.0.1 unless it runs already.
     *
     * @param port the port, 0 for any free one
     * @return the port it listens on
     */
    public static synchronized int start(int port) throws IOException {
        if (sServer == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(LOCAL_IP, port), 0);
            JsonObject fleet = loadFleet();
            server.createContext("/", new FleetServer(fleet, server.getAddress().getPort(),
                    System.getProperty("fleet.version", DEFAULT_VERSION)));
            DeviceRoutes.register(server, fleet);
            sExecutor = Executors.newCachedThreadPool();
            server.setExecutor(sExecutor);
            server.start();
            sServer = server;
        }
        return sServer.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (sServer == null) {
            return;
        }
        sServer.stop(0);
        sExecutor.shutdownNow();
        sServer = null;
    }

    /**
     * Reads the fleet from the file given by fleet.data, else from the class path resource
     * /fleet.json. The file keeps fixed dates; every "yyyy-MM-dd HH:mm:ss" value is moved here by
     * whole days so that the newest day of the data is today on this machine, which keeps the
     * recordings, GPS tracks, alarms and evidence recent.
     */
    static JsonObject loadFleet() throws IOException {
        String file = System.getProperty("fleet.data");
        InputStream in = file != null ? new FileInputStream(file)
                : FleetServer.class.getResourceAsStream("/fleet.json");
        if (in == null) {
            throw new IOException("no /fleet.json on the class path and no -Dfleet.data");
        }
        JsonObject fleet;
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            fleet = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<Map.Entry<String, JsonElement>> times = new ArrayList<>();
        collectTimes(fleet, times);
        LocalDate newest = LocalDate.MIN;
        for (Map.Entry<String, JsonElement> time : times) {
            LocalDate day = LocalDateTime.parse(time.getValue().getAsString(), TIME).toLocalDate();
            newest = day.isAfter(newest) ? day : newest;
        }
        long days = times.isEmpty() ? 0 : ChronoUnit.DAYS.between(newest, LocalDate.now());
        for (Map.Entry<String, JsonElement> time : times) {
            time.setValue(new JsonPrimitive(LocalDateTime.parse(time.getValue().getAsString(), TIME)
                    .plusDays(days).format(TIME)));
        }
        return fleet;
    }

    private static void collectTimes(JsonElement element, List<Map.Entry<String, JsonElement>> times) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                collectTimes(item, times);
            }
        } else if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
                JsonElement value = member.getValue();
                if (value.isJsonPrimitive() && TIME_VALUE.matcher(value.getAsString()).matches()) {
                    times.add(member);
                } else {
                    collectTimes(value, times);
                }
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        System.out.println(exchange.getRequestMethod() + " " + path);
        try {
            JsonObject request = params(exchange);
            // One request at a time touches the data: handling an alarm or reading evidence
            // changes it.
            synchronized (fleet) {
                route(exchange, path, request);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange, String path, JsonObject request) throws IOException {
        if (path.startsWith("/session/")) {
            json(exchange, session(path.substring("/session/".length()), request));
            return;
        }
        if (path.equals("/api/v1/basic/key") || path.equals("/key")) {
            json(exchange, key(path.equals("/key"), request));
            return;
        }
        if (path.endsWith(".png")) {
            // Picture paths of the older evidence list, asked without a key.
            send(exchange, 200, "image/png", picture(path));
            return;
        }
        String user = keys.get(str(request, path.equals("/jump.html") ? "token" : "key"));
        if (user == null) {
            json(exchange, error(ERR_KEY));
            return;
        }
        if (path.equals("/api/v1/basic/mediafile/view")) {
            send(exchange, 200, "image/png", picture(str(request, "dir")));
        } else if (path.equals("/jump.html")) {
            send(exchange, 200, "text/html; charset=utf-8", report(request).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/video/dates/")) {
            json(exchange, data(videoDates(path.substring("/video/dates/".length()), request)));
        } else if (path.startsWith("/video/filelist/")) {
            json(exchange, data(videoFiles(path.substring("/video/filelist/".length()), request)));
        } else {
            JsonObject reply = web(path, user, request);
            if (reply == null) {
                send(exchange, 404, "text/plain", ("no path " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                json(exchange, reply);
            }
        }
    }

    /**
     * The JSON paths of the web client and alarm ports, or null for an unknown path.
     */
    private JsonObject web(String path, String user, JsonObject request) {
        switch (path) {
            case "/api/v1/basic/authority":
                return data(authority(user));
            case "/logs/login/add":
                System.out.println("login log: user " + user + ", type " + str(request, "type")
                        + ", time " + str(request, "time"));
                return data(new JsonObject());
            case "/opt/add":
                System.out.println("video log: user " + user + ", " + request.get("data"));
                return data(new JsonObject());
            case "/api/v1/basic/groups":
            case "/center/group":
                return data(groups());
            case "/api/v1/basic/devices":
            case "/center/device":
                return data(devices());
            case "/api/v1/basic/gps/day":
                return data(gpsDays(request));
            case "/api/v1/basic/gps/detail":
                return data(gpsDetail(request));
            case "/api/v1/basic/alarm/offsetdetail":
                return data(alarmDetails(request));
            case "/alarm/query/untreated2":
                return alarmList(request, "idlist", "atype", num(request, "skip", 0), num(request, "limit", 30),
                        time(str(request, "starttime"), false), time(str(request, "endtime"), true));
            case "/alarm/query/untreated":
                // latetime: 0 for the first page, else the time of the previous page's last alarm.
                int count = num(request, "curcount", 50);
                return alarmList(request, "idlist", "atype", num(request, "pageindex", 0) * count, count,
                        null, "0".equals(str(request, "latetime")) ? null : time(str(request, "latetime"), true));
            case "/api/v1/basic/evidence/list":
                return data(evidenceList(request));
            case "/api/v1/basic/evidence/detail":
                JsonObject evidence = evidence(str(request, "evidenceid"));
                return evidence == null ? error(404) : data(evidenceEntity(evidence));
            case "/api/v1/basic/evidence/log":
                return evidenceLog(user, request);
            case "/api/v1/basic/evidence-center/offsetlist":
                return data(evidenceCenterList(request));
            case "/api/v1/basic/evidence-center/picture/list":
                return data(evidencePictures(request));
            case "/api/v1/basic/evidence-center/video/list":
                return data(evidenceVideos(request));
            case "/api/v1/basic/evidence-center/detail":
                return data(evidenceDetails(request));
            default:
                return null;
        }
    }

    // ---- users, keys, tree ----

    /**
     * 0 for a known user with this password who has not expired, else the error code.
     */
    private int checkUser(String name, String password) {
        JsonObject user = find("users", "name", name);
        if (user == null || !user.get("password").getAsString().equals(password)) {
            return ERR_PASSWORD;
        }
        return user.get("expired").getAsBoolean() ? ERR_EXPIRED : 0;
    }

    /**
     * The newer server answers data.key, the older one data as the key itself.
     */
    private JsonObject key(boolean isOldServer, JsonObject request) {
        String name = str(request, "username");
        int code = checkUser(name, str(request, "password"));
        if (code != 0) {
            return error(code);
        }
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, name);
        if (isOldServer) {
            JsonObject reply = error(WEB_OK);
            reply.addProperty("data", key);
            return reply;
        }
        JsonObject data = new JsonObject();
        data.addProperty("key", key);
        return data(data);
    }

    private JsonArray authority(String userName) {
        JsonArray powers = find("users", "name", userName).getAsJsonArray("powers");
        JsonArray data = new JsonArray();
        for (String code : POWERS) {
            JsonObject power = new JsonObject();
            power.addProperty("k", code);
            power.addProperty("v", powers.contains(new JsonPrimitive(code)) ? 1 : 0);
            data.add(power);
        }
        return data;
    }

    private JsonArray groups() {
        JsonArray data = new JsonArray();
        for (JsonObject group : items("groups")) {
            JsonObject info = new JsonObject();
            info.addProperty("groupid", group.get("id").getAsInt());
            info.addProperty("groupname", group.get("name").getAsString());
            info.addProperty("groupfatherid", group.get("parentId").getAsInt());
            data.add(info);
        }
        return data;
    }

    private JsonArray devices() {
        JsonArray data = new JsonArray();
        for (JsonObject device : items("devices")) {
            JsonObject info = new JsonObject();
            info.addProperty("deviceid", device.get("terid").getAsString());
            info.addProperty("carlicence", device.get("carlicence").getAsString());
            info.addProperty("groupid", device.get("groupId").getAsInt());
            info.addProperty("channelcount", device.get("channels").getAsInt());
            info.addProperty("deviceusername", device.get("user").getAsString());
            info.addProperty("devicepassword", device.get("password").getAsString());
            info.addProperty("devicetype", "MDVR");
            info.addProperty("linktype", device.get("linktype").getAsInt());
            info.addProperty("registerip", LOCAL_IP);
            info.addProperty("registerport", port);
            info.addProperty("transmitip", LOCAL_IP);
            info.addProperty("transmitport", port);
            info.addProperty("en", (1L << device.get("channels").getAsInt()) - 1);
            data.add(info);
        }
        return data;
    }

    // ---- GPS ----

    /**
     * The device's GPS points from start to end (null: open), oldest first.
     */
    private List<JsonObject> gpsPoints(String terid, LocalDateTime start, LocalDateTime end) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonObject point : items("gps")) {
            if (point.get("terid").getAsString().equals(terid) && isIn(at(point, "time"), start, end)) {
                points.add(point);
            }
        }
        points.sort(Comparator.comparing(point -> at(point, "time")));
        return points;
    }

    private JsonArray gpsDays(JsonObject request) {
        LocalDateTime start = LocalDate.of(num(request, "year", 0), num(request, "month", 1), 1).atStartOfDay();
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject point : gpsPoints(str(request, "terid"), start, start.plusMonths(1).minusSeconds(1))) {
            days.add(at(point, "time").toLocalDate().toString());
        }
        JsonArray data = new JsonArray();
        days.forEach(data::add);
        return data;
    }

    /**
     * Track points as the map module's RMGPSPoint reads them.
     */
    private JsonArray gpsDetail(JsonObject request) {
        JsonArray data = new JsonArray();
        for (JsonObject point : gpsPoints(str(request, "terid"), time(str(request, "starttime"), false),
                time(str(request, "endtime"), true))) {
            data.add(pick(point, "gpslat=lat", "gpslng=lng", "direction=course", "speed", "gpstime=time"));
        }
        return data;
    }

    /**
     * A GPS point as the map module's OSIGPSInfo reads it: speed in 1/100 km/h, course in 1/100
     * degree, time in seconds.
     */
    private static JsonObject gpsInfo(JsonObject point) {
        JsonObject info = pick(point, "lat", "lng");
        info.addProperty("speed", point.get("speed").getAsInt() * 100);
        info.addProperty("course", point.get("course").getAsInt() * 100);
        info.addProperty("time", seconds(at(point, "time")));
        return info;
    }

    /**
     * The device's newest point from start (null: open) to now, as {d: device id, p: OSIGPSInfo}.
     */
    private JsonObject lastGps(String terid, LocalDateTime start) {
        List<JsonObject> points = gpsPoints(terid, start, null);
        if (points.isEmpty()) {
            return null;
        }
        JsonObject gps = new JsonObject();
        gps.addProperty("d", terid);
        gps.add("p", gpsInfo(points.get(points.size() - 1)));
        return gps;
    }

    // ---- alarms ----

    /**
     * Alarms of the devices (none given: all), from start to end (null: open), of the deal type
     * (1 unprocessed, 2 processed, else both) and types (none given: all), newest first.
     */
    private List<JsonObject> alarms(List<String> terids, LocalDateTime start, LocalDateTime end, int dealType,
                                    List<String> types) {
        List<JsonObject> alarms = new ArrayList<>();
        for (JsonObject alarm : items("alarms")) {
            int treated = alarm.get("treated").getAsInt();
            if ((terids.isEmpty() || terids.contains(alarm.get("terid").getAsString()))
                    && isIn(at(alarm, "time"), start, end)
                    && (dealType != UNPROCESSED || treated == 0) && (dealType != PROCESSED || treated == 1)
                    && (types.isEmpty() || types.contains(alarm.get("type").getAsString()))) {
                alarms.add(alarm);
            }
        }
        alarms.sort(Comparator.comparing((JsonObject alarm) -> at(alarm, "time")).reversed());
        return alarms;
    }

    /**
     * Skips index items (the ones the client holds already: paging sends the time of its oldest
     * item as the end time and the number it holds of that time) and takes count of the rest.
     */
    private static <T> List<T> page(List<T> list, int index, int count) {
        int from = Math.min(Math.max(index, 0), list.size());
        return list.subList(from, Math.min(from + Math.max(count, 0), list.size()));
    }

    private JsonArray alarmDetails(JsonObject request) {
        List<JsonObject> alarms = alarms(list(request, "terid"), time(str(request, "starttime"), false),
                time(str(request, "endtime"), true), num(request, "dealtype", 0), list(request, "alarmtype"));
        JsonArray data = new JsonArray();
        for (JsonObject alarm : page(alarms, num(request, "index", 0), num(request, "count", 30))) {
            JsonObject evidence = evidenceOf(alarm);
            // speed and direction in the units of OSIGPSInfo, into which the app copies them
            JsonObject detail = pick(alarm, "terid", "alarmid=alarmId", "alarmtype=type", "alarmdesc=desc",
                    "gpslat=lat", "gpslng=lng", "alarmtime=time", "dealuser=dealUser", "dealtime=dealTime", "remark");
            detail.add("direction", gpsInfo(alarm).get("course"));
            detail.add("speed", gpsInfo(alarm).get("speed"));
            detail.addProperty("eid", evidence == null ? "" : evidence.get("id").getAsString());
            detail.addProperty("dealtype", alarm.get("treated").getAsInt() == 1 ? PROCESSED : UNPROCESSED);
            data.add(detail);
        }
        return data;
    }

    /**
     * The alarm paths of the alarm port and the session: {"d": [OSIAlarmInfo]}.
     */
    private JsonObject alarmList(JsonObject request, String idsName, String typesName, int skip, int count,
                                 LocalDateTime start, LocalDateTime end) {
        List<String> types = list(request, typesName);
        types.remove("0");
        JsonArray d = new JsonArray();
        for (JsonObject alarm : page(alarms(list(request, idsName), start, end, num(request, "dealtype", 0), types),
                skip, count)) {
            d.add(alarmInfo(alarm));
        }
        JsonObject reply = error(WEB_OK);
        reply.add("d", d);
        return reply;
    }

    /**
     * An alarm as the map module's OSIAlarmInfo reads it: "d" the device id, time in seconds,
     * dealtype 2 when handled, eid the evidence saved from it.
     */
    private JsonObject alarmInfo(JsonObject alarm) {
        JsonObject info = pick(alarm, "d=terid", "alarmid=alarmId", "type", "desc", "dealuser=dealUser",
                "dealtime=dealTime");
        JsonObject evidence = evidenceOf(alarm);
        info.addProperty("time", seconds(at(alarm, "time")));
        info.addProperty("dealtype", alarm.get("treated").getAsInt() == 1 ? PROCESSED : UNPROCESSED);
        info.addProperty("eid", evidence == null ? "" : evidence.get("id").getAsString());
        info.add("gps", gpsInfo(alarm));
        return info;
    }

    // ---- recordings on the server ----

    /**
     * Recordings kept on the server for the device, channels (none given: all) and time, started by
     * now.
     */
    private List<JsonObject> serverRecordings(String terid, List<String> channels, LocalDateTime start,
                                              LocalDateTime end) {
        List<JsonObject> recordings = new ArrayList<>();
        for (JsonObject recording : items("recordings")) {
            if (recording.get("server").getAsBoolean() && recording.get("terid").getAsString().equals(terid)
                    && (channels.isEmpty() || channels.contains(recording.get("channel").getAsString()))
                    && (start == null || !at(recording, "end").isBefore(start))
                    && isIn(at(recording, "start"), null, end)) {
                recordings.add(recording);
            }
        }
        recordings.sort(Comparator.comparing(recording -> at(recording, "start")));
        return recordings;
    }

    /**
     * Days with recordings between starttime and endTime (days "yyyy-MM-dd"): {date, filetype} with
     * filetype 0 for normal, 1 for alarm recordings.
     */
    private JsonArray videoDates(String terid, JsonObject request) {
        String endTime = str(request, "endTime").isEmpty() ? str(request, "endtime") : str(request, "endTime");
        // "yyyy-MM-dd" and the file type, one entry each
        TreeSet<String> days = new TreeSet<>();
        for (JsonObject recording : serverRecordings(terid, new ArrayList<>(),
                time(str(request, "starttime"), false), time(endTime, true))) {
            days.add(at(recording, "start").toLocalDate() + (recording.get("alarm").getAsBoolean() ? "1" : "0"));
        }
        JsonArray data = new JsonArray();
        for (String day : days) {
            JsonObject date = new JsonObject();
            date.addProperty("date", day.substring(0, 10));
            date.addProperty("filetype", day.charAt(10) - '0');
            data.add(date);
        }
        return data;
    }

    /**
     * Files of the channels in chn ("1,2,4") between the times; filetype 0 asks for all. The name
     * carries the day as its 4th and the start and end times as the 3rd and 4th "-" pieces of its
     * 6th "/" part, which is how the app reads it; a file still recording ends now.
     */
    private JsonArray videoFiles(String terid, JsonObject request) {
        int fileType = num(request, "filetype", 0);
        DateTimeFormatter hms = DateTimeFormatter.ofPattern("HHmmss");
        JsonArray data = new JsonArray();
        int index = 0;
        for (JsonObject recording : serverRecordings(terid, list(request, "chn"),
                time(str(request, "starttime"), false), time(str(request, "endtime"), true))) {
            int type = recording.get("alarm").getAsBoolean() ? 1 : 0;
            if (fileType != 0 && fileType != type) {
                continue;
            }
            int channel = recording.get("channel").getAsInt();
            LocalDateTime start = at(recording, "start");
            LocalDateTime end = at(recording, "end").isAfter(LocalDateTime.now())
                    ? LocalDateTime.now() : at(recording, "end");
            JsonObject file = new JsonObject();
            file.addProperty("chn", channel);
            file.addProperty("name", String.format("/video/%s/%s/%02d/ch%d-%d-%s-%s-%d.264", terid,
                    start.toLocalDate(), channel, channel, type, start.format(hms), end.format(hms), ++index));
            file.addProperty("filetype", type);
            file.addProperty("starttime", start.format(TIME));
            file.addProperty("endtime", end.format(TIME));
            data.add(file);
        }
        return data;
    }

    // ---- evidence ----

    private JsonObject evidence(String id) {
        return find("evidence", "id", id);
    }

    /**
     * The evidence saved from an alarm: same device and time.
     */
    private JsonObject evidenceOf(JsonObject alarm) {
        for (JsonObject evidence : items("evidence")) {
            if (evidence.get("terid").equals(alarm.get("terid")) && evidence.get("time").equals(alarm.get("time"))) {
                return evidence;
            }
        }
        return null;
    }

    /**
     * The device's GPS point nearest to the time, within 15 minutes, else a point at 0, 0.
     */
    private JsonObject gpsAt(String terid, LocalDateTime time) {
        JsonObject nearest = JsonParser.parseString("{lat: 0, lng: 0, speed: 0}").getAsJsonObject();
        long best = 15 * 60 + 1;
        for (JsonObject point : gpsPoints(terid, time.minusMinutes(15), time.plusMinutes(15))) {
            long distance = Math.abs(ChronoUnit.SECONDS.between(time, at(point, "time")));
            if (distance < best) {
                best = distance;
                nearest = point;
            }
        }
        return nearest;
    }

    /**
     * Evidence of the devices (none given: all) ending in the time window, passing the test, newest
     * end first.
     */
    private List<JsonObject> findEvidence(List<String> terids, LocalDateTime start, LocalDateTime end,
                                          Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject evidence : items("evidence")) {
            if ((terids.isEmpty() || terids.contains(evidence.get("terid").getAsString()))
                    && isIn(at(evidence, "end"), start, end) && isIn(at(evidence, "time"), null, null)
                    && test.test(evidence)) {
                list.add(evidence);
            }
        }
        list.sort(Comparator.comparing((JsonObject evidence) -> at(evidence, "end")).reversed());
        return list;
    }

    private static boolean contains(String value, String keyword) {
        return value.toLowerCase().contains(keyword.toLowerCase());
    }

    /**
     * The older evidence list: keyword in name, keyword, plate or driver; isread 2 leaves out read
     * evidence.
     */
    private JsonArray evidenceList(JsonObject request) {
        String keyword = str(request, "keyword").trim();
        boolean isUnreadOnly = num(request, "isread", 0) == 2;
        List<JsonObject> list = findEvidence(list(request, "terid"), time(str(request, "starttime"), false),
                time(str(request, "endtime"), true), evidence -> (!isUnreadOnly || !evidence.get("read").getAsBoolean())
                        && (contains(str(evidence, "name"), keyword) || contains(str(evidence, "keyword"), keyword)
                        || contains(plate(evidence), keyword) || contains(str(evidence, "driver"), keyword)));
        JsonArray data = new JsonArray();
        for (JsonObject evidence : page(list, num(request, "startIndex", 0), num(request, "pageSize", 10))) {
            data.add(evidenceEntity(evidence));
        }
        return data;
    }

    /**
     * Evidence as the older list and detail give it (the app's EvidenceEntity).
     */
    private JsonObject evidenceEntity(JsonObject evidence) {
        JsonObject entity = pick(evidence, "evidenceid=id", "terid", "name", "starttime=start", "endtime=end",
                "mark", "keyword", "desc", "createtime", "evitime=time", "driver", "log", "img=pictures");
        entity.addProperty("isread", evidence.get("read").getAsBoolean() ? 1 : 0);
        entity.addProperty("carlicense", plate(evidence));
        entity.addProperty("timeslot", ChronoUnit.SECONDS.between(at(evidence, "start"), at(evidence, "end")));
        entity.addProperty("size", (long) (evidence.get("size").getAsDouble() * 1024 * 1024));
        JsonArray pictures = evidence.getAsJsonArray("pictures");
        entity.addProperty("image", pictures.size() == 0 ? "" : pictures.get(0).getAsString());
        JsonArray videos = new JsonArray();
        for (JsonElement channel : evidence.getAsJsonArray("channels")) {
            JsonObject video = pick(evidence, "start", "end");
            video.add("chn", channel);
            videos.add(video);
        }
        entity.add("video", videos);
        return entity;
    }

    /**
     * Marks the evidence read by the user and logs it.
     */
    private JsonObject evidenceLog(String user, JsonObject request) {
        JsonObject evidence = evidence(str(request, "evidenceid"));
        if (evidence == null) {
            return error(404);
        }
        evidence.addProperty("read", true);
        JsonObject log = new JsonObject();
        log.addProperty("user", user);
        log.addProperty("time", LocalDateTime.now().format(TIME));
        evidence.getAsJsonArray("log").add(log);
        return data(new JsonObject());
    }

    /**
     * The evidence centre's list: alarm types (none: all); keytype 0 driver, 1 plate or device id,
     * 2 evidence name, -1 no keyword.
     */
    private JsonArray evidenceCenterList(JsonObject request) {
        List<String> types = list(request, "alarmtype");
        int keyType = num(request, "keytype", -1);
        String keyword = str(request, "keyword").trim();
        List<JsonObject> list = findEvidence(list(request, "terid"), time(str(request, "starttime"), false),
                time(str(request, "endtime"), true), evidence -> (types.isEmpty()
                        || types.contains(evidence.get("alarmType").getAsString()))
                        && (keyType == -1 || keyword.isEmpty()
                        || keyType == 0 && contains(str(evidence, "driver"), keyword)
                        || keyType == 1 && (contains(plate(evidence), keyword)
                        || contains(str(evidence, "terid"), keyword))
                        || keyType == 2 && contains(str(evidence, "name"), keyword)));
        JsonArray data = new JsonArray();
        for (JsonObject evidence : page(list, num(request, "index", 0), num(request, "count", 10))) {
            JsonObject gps = gpsAt(evidence.get("terid").getAsString(), at(evidence, "time"));
            JsonArray pictures = evidence.getAsJsonArray("pictures");
            JsonObject entity = pick(evidence, "eid=id", "ename=name", "alarmtype=alarmType", "time", "createtime",
                    "starttime=start", "endtime=end", "size", "terid");
            entity.addProperty("pic", pictures.size() == 0 ? "" : pictures.get(0).getAsString());
            entity.addProperty("vehicle", plate(evidence));
            entity.add("gpslat", gps.get("lat"));
            entity.add("gpslng", gps.get("lng"));
            data.add(entity);
        }
        return data;
    }

    private JsonArray evidencePictures(JsonObject request) {
        JsonArray data = new JsonArray();
        JsonObject evidence = evidence(str(request, "eid"));
        if (evidence != null) {
            JsonArray channels = evidence.getAsJsonArray("channels");
            JsonArray pictures = evidence.getAsJsonArray("pictures");
            for (int i = 0; i < pictures.size(); i++) {
                JsonObject picture = new JsonObject();
                picture.addProperty("channel", i < channels.size() ? channels.get(i).getAsInt() : 1);
                picture.add("path", pictures.get(i));
                data.add(picture);
            }
        }
        return data;
    }

    private JsonArray evidenceVideos(JsonObject request) {
        JsonArray data = new JsonArray();
        JsonObject evidence = evidence(str(request, "eid"));
        if (evidence != null) {
            for (JsonElement channel : evidence.getAsJsonArray("channels")) {
                JsonObject range = pick(evidence, "starttime=start", "endtime=end");
                JsonArray video = new JsonArray();
                video.add(range);
                JsonObject channelVideo = new JsonObject();
                channelVideo.add("channel", channel);
                channelVideo.add("video", video);
                data.add(channelVideo);
            }
        }
        return data;
    }

    private JsonArray evidenceDetails(JsonObject request) {
        JsonArray data = new JsonArray();
        for (String id : list(request, "eid")) {
            JsonObject evidence = evidence(id);
            if (evidence == null) {
                continue;
            }
            JsonObject device = find("devices", "terid", evidence.get("terid").getAsString());
            JsonObject gps = gpsAt(evidence.get("terid").getAsString(), at(evidence, "time"));
            JsonObject detail = pick(evidence, "alarmtype=alarmType", "size", "drivername=driver",
                    "driverphone=driverPhone", "driverlicense=driverLicense", "certificate", "driverimg=driverImg",
                    "starttime=start", "endtime=end", "location");
            detail.add("lat", gps.get("lat"));
            detail.add("lng", gps.get("lng"));
            detail.add("speed", gps.get("speed"));
            detail.add("groupname", find("groups", "id", device.get("groupId").getAsString()).get("name"));
            detail.addProperty("carLicense", plate(evidence));
            data.add(detail);
        }
        return data;
    }

    private String plate(JsonObject item) {
        JsonObject device = find("devices", "terid", item.get("terid").getAsString());
        return device == null ? "" : device.get("carlicence").getAsString();
    }

    // ---- pictures and the report page ----

    /**
     * A small generated picture (a street scene in a colour of its path) for a picture path.
     */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x406080 ^ (path.hashCode() & 0x3f3f3f)));
        g.fillRect(0, 0, 320, 240);
        g.setColor(Color.DARK_GRAY);
        g.fillRect(0, 150, 320, 90);
        g.setColor(Color.WHITE);
        for (int x = 10; x < 320; x += 60) {
            g.fillRect(x, 192, 30, 6);
        }
        g.setColor(new Color(0xC03030));
        g.fillRect(110, 120, 100, 45);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * The data centre's report page: mileage and GPS per vehicle for the last three days, and the
     * alarms of that time, each with a button that shows it on the app's map through the page's
     * AndroidWebView.loadGps(json) interface.
     */
    private String report(JsonObject request) {
        boolean isMph = "MPH".equalsIgnoreCase(str(request, "speedunit"));
        double factor = isMph ? 0.621371 : 1;
        String unit = isMph ? "mph" : "km/h";
        LocalDateTime start = LocalDate.now().minusDays(2).atStartOfDay();
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Report</title></head><body>"
                + "<h3>Since " + start.toLocalDate() + "</h3><table border=\"1\"><tr><th>Vehicle</th>"
                + "<th>GPS points</th><th>Mileage (" + (isMph ? "mi" : "km") + ")</th><th>Top speed (" + unit
                + ")</th><th>Alarms</th></tr>");
        for (JsonObject device : items("devices")) {
            String terid = device.get("terid").getAsString();
            List<JsonObject> points = gpsPoints(terid, start, null);
            double km = 0;
            int topSpeed = 0;
            for (int i = 0; i < points.size(); i++) {
                topSpeed = Math.max(topSpeed, points.get(i).get("speed").getAsInt());
                km += i == 0 ? 0 : distanceKm(points.get(i - 1), points.get(i));
            }
            html.append(String.format("<tr><td>%s</td><td>%d</td><td>%.1f</td><td>%.0f</td><td>%d</td></tr>",
                    device.get("carlicence").getAsString(), points.size(), km * factor, topSpeed * factor,
                    alarms(List.of(terid), start, null, 0, new ArrayList<>()).size()));
        }
        html.append("</table><h3>Alarms</h3><table border=\"1\">");
        JsonArray gps = new JsonArray();
        for (JsonObject alarm : alarms(new ArrayList<>(), start, null, 0, new ArrayList<>())) {
            // speed and angle in the units of OSIGPSInfo, into which the app copies them
            JsonObject point = pick(alarm, "lat", "lng", "device=terid", "alarmType=type", "alarmTime=time");
            point.add("angle", gpsInfo(alarm).get("course"));
            point.add("speed", gpsInfo(alarm).get("speed"));
            point.addProperty("carLicense", plate(alarm));
            html.append(String.format("<tr><td>%s</td><td>%s</td><td>%s</td><td><button onclick=\"AndroidWebView"
                    + ".loadGps(JSON.stringify(alarms[%d]))\">Map</button></td></tr>", alarm.get("time").getAsString(),
                    plate(alarm), alarm.get("desc").getAsString(), gps.size()));
            gps.add(point);
        }
        return html.append("</table><script>var alarms = ").append(gps).append(";</script></body></html>").toString();
    }

    private static double distanceKm(JsonObject a, JsonObject b) {
        double lat1 = Math.toRadians(a.get("lat").getAsDouble());
        double lat2 = Math.toRadians(b.get("lat").getAsDouble());
        double dLng = Math.toRadians(b.get("lng").getAsDouble() - a.get("lng").getAsDouble());
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    // ---- the session SDK stand-in's paths ----

    /**
     * /session/login?user=&amp;password= opens a session ("session" in the reply, "errorcode" 0, 0x02
     * or 0x03). The other paths take session= (else errorcode 0xC9) and answer what the session
     * delivers; ids= are comma separated device ids, since= a time in milliseconds, and the polled
     * paths give "now" for the next since:
     * <ul>
     * <li>logout; ping (no session: the message server's check);</li>
     * <li>balance, sitetree, lastgps?ids=, recentalarms?seconds=&amp;ids=&amp;dealtype=&amp;skip=&amp;count=
     * and dealalarm?ids=&amp;remark=&amp;dealtype=2: {"key", "response"} as the session's result event;</li>
     * <li>online: {"terid": [], "status": [1 online, 0 offline]}; gps?ids=&amp;since=: the newest
     * new point of each device; alarms?since=: new unhandled alarms; both as "d": [].</li>
     * </ul>
     */
    private JsonObject session(String name, JsonObject request) {
        if (name.equals("login")) {
            String user = str(request, "user");
            int code = checkUser(user, str(request, "password"));
            JsonObject reply = error(code);
            if (code == 0) {
                String session = UUID.randomUUID().toString();
                sessions.put(session, user);
                reply.addProperty("session", session);
            }
            return reply;
        }
        if (name.equals("ping")) {
            return error(0);
        }
        String user = sessions.get(str(request, "session"));
        if (user == null) {
            return error(ERR_INVALID_HANDLE);
        }
        LocalDateTime since = isEmpty(str(request, "since")) ? null : LocalDateTime.ofInstant(
                Instant.ofEpochMilli(Long.parseLong(str(request, "since"))), ZoneId.systemDefault()).plusNanos(1);
        JsonObject reply = error(0);
        switch (name) {
            case "logout":
                sessions.remove(str(request, "session"));
                return reply;
            case "balance":
                return result(reply, "getbalanceinfo", balance());
            case "sitetree":
                return result(reply, "getdevsitetree", error(0));
            case "online":
                JsonArray terids = new JsonArray();
                JsonArray states = new JsonArray();
                for (JsonObject device : items("devices")) {
                    terids.add(device.get("terid"));
                    states.add(device.get("online").getAsBoolean() ? 1 : 0);
                }
                reply.add("terid", terids);
                reply.add("status", states);
                return reply;
            case "lastgps":
            case "gps":
                JsonArray d = new JsonArray();
                for (String terid : list(request, "ids")) {
                    JsonObject gps = lastGps(terid, since);
                    if (gps != null) {
                        d.add(gps);
                    }
                }
                if (name.equals("gps")) {
                    reply.addProperty("now", System.currentTimeMillis());
                    reply.add("d", d);
                    return reply;
                }
                JsonObject lastGps = new JsonObject();
                lastGps.add("d", d);
                return result(reply, "getlastgps", lastGps);
            case "alarms":
                JsonArray newAlarms = new JsonArray();
                for (JsonObject alarm : alarms(new ArrayList<>(), since, null, UNPROCESSED, new ArrayList<>())) {
                    newAlarms.add(alarmInfo(alarm));
                }
                reply.addProperty("now", System.currentTimeMillis());
                reply.add("d", newAlarms);
                return reply;
            case "recentalarms":
                JsonObject recent = alarmList(request, "ids", "types", num(request, "skip", 0),
                        num(request, "count", 30), LocalDateTime.now().minusSeconds(num(request, "seconds", 0)), null);
                return result(reply, "queryofflinealm", recent);
            case "dealalarm":
                for (String id : list(request, "ids")) {
                    JsonObject alarm = find("alarms", "alarmId", id);
                    if (alarm != null && num(request, "dealtype", PROCESSED) == PROCESSED) {
                        alarm.addProperty("treated", 1);
                        alarm.addProperty("remark", str(request, "remark"));
                        alarm.addProperty("dealUser", user);
                        alarm.addProperty("dealTime", LocalDateTime.now().format(TIME));
                    }
                }
                return result(reply, "dealalarm", error(0));
            default:
                return error(404);
        }
    }

    /**
     * The balance info: every address is this server; version is fleet.version.
     */
    private JsonObject balance() {
        JsonObject balance = new JsonObject();
        String[] names = {"addrdata", "ads", "gt", "msg", "alpha", "clientgate", "webclient", "playback"};
        for (String name : names) {
            JsonObject address = new JsonObject();
            address.addProperty("ip", LOCAL_IP);
            // alpha and webclient give the port as a string
            address.add("port", name.equals("alpha") || name.equals("webclient")
                    ? new JsonPrimitive(String.valueOf(port)) : new JsonPrimitive(port));
            balance.add(name, address);
        }
        balance.addProperty("version", version);
        return balance;
    }

    private static JsonObject result(JsonObject reply, String key, JsonObject response) {
        reply.addProperty("key", key);
        reply.add("response", response);
        return reply;
    }

    // ---- data and request helpers ----

    /**
     * A new object with the given members of the item: "name" keeps a member's name, "name=field"
     * renames it; members the item lacks are left out.
     */
    private static JsonObject pick(JsonObject item, String... names) {
        JsonObject picked = new JsonObject();
        for (String name : names) {
            String[] parts = name.split("=");
            JsonElement value = item.get(parts[parts.length - 1]);
            if (value != null) {
                picked.add(parts[0], value);
            }
        }
        return picked;
    }

    private List<JsonObject> items(String name) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement item : fleet.getAsJsonArray(name)) {
            items.add(item.getAsJsonObject());
        }
        return items;
    }

    private JsonObject find(String name, String field, String value) {
        for (JsonObject item : items(name)) {
            if (item.get(field).getAsString().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static LocalDateTime at(JsonObject item, String field) {
        return LocalDateTime.parse(item.get(field).getAsString(), TIME);
    }

    private static long seconds(LocalDateTime time) {
        return time.atZone(ZoneId.systemDefault()).toEpochSecond();
    }

    /**
     * Whether the time is from start to end (null: open) and not after now.
     */
    private static boolean isIn(LocalDateTime time, LocalDateTime start, LocalDateTime end) {
        return (start == null || !time.isBefore(start)) && (end == null || !time.isAfter(end))
                && !time.isAfter(LocalDateTime.now());
    }

    /**
     * A request time: "yyyy-MM-dd HH:mm:ss" (also with 'T', fractions or without seconds),
     * "yyyyMMddHHmmss" or a day "yyyy-MM-dd" (its start, or its end for an end time); null when
     * empty or not a time.
     */
    private static LocalDateTime time(String value, boolean isEnd) {
        String text = value.trim().replace('T', ' ');
        try {
            if (text.matches("\\d{14}")) {
                return LocalDateTime.parse(text, DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
            }
            if (text.length() == 10) {
                return LocalDate.parse(text).atTime(isEnd ? LocalTime.of(23, 59, 59) : LocalTime.MIN);
            }
            if (text.length() == 16) {
                text += isEnd ? ":59" : ":00";
            }
            return LocalDateTime.parse(text.length() > 19 ? text.substring(0, 19) : text, TIME);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static String str(JsonObject object, String name) {
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull()) {
            return "";
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static int num(JsonObject request, String name, int fallback) {
        try {
            return Integer.parseInt(str(request, name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * A list value: a JSON array (its nulls name nothing and are skipped), or text such as "a,b" or "[1,2]".
     */
    private static List<String> list(JsonObject request, String name) {
        List<String> values = new ArrayList<>();
        JsonElement element = request.get(name);
        if (element != null && element.isJsonArray()) {
            for (JsonElement value : element.getAsJsonArray()) {
                if (!value.isJsonNull()) {
                    values.add(value.getAsString());
                }
            }
            return values;
        }
        for (String value : str(request, name).replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    /**
     * The query and the body (a JSON object or a form) in one object.
     */
    private static JsonObject params(HttpExchange exchange) throws IOException {
        JsonObject request = new JsonObject();
        addForm(request, exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            for (Map.Entry<String, JsonElement> member : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                request.add(member.getKey(), member.getValue());
            }
        } else {
            addForm(request, body);
        }
        return request;
    }

    private static void addForm(JsonObject request, String form) {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            request.addProperty(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
    }

    private static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorcode", code);
        return reply;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject reply = error(WEB_OK);
        reply.add("data", data);
        return reply;
    }

    private static void json(HttpExchange exchange, JsonObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
