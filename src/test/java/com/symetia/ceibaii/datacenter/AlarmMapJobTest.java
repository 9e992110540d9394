package com.symetia.ceibaii.datacenter;

import android.view.View;
import android.widget.TextView;

import com.symetia.ceibaii.datacenter.view.DataCenterMapActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AlarmMapJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * On a middle server (alarm port paths) the map button of an alarm opens its map; a tap on its
     * marker shows the detail window: plate, time, position, speed in km/h and alarm name.
     */
    @Test
    public void showsAnAlarmOnTheMap() throws Exception {
        System.setProperty("fleet.version", "2.6.0.2001");
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        // the newest processed alarm: yesterday 08:15, M-DL 201, 49 km/h
        phone.run("tap tab_datacenter_relativelayout", "tap header_right_iv", "wait 1500", "tap rb_alarm_processed",
                "wait 1500", "tap btn_alarm_map", "wait 1000");
        assertTrue(phone.top() instanceof DataCenterMapActivity);
        View map = phone.view("map_alarm_layout");
        float above = 6 * map.getResources().getDisplayMetrics().density;
        phone.run("touch map_alarm_layout " + map.getWidth() / 2 + " " + (map.getHeight() / 2 - above), "wait 500");
        assertEquals("M-DL 201", text(phone, "tv_map_detail_name"));
        assertEquals(LocalDate.now().minusDays(1) + " 08:15:00", text(phone, "tv_map_detail_time"));
        assertEquals("48.13035", text(phone, "tv_map_detail_latitude"));
        assertEquals("11.51765", text(phone, "tv_map_detail_longitude"));
        assertEquals("49KM/H", text(phone, "tv_map_detail_speed"));
        assertEquals("Emergency", text(phone, "tv_map_detail_alarm"));
    }

    private static String text(PhoneDriver phone, String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }
}
