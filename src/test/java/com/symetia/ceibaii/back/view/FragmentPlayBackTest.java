/*
 * Logs in as admin on a newly started stub server and opens the playback tab. It picks the same
 * vehicle from the drawer, first for device playback and then for server playback, and checks the
 * toast and the device name label.
 */
package com.symetia.ceibaii.back.view;

import android.widget.TextView;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class FragmentPlayBackTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /** An offline vehicle is refused for device playback (nothing to log in to) but taken for server playback. */
    @Test
    public void offlineVehicleOnlyFromServer() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        // startServer returns the port that login connects to.
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        phone.run("tap tab_realbacktime_relativelayout", "wait 500", "tap \"Choose a vehicle\"", "wait 1000",
                "tap \"M-DL 202\"", "wait 2000");
        assertEquals("The vehicle is offline", ShadowToast.getTextOfLatestToast());
        // The empty name label shows the device choice was not kept.
        assertEquals("", ((TextView) phone.view("tv_playback_device_name")).getText().toString());

        // After switching to the server source, the same vehicle is accepted.
        phone.run("tap rb_playback_server", "wait 500", "tap \"Choose a vehicle\"", "wait 1000", "tap \"M-DL 202\"",
                "wait 2000");
        assertEquals("M-DL 202", ((TextView) phone.view("tv_playback_device_name")).getText().toString());
    }
}
