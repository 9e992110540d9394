/*
 * Checks that a user created with only the powers "303" and "314" sees just the live-video and
 * capture actions in the vehicle popup, and not playback, text sending or intercom. The test
 * builds a fleet with one GPS point, logs in as that user, taps the vehicle in the tree and ends
 * with a print step so that phone.screen() holds the popup's views.
 */
package com.symetia.ceibaii.map;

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
 * The popup offers only the actions of the user's powers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoPopWindowTest {

    @After
    public void tearDown() {
        // Each test starts its own server through fleet.start(), so stopping it here keeps it from
        // outliving the test.
        FleetServer.stop();
    }

    @Test
    public void actionsByThePowers() throws Exception {
        MapFleet fleet = new MapFleet().clear();
        fleet.gps("100001", -60, 48.10, 11.50);
        fleet.user("viewer", "viewer", "303", "314");
        PhoneDriver phone = new PhoneDriver();
        // fleet.start() writes the fleet to a temporary file and hands it to the server, so every
        // clear, gps and user call must come before it.
        phone.login(fleet.start(), "viewer", "viewer");
        phone.run("tap btn_vehicle", "wait 1000", "tap \"M-CB 101\"", "wait 1500", "print");

        String screen = phone.screen();
        assertEquals("M-CB 101", ((android.widget.TextView) phone.view("pop_title")).getText().toString());
        for (String action : new String[]{"rl_real_video", "lay_pop_capture"}) {
            // print writes each shown view's id followed by " [" and its class, so adding a space
            // means the id must match as a whole word. A longer id that only begins with the
            // action's name does not count.
            assertTrue(action, screen.contains(action + " "));
        }
        for (String action : new String[]{"lay_pop_playback", "lay_pop_issued", "lay_pop_intercom"}) {
            assertFalse(action, screen.contains(action + " "));
        }
    }
}
