package com.symetia.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The stand-in server's /device/* paths, standing in for the recorders (MDVR devices) that the
 * device SDK stand-in (stubs/java/com/symetia/net*) talks to. Every path takes "terid" (a device id,
 * or "EVID:" and an evidence id for playing evidence) and "source" ("device" for the recorder's own
 * disk, "server" for the copies on the server) and answers JSON with "errorcode": 0 ok, 1 unknown
 * device or evidence, 2 wrong user or password, 3 device offline, 4 empty text.
 * <ul>
 * <li>/device/login?user=&amp;password= : the device's own user and password or a platform user's
 * (not expired) are taken; a device login needs the device online. Replies "terid", "channels",
 * "linktype".</li>
 * <li>/device/calendar?year=&amp;month=&amp;chmask= : {"RESPONSE":{"CALENDER":["yyyyMMdd" + 8-digit
 * property]}}, property 2 for a day with alarm recordings, else 1.</li>
 * <li>/device/files?start=&amp;end=&amp;chmask= (times "yyyyMMddHHmmss"): the recordings that overlap,
 * cut to the times, in the form of the app's BackDayFile: {"RESPONSE":{"count","channels" (0-based),
 * "startTimes","endTimes","types" (0 normal, 1 alarm)}}. Evidence gives its own range.</li>
 * <li>/device/sms?type=&amp;flag=&amp;text= : kept in the device's "messages" (time, type, flag, text).</li>
 * </ul>
 * chmask has bit n for channel n + 1 of the data. Times of the data are local "yyyy-MM-dd HH:mm:ss".
 */
public final class DeviceRoutes {

    private static final DateTimeFormatter DATA_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DEVICE_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private DeviceRoutes() {
    }

    public static void register(HttpServer server, JsonObject fleet) {
        server.createContext("/device/login", exchange -> reply(exchange, login(fleet, query(exchange))));
        server.createContext("/device/calendar", exchange -> reply(exchange, calendar(fleet, query(exchange))));
        server.createContext("/device/files", exchange -> reply(exchange, files(fleet, query(exchange))));
        server.createContext("/device/sms", exchange -> reply(exchange, sms(fleet, query(exchange))));
    }

    private static JsonObject login(JsonObject fleet, Map<String, String> query) {
        JsonObject device = device(fleet, query.get("terid"));
        if (device == null) {
            return error(1);
        }
        String user = query.getOrDefault("user", "");
        String password = query.getOrDefault("password", "");
        boolean isKnown = user.equals(device.get("user").getAsString())
                && password.equals(device.get("password").getAsString());
        for (JsonElement element : fleet.getAsJsonArray("users")) {
            JsonObject platformUser = element.getAsJsonObject();
            isKnown |= user.equals(platformUser.get("name").getAsString())
                    && password.equals(platformUser.get("password").getAsString())
                    && !platformUser.get("expired").getAsBoolean();
        }
        if (!isKnown) {
            return error(2);
        }
        if ("device".equals(query.get("source")) && !device.get("online").getAsBoolean()) {
            return error(3);
        }
        JsonObject reply = error(0);
        reply.add("terid", device.get("terid"));
        reply.add("channels", device.get("channels"));
        reply.add("linktype", device.get("linktype"));
        return reply;
    }

    private static JsonObject calendar(JsonObject fleet, Map<String, String> query) {
        JsonObject device = device(fleet, query.get("terid"));
        if (device == null) {
            return error(1);
        }
        LocalDateTime monthStart = LocalDate.of(Integer.parseInt(query.get("year")),
                Integer.parseInt(query.get("month")), 1).atStartOfDay();
        LocalDateTime monthEnd = monthStart.plusMonths(1);
        Map<LocalDate, Integer> days = new TreeMap<>();
        for (JsonObject recording : recordings(fleet, device, query)) {
            LocalDateTime start = max(time(recording, "start"), monthStart);
            LocalDateTime end = min(time(recording, "end"), monthEnd);
            int property = recording.get("alarm").getAsBoolean() ? 2 : 1;
            for (LocalDate day = start.toLocalDate(); start.isBefore(end) && day.atStartOfDay().isBefore(end);
                 day = day.plusDays(1)) {
                days.merge(day, property, Math::max);
            }
        }
        JsonArray calender = new JsonArray();
        days.forEach((day, property) -> calender.add(String.format("%04d%02d%02d%08d",
                day.getYear(), day.getMonthValue(), day.getDayOfMonth(), property)));
        JsonObject response = new JsonObject();
        response.add("CALENDER", calender);
        JsonObject reply = error(0);
        reply.add("RESPONSE", response);
        return reply;
    }

    private static JsonObject files(JsonObject fleet, Map<String, String> query) {
        JsonObject device = device(fleet, query.get("terid"));
        if (device == null) {
            return error(1);
        }
        LocalDateTime from = LocalDateTime.parse(query.get("start"), DEVICE_TIME);
        LocalDateTime to = LocalDateTime.parse(query.get("end"), DEVICE_TIME);
        List<JsonObject> ranges = new ArrayList<>();
        JsonObject evidence = evidence(fleet, query.get("terid"));
        if (evidence != null) {
            JsonArray channels = evidence.getAsJsonArray("channels");
            for (int channel = 1; channel <= device.get("channels").getAsInt(); channel++) {
                if (channels == null || channels.contains(new JsonPrimitive(channel))) {
                    JsonObject range = evidence.deepCopy();
                    range.addProperty("channel", channel);
                    range.addProperty("alarm", true);
                    ranges.add(range);
                }
            }
        } else {
            ranges = recordings(fleet, device, query);
        }
        ranges.sort((a, b) -> time(a, "start").compareTo(time(b, "start")));
        JsonArray channels = new JsonArray();
        JsonArray startTimes = new JsonArray();
        JsonArray endTimes = new JsonArray();
        JsonArray types = new JsonArray();
        for (JsonObject range : ranges) {
            LocalDateTime start = max(time(range, "start"), from);
            LocalDateTime end = min(time(range, "end"), to);
            if (!start.isAfter(end) && isInMask(range, query)) {
                channels.add(range.get("channel").getAsInt() - 1);
                startTimes.add(start.format(DEVICE_TIME));
                endTimes.add(end.format(DEVICE_TIME));
                types.add(range.get("alarm").getAsBoolean() ? 1 : 0);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("count", channels.size());
        response.add("channels", channels);
        response.add("startTimes", startTimes);
        response.add("endTimes", endTimes);
        response.add("types", types);
        JsonObject reply = error(0);
        reply.add("RESPONSE", response);
        return reply;
    }

    private static JsonObject sms(JsonObject fleet, Map<String, String> query) {
        JsonObject device = device(fleet, query.get("terid"));
        String text = query.getOrDefault("text", "");
        if (device == null) {
            return error(1);
        }
        if (!device.get("online").getAsBoolean()) {
            return error(3);
        }
        if (text.trim().isEmpty()) {
            return error(4);
        }
        JsonObject message = new JsonObject();
        message.addProperty("time", LocalDateTime.now().format(DATA_TIME));
        message.addProperty("type", query.get("type"));
        message.addProperty("flag", query.get("flag"));
        message.addProperty("text", text);
        synchronized (device) {
            if (!device.has("messages")) {
                device.add("messages", new JsonArray());
            }
            device.getAsJsonArray("messages").add(message);
        }
        return error(0);
    }

    /**
     * The device of a device id, or of the evidence for "EVID:" and an evidence id.
     */
    private static JsonObject device(JsonObject fleet, String terid) {
        JsonObject evidence = evidence(fleet, terid);
        String id = evidence != null ? evidence.get("terid").getAsString() : terid;
        for (JsonElement element : fleet.getAsJsonArray("devices")) {
            if (element.getAsJsonObject().get("terid").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject evidence(JsonObject fleet, String terid) {
        if (terid == null || !terid.startsWith("EVID:")) {
            return null;
        }
        for (JsonElement element : fleet.getAsJsonArray("evidence")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(terid.substring(5))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The device's recordings on the asked source, in the channel mask.
     */
    private static List<JsonObject> recordings(JsonObject fleet, JsonObject device, Map<String, String> query) {
        boolean isServer = "server".equals(query.get("source"));
        List<JsonObject> recordings = new ArrayList<>();
        for (JsonElement element : fleet.getAsJsonArray("recordings")) {
            JsonObject recording = element.getAsJsonObject();
            if (recording.get("terid").getAsString().equals(device.get("terid").getAsString())
                    && recording.get("server").getAsBoolean() == isServer && isInMask(recording, query)) {
                recordings.add(recording);
            }
        }
        return recordings;
    }

    private static boolean isInMask(JsonObject recording, Map<String, String> query) {
        long mask = Long.parseLong(query.getOrDefault("chmask", "-1"));
        return (mask >> (recording.get("channel").getAsInt() - 1) & 1) == 1;
    }

    private static LocalDateTime time(JsonObject object, String name) {
        return LocalDateTime.parse(object.get(name).getAsString(), DATA_TIME);
    }

    private static LocalDateTime max(LocalDateTime a, LocalDateTime b) {
        return a.isAfter(b) ? a : b;
    }

    private static LocalDateTime min(LocalDateTime a, LocalDateTime b) {
        return a.isBefore(b) ? a : b;
    }

    private static JsonObject error(int code) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorcode", code);
        return reply;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
