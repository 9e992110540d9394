package com.symetia.ceibaii.datacenter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmListJobTest {

    private static final int EXTRA = 36;

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * On a newer server the alarm list (from the data centre's alarm icon) shows 30 unprocessed alarms
     * newest first with plate, type name, description, time and state; a pull-down loads them afresh,
     * a pull-up the older ones (here 36 of one time, more than a page holds); a type filter shows only
     * that type; the processed tab only processed ones.
     */
    @Test
    public void listsPagesAndFiltersAlarms() throws Exception {
        System.setProperty("fleet.data", fleetWithExtraAlarms().getPath());
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        phone.run("tap tab_datacenter_relativelayout", "tap header_right_iv", "wait 2000");
        List<List<String>> rows = AlarmRows.of(phone);
        assertEquals(30, rows.size());
        assertNewestFirstUnprocessed(rows);
        assertTrue(rows.contains(List.of("M-CB 102", LocalDate.now().minusDays(1) + " 17:45:00", "High temperature",
                "Cabin temperature high", "unprocessed")));

        phone.run("pull down all_alarm_listview", "wait 1500");
        assertEquals(rows, AlarmRows.of(phone));

        phone.run("pull up all_alarm_listview", "wait 1500");
        rows = AlarmRows.of(phone);
        assertNewestFirstUnprocessed(rows);
        Set<String> extras = new HashSet<>();
        for (List<String> row : rows) {
            if (row.get(3).startsWith("Extra ")) {
                assertTrue(row.get(3), extras.add(row.get(3)));
            }
        }
        assertEquals(EXTRA, extras.size());

        // the type's alarms: one yesterday at 17:30, one today at 17:30 once that time has come
        phone.run("tap btn_select_alarm", "tap \"All alarms\"", "tap \"Alarm input\"", "tap btn_pop_ok", "wait 1500");
        rows = AlarmRows.of(phone);
        assertEquals(LocalTime.now().isBefore(LocalTime.of(17, 30)) ? 1 : 2, rows.size());
        assertEquals(List.of("M-CB 101", LocalDate.now().minusDays(1) + " 17:30:00", "Alarm input", "Input 1 triggered",
                "unprocessed"), rows.get(rows.size() - 1));

        phone.run("tap btn_select_alarm", "tap \"All alarms\"", "tap btn_pop_ok", "tap rb_alarm_processed",
                "wait 1500");
        rows = AlarmRows.of(phone);
        assertTrue(rows.size() >= 4);
        for (List<String> row : rows) {
            assertEquals("processed", row.get(4));
        }
    }

    /** The stand-in server's data with EXTRA more unprocessed alarms, all of one time the day before the newest day. */
    private static File fleetWithExtraAlarms() throws Exception {
        JsonObject fleet;
        try (Reader in = new InputStreamReader(FleetServer.class.getResourceAsStream("/fleet.json"),
                StandardCharsets.UTF_8)) {
            fleet = JsonParser.parseReader(in).getAsJsonObject();
        }
        for (int i = 0; i < EXTRA; i++) {
            fleet.getAsJsonArray("alarms").add(JsonParser.parseString(String.format("{alarmId: '%d', terid: '100001',"
                    + " type: 1, time: '2026-03-09 03:00:00', lat: 48.1, lng: 11.5, speed: 20, course: 90,"
                    + " desc: 'Extra %d', treated: 0, remark: ''}", 2000 + i, i)));
        }
        File file = File.createTempFile("fleet", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), fleet.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static void assertNewestFirstUnprocessed(List<List<String>> rows) {
        for (int i = 0; i < rows.size(); i++) {
            List<String> row = rows.get(i);
            assertTrue(row.toString(), row.get(0).matches("M-\\w+ \\d+"));
            assertTrue(row.toString(), row.get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
            assertTrue(row.toString(), i == 0 || rows.get(i - 1).get(1).compareTo(row.get(1)) >= 0);
            assertEquals("unprocessed", row.get(4));
        }
    }
}
