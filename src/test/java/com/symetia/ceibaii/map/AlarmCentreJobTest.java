/*
 * Seeds a MapFleet with GPS points and one alarm for vehicle 100002, logs in and opens the vehicle
 * on the map, then polls the map util's data once a second. It waits up to 60 s for the alarm flag
 * to rise and checks that marker and camera moved to the alarm position. Then it waits up to 40 s
 * for the flag to drop and times that interval.
 */
package com.symetia.ceibaii.map;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.googlemapsdk.BaseMapGoogleUtil;
import com.symetia.googlemapsdk.GoogleMapView;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.symetia.ceibaii.map.MapVehiclesJobTest.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * In alarm centre mode (the setting's default) a new alarm moves the map to the vehicle, drawn with
 * the alarm look; its GPS keeps that look until 30 seconds after the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmCentreJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void newAlarmRecentresThenRevertsAfter30Seconds() throws Exception {
        MapFleet fleet = new MapFleet().clear();
        fleet.gps("100001", -60, 48.10, 11.50);
        fleet.gps("100002", -60, 48.12, 11.52);
        fleet.alarm("2001", "100002", 30, 48.30, 11.80);
        fleet.gps("100002", 40, 48.13, 11.53);
        PhoneDriver phone = new PhoneDriver();
        phone.login(fleet.start(), "admin", "admin");
        phone.run("tap btn_vehicle", "wait 1000", "tap tree_car_mark", "wait 1000");
        GoogleMapView map = MapFleet.mapView(phone.top().getWindow().getDecorView());
        BaseMapGoogleUtil util = (BaseMapGoogleUtil) map.getBaseInfoMapUtil();
        // Before the alarm the marker sits at the earlier GPS point.
        assertEquals(at(48.12, 11.52), at(util.markDataMap.get("100002")));

        // At most 60 one-second polls, stopping as soon as the flag is set.
        for (int i = 0; i < 60 && !util.getAllData().get("100002").isHasAlarm; i++) {
            phone.run("wait 1000");
        }
        // Wall time when the flag was seen, the start of the interval checked below.
        long alarmAt = System.currentTimeMillis();
        assertEquals(at(48.30, 11.80), at(util.markDataMap.get("100002")));
        // at gives the same text as LatLng.toString, so the camera target is compared as a string.
        assertEquals(at(48.30, 11.80), map.getGoogleMap().getCameraPosition().target.toString());

        // At most 40 one-second polls for the flag to clear.
        for (int i = 0; i < 40 && util.getAllData().get("100002").isHasAlarm; i++) {
            phone.run("wait 1000");
        }
        long seconds = (System.currentTimeMillis() - alarmAt) / 1000;
        assertFalse(util.getAllData().get("100002").isHasAlarm);
        // Whole seconds by integer division, e.g. 31999 ms gives 31; the 28–35 range allows for
        // the one-second poll step around the 30 s revert.
        assertTrue("reverted after " + seconds + " s", seconds >= 28 && seconds <= 35);
        // After the revert the marker moves to the later GPS point.
        assertEquals(at(48.13, 11.53), at(util.markDataMap.get("100002")));
    }
}
