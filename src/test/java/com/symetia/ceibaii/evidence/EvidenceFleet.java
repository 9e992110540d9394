package com.symetia.ceibaii.evidence;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in server's fleet (its /fleet.json) with more evidence, given to the server as fleet.data:
 * ten of M-CB 101 three days before the data's newest day, four of them (104 to 107) ending at the
 * same time; one Video loss of M-CB 101 ten minutes ago (200); one of M-DL 202 without pictures
 * (300), whose device gets link type 2.
 */
final class EvidenceFleet {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private EvidenceFleet() {
    }

    /** Starts the server in this process on that fleet; returns its port. */
    static int startServer() throws Exception {
        String text;
        try (InputStream in = FleetServer.class.getResourceAsStream("/fleet.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject fleet = JsonParser.parseString(text).getAsJsonObject();
        LocalDate newest = LocalDate.MIN;
        Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2}(?= \\d{2}:\\d{2}:\\d{2})").matcher(text);
        while (m.find()) {
            LocalDate day = LocalDate.parse(m.group());
            newest = day.isAfter(newest) ? day : newest;
        }
        JsonArray evidence = fleet.getAsJsonArray("evidence");
        JsonObject base = null;
        for (JsonElement e : evidence) {
            base = "100001".equals(e.getAsJsonObject().get("terid").getAsString()) ? e.getAsJsonObject() : base;
        }
        LocalDateTime end = LocalDateTime.parse(base.get("end").getAsString(), TIME).minusDays(3);
        for (int i = 0; i < 10; i++) {
            evidence.add(copy(base, 100 + i, end.minusHours(Math.min(i, 4) + Math.max(0, i - 7))));
        }
        LocalDateTime now = LocalDateTime.now().minusDays(ChronoUnit.DAYS.between(newest, LocalDate.now()));
        JsonObject recent = copy(base, 200, now.minusMinutes(9));
        recent.addProperty("alarmType", 1);
        evidence.add(recent);
        JsonObject bare = copy(base, 300, end.plusDays(1));
        bare.addProperty("terid", "100004");
        bare.add("pictures", new JsonArray());
        evidence.add(bare);
        for (JsonElement device : fleet.getAsJsonArray("devices")) {
            if ("100004".equals(device.getAsJsonObject().get("terid").getAsString())) {
                device.getAsJsonObject().addProperty("linktype", 2);
            }
        }
        File file = File.createTempFile("fleet", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), fleet.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("fleet.data", file.getPath());
        return PhoneDriver.startServer();
    }

    /** The evidence with another id, ending at end, its alarm a minute before. */
    private static JsonObject copy(JsonObject base, int id, LocalDateTime end) {
        JsonObject copy = base.deepCopy();
        copy.addProperty("id", id);
        copy.addProperty("name", "Evidence " + id);
        copy.addProperty("start", end.minusMinutes(2).format(TIME));
        copy.addProperty("time", end.minusMinutes(1).format(TIME));
        copy.addProperty("end", end.format(TIME));
        copy.addProperty("createtime", end.plusMinutes(1).format(TIME));
        return copy;
    }
}
