/*
 * Four vehicles each get a GPS point a minute old, and vehicle 100001 also gets a second point 30
 * seconds ahead. The test logs in as admin and ticks the whole fleet in the tree. It reads the
 * app's marker table, keyed by terminal id, straight from BaseMapGoogleUtil.markDataMap, then
 * checks the positions, waits for the later point to move 100001, and unticks the fleet to empty
 * the table.
 */
package com.symetia.ceibaii.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.googlemapsdk.BaseMapGoogleUtil;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Ticking the fleet in the drawer's tree puts every vehicle on the live map where its GPS is; a new
 * GPS point moves it; unticking takes them off.
 */
@RunWith(RobolectricTestRunner.class)
public class MapVehiclesJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void tickedVehiclesShowMoveAndGo() throws Exception {
        MapFleet fleet = new MapFleet().clear();
        fleet.gps("100001", -60, 48.10, 11.50);
        fleet.gps("100002", -60, 48.12, 11.52);
        fleet.gps("100003", -60, 48.14, 11.54);
        fleet.gps("100004", -60, 48.16, 11.56);
        // This point is not yet due at login, so 100001 first shows at 48.10, 11.50 and should
        // move to 48.11, 11.51 only after this point's time has passed.
        fleet.gps("100001", 30, 48.11, 11.51);
        PhoneDriver phone = new PhoneDriver();
        phone.login(fleet.start(), "admin", "admin");
        phone.run("tap btn_vehicle", "wait 1000", "tap tree_car_mark", "wait 2000");

        // The reference is taken once, so the isEmpty check after unticking relies on the app
        // emptying this same map.
        Map<Object, Marker> markers = ((BaseMapGoogleUtil) MapFleet.mapView(phone.top().getWindow().getDecorView())
                .getBaseInfoMapUtil()).markDataMap;
        assertEquals(4, markers.size());
        assertEquals(at(48.12, 11.52), at(markers.get("100002")));
        assertEquals(at(48.16, 11.56), at(markers.get("100004")));
        // The test waits up to 90 one-second steps, well past the point 30 seconds ahead, and
        // stops early once the marker reaches the new spot. The assert below then reports both
        // positions if it never does.
        for (int i = 0; i < 90 && !at(48.11, 11.51).equals(at(markers.get("100001"))); i++) {
            phone.run("wait 1000");
        }
        assertEquals(at(48.11, 11.51), at(markers.get("100001")));

        phone.run("tap tree_car_mark", "wait 2000");
        assertTrue(markers.isEmpty());
    }

    /**
     * Positions are compared as LatLng text, so an exact match is needed and a failed assert
     * prints both sides.
     */
    static String at(double lat, double lng) {
        return new LatLng(lat, lng).toString();
    }

    static String at(Marker marker) {
        return String.valueOf(marker.getPosition());
    }
}
