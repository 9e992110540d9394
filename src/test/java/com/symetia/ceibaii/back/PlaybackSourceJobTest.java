package com.symetia.ceibaii.back;

import android.widget.CheckBox;
import android.widget.TextView;

import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The playback tab: a vehicle from the drawer, then the device's or the server's recordings of it.
 * Yesterday both the device and the server recorded, two days ago there is GPS only; a playback opens
 * from the chosen source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class PlaybackSourceJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void picksSourceAndVehicle() throws Exception {
        PhoneDriver phone = Playback.open(null);
        assertEquals("M-CB 101", ((TextView) phone.view("tv_playback_device_name")).getText().toString());
        Playback.tapDay(phone, Playback.daysAgo(1));
        assertTrue(((CheckBox) phone.view("cb_all_channel")).isChecked());

        phone.run("tap rb_playback_server", "wait 500", "tap \"Choose a vehicle\"", "wait 1000", "tap \"M-CB 101\"",
                "wait 3000");
        assertEquals("M-CB 101", ((TextView) phone.view("tv_playback_device_name")).getText().toString());
        Playback.tapDay(phone, Playback.daysAgo(2));
        assertFalse(((CheckBox) phone.view("cb_all_channel")).isEnabled());
        assertTrue(((CheckBox) phone.view("cb_gps")).isChecked());

        Playback.tapDay(phone, Playback.daysAgo(1));
        assertTrue(((CheckBox) phone.view("cb_all_channel")).isChecked());
        phone.run("tap btn_palyback_video", "wait 3000");
        assertTrue(phone.top() instanceof RealPlaybackActivity);
        assertEquals("Server Playback", ((TextView) phone.view("header_center_title")).getText().toString());
    }
}
