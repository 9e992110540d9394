/*
 * Runs the app against a local fleet server whose version property is set before it starts. It
 * then reads the data centre tab's alarm list twice through AlarmRows: first the unprocessed tab,
 * then the processed tab. Each pass checks the row states, and the first also checks the time
 * order.
 */
package com.symetia.ceibaii.datacenter;

import android.widget.TextView;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmListOldServerJobTest {

    /**
     * Runs after the test whether it passes or fails, so the server started here does not outlive
     * it.
     */
    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * On an older server the data centre tab is the alarm list, filled through the session: the
     * unprocessed alarms of the last three days newest first, then the processed ones; rows have no
     * map or playback button.
     */
    @Test
    public void listsAlarmsThroughTheSession() throws Exception {
        System.setProperty("fleet.version", "2.5.1.2001");
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        // The tab's label already reads "Alarms" before the tab is opened.
        assertEquals("Alarms", ((TextView) phone.view("tab_datacenter_tv")).getText().toString());
        // The wait lets the list load before its rows are read.
        phone.run("tap tab_datacenter_relativelayout", "wait 2000");
        List<List<String>> rows = AlarmRows.of(phone);
        assertTrue(rows.contains(List.of("M-CB 102", LocalDate.now().minusDays(1) + " 17:45:00", "High temperature",
                "Cabin temperature high", "unprocessed")));
        // Times are "yyyy-MM-dd HH:mm:ss" strings, so comparing them as strings orders them by
        // time. Each row must be no newer than the one before it.
        for (int i = 0; i < rows.size(); i++) {
            assertEquals("unprocessed", rows.get(i).get(4));
            assertTrue(i == 0 || rows.get(i - 1).get(1).compareTo(rows.get(i).get(1)) >= 0);
        }
        // The map button is looked up from the root of a shown row's view tree. It must exist
        // there but not be shown.
        assertFalse(phone.view("alm_list_deviceid_item_tv").getRootView().findViewById(
                com.symetia.ceibaii.R.id.btn_alarm_map).isShown());

        // Switching to the processed tab replaces the list, so the rows are read again.
        phone.run("tap rb_alarm_processed", "wait 2000");
        rows = AlarmRows.of(phone);
        assertTrue(rows.contains(List.of("M-DL 201", LocalDate.now().minusDays(1) + " 08:15:00", "Emergency",
                "Emergency button pressed", "processed")));
        for (List<String> row : rows) {
            assertEquals("processed", row.get(4));
        }
    }
}
