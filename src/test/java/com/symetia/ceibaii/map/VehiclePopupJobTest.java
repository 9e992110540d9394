/*
 * The test switches the speed unit to MPH in settings, ticks the fleet and taps M-CB 101 in the
 * tree. It then checks the popup's plate, speed, fix time, hidden alarm-time row and all five
 * admin actions. Finally it taps the map marker at 100002's position and expects M-CB 102's popup.
 */
package com.symetia.ceibaii.map;

import android.view.View;
import android.widget.TextView;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A vehicle tapped in the tree, or its marker on the map, opens its info popup: plate, speed in the
 * chosen unit, time of the fix, and the actions the user may take.
 */
@RunWith(RobolectricTestRunner.class)
public class VehiclePopupJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void popupShowsTheVehicle() throws Exception {
        MapFleet fleet = new MapFleet().clear();
        // gps returns the moment formatted for today, without the data's day shift, which is what
        // the popup is expected to show.
        String time = fleet.gps("100001", -60, 48.10, 11.50);
        // This point lies two degrees of longitude east, so tapmarker's nearest-marker search
        // cannot pick 100001.
        fleet.gps("100002", -60, 48.10, 13.50);
        PhoneDriver phone = new PhoneDriver();
        phone.login(fleet.start(), "admin", "admin");
        phone.run("tap tab_setting_relativelayout", "wait 500", "tap setting_speedUnit_view", "tap \"MPH\"",
                "tap tab_realtime_relativelayout", "wait 500", "tap btn_vehicle", "wait 1000", "tap tree_car_mark",
                "wait 1000", "tap \"M-CB 101\"", "wait 1500");

        assertEquals("M-CB 101", text(phone, "pop_title"));
        // Every MapFleet.gps point has speed 50. Taken as km/h, that is 50 × 0.6214 ≈ 31.07 mph,
        // which shows as 31MPH.
        assertEquals("31MPH", text(phone, "pop_speed_content"));
        assertEquals(time, text(phone, "pop_time_content"));
        // find returns only shown views, so the hidden alarm-time row is looked up from the
        // popup's root view, reached through a view that is shown.
        assertFalse(phone.view("lay_pop_playback").getRootView().findViewById(
                com.symetia.ceibaii.R.id.alarmtime_layout).isShown());
        for (String action : new String[]{"rl_real_video", "lay_pop_playback", "lay_pop_issued",
                "lay_pop_capture", "lay_pop_intercom"}) {
            // view() throws if the action is not shown, so isShown here mainly checks that the
            // parents are visible.
            assertTrue(action, phone.view(action).isShown());
        }

        // tapmarker finds the marker nearest to 48.10, 13.50 and taps the centre of its icon,
        // placed on screen through the map's projection.
        phone.run("tap tv_marker_top_view", "wait 500", "tapmarker 48.10 13.50", "wait 1000");
        assertEquals("M-CB 102", text(phone, "pop_title"));
    }

    /**
     * This throws ClassCastException if the view is not a TextView.
     */
    private static String text(PhoneDriver phone, String id) {
        View v = phone.view(id);
        return ((TextView) v).getText().toString();
    }
}
