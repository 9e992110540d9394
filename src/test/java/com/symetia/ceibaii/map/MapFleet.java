package com.symetia.ceibaii.map;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.googlemapsdk.GoogleMapView;
import com.symetia.stub.server.FleetServer;

import android.view.View;
import android.view.ViewGroup;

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
 * The stand-in server's fleet (its /fleet.json) with a test's own GPS points and alarms, given to the
 * server as fleet.data (the server moves the data's days so that the newest is today, so their times
 * are given in seconds from now); and the live map of a shown screen.
 */
final class MapFleet {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject fleet;
    private final long shiftDays;

    MapFleet() throws Exception {
        String text;
        try (InputStream in = FleetServer.class.getResourceAsStream("/fleet.json")) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        fleet = JsonParser.parseString(text).getAsJsonObject();
        LocalDate newest = LocalDate.MIN;
        Matcher m = Pattern.compile("\\d{4}-\\d{2}-\\d{2}(?= \\d{2}:\\d{2}:\\d{2})").matcher(text);
        while (m.find()) {
            LocalDate day = LocalDate.parse(m.group());
            newest = day.isAfter(newest) ? day : newest;
        }
        shiftDays = ChronoUnit.DAYS.between(newest, LocalDate.now());
    }

    /** The data's time of the moment. */
    private String time(LocalDateTime at) {
        return at.minusDays(shiftDays).format(TIME);
    }

    /** The live map in the view tree, or null. */
    static GoogleMapView mapView(View v) {
        if (v instanceof GoogleMapView) {
            return (GoogleMapView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GoogleMapView found = mapView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A GPS point of the device at the moment seconds from now; returns its time as the app shows it. */
    String gps(String terid, int seconds, double lat, double lng) {
        LocalDateTime at = LocalDateTime.now().plusSeconds(seconds);
        JsonObject point = new JsonObject();
        point.addProperty("terid", terid);
        point.addProperty("time", time(at));
        point.addProperty("lat", lat);
        point.addProperty("lng", lng);
        point.addProperty("speed", 50);
        point.addProperty("course", 90);
        fleet.getAsJsonArray("gps").add(point);
        return at.format(TIME);
    }

    /** A new alarm (unhandled) of the device at the moment seconds from now. */
    void alarm(String id, String terid, int seconds, double lat, double lng) {
        JsonObject alarm = new JsonObject();
        alarm.addProperty("alarmId", id);
        alarm.addProperty("terid", terid);
        alarm.addProperty("type", 2);
        alarm.addProperty("time", time(LocalDateTime.now().plusSeconds(seconds)));
        alarm.addProperty("lat", lat);
        alarm.addProperty("lng", lng);
        alarm.addProperty("speed", 20);
        alarm.addProperty("course", 90);
        alarm.addProperty("desc", "Emergency button pressed");
        alarm.addProperty("treated", 0);
        alarm.addProperty("remark", "");
        fleet.getAsJsonArray("alarms").add(alarm);
    }

    /** A user (not expired) with these powers. */
    void user(String name, String password, String... powers) {
        JsonObject user = new JsonObject();
        user.addProperty("name", name);
        user.addProperty("password", password);
        user.addProperty("expired", false);
        JsonArray codes = new JsonArray();
        for (String power : powers) {
            codes.add(power);
        }
        user.add("powers", codes);
        fleet.getAsJsonArray("users").add(user);
    }

    /** Drops the data's GPS points and alarms, so only the test's own are there. */
    MapFleet clear() {
        fleet.add("gps", new JsonArray());
        fleet.add("alarms", new JsonArray());
        return this;
    }

    /** Starts the stand-in server in this process on this fleet and returns its port. */
    int start() throws Exception {
        File file = File.createTempFile("fleet", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), fleet.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("fleet.data", file.getPath());
        return PhoneDriver.startServer();
    }
}
