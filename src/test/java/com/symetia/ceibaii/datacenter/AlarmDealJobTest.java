/*
 * Logs in to the stub server, opens the data center's unprocessed alarm list and keeps its rows as
 * a baseline. It handles the first row with a typed remark and ignores the next by swiping it, and
 * each step must drop exactly the leading row while keeping the rest in order. The processed tab
 * must then list both alarms with their status column set to processed. A direct HTTP request to
 * the same server must return their remarks, keyed by alarm time.
 */
package com.symetia.ceibaii.datacenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.utils.ServerUtils;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmDealJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * An unprocessed alarm handled with a remark, and one ignored by swiping its row, leave the
     * unprocessed list, show in the processed list as processed, and the server keeps the remarks.
     */
    @Test
    public void handlesAndIgnoresAlarms() throws Exception {
        // The port is kept because processedRemarks queries the same server after the screens are
        // done.
        int port = PhoneDriver.startServer();
        PhoneDriver phone = new PhoneDriver();
        phone.login(port, "admin", "admin");
        phone.run("tap tab_datacenter_relativelayout", "tap header_right_iv", "wait 2000");
        List<List<String>> before = AlarmRows.of(phone);

        phone.run("tap alm_list_deviceid_item_tv", "type pop_mark_content called the driver", "tap map_mark_confirm",
                "wait 1500");
        assertEquals(before.subList(1, before.size()), AlarmRows.of(phone));
        phone.run("swipe drag_view", "tap \"Ignore\"", "wait 1500");
        // Swiping acts on what is now the first row, which was the baseline's second.
        assertEquals(before.subList(2, before.size()), AlarmRows.of(phone));

        phone.run("tap rb_alarm_processed", "wait 1500");
        List<List<String>> processed = AlarmRows.of(phone);
        Map<String, String> remarks = processedRemarks(port);
        // Expected remarks in baseline order: the typed text for the handled alarm, "ignore" for
        // the swiped one.
        String[] expected = {"called the driver", "ignore"};
        for (int i = 0; i < 2; i++) {
            List<String> row = new ArrayList<>(before.get(i));
            // Only column 4 changes to processed; column 1, the alarm time, is the key into
            // remarks.
            row.set(4, "processed");
            assertTrue(processed.toString(), processed.contains(row));
            assertEquals(expected[i], remarks.get(row.get(1)));
        }
    }

    /** Alarm time to remark of the processed alarms, as the server's alarm detail gives them. */
    private static Map<String, String> processedRemarks(int port) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port
                + "/api/v1/basic/alarm/offsetdetail").openConnection();
        // setDoOutput makes the connection send the JSON body as a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            // The time range spans any alarm time, and the request asks for at most 30 entries.
            out.write(("{\"key\":\"" + ServerUtils.getInstance().getKey() + "\",\"terid\":[],\"starttime\":"
                    + "\"2000-01-01 00:00:00\",\"endtime\":\"2100-01-01 00:00:00\",\"dealtype\":2,\"alarmtype\":[],"
                    + "\"index\":0,\"count\":30}").getBytes(StandardCharsets.UTF_8));
        }
        // Two alarms with the same time would leave only the later remark.
        Map<String, String> remarks = new HashMap<>();
        try (InputStream in = c.getInputStream()) {
            JsonObject reply = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            for (JsonElement alarm : reply.getAsJsonArray("data")) {
                remarks.put(alarm.getAsJsonObject().get("alarmtime").getAsString(),
                        alarm.getAsJsonObject().get("remark").getAsString());
            }
        }
        return remarks;
    }
}
