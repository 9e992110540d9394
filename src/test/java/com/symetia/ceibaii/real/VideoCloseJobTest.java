/*
 * Checks both ways the live video closes. Back returns to MainActivity with the streams closed.
 * After the preview auto-close is set to 1 min and the video reopened, a minute without a touch
 * closes channel 0 and unchecks "open all".
 */
package com.symetia.ceibaii.real;

import android.widget.CheckBox;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Closing the live video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class VideoCloseJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Back closes the streams and leaves; with the preview auto-close time set to a minute, a minute
     * without a touch closes every channel.
     */
    @Test
    public void closesOnBackAndWhenIdle() throws Exception {
        PhoneDriver phone = LiveVideo.open();
        // Channel 1 is opened as well, so the back check covers a second stream besides channel 0,
        // which is open on entry.
        phone.run("tap \"2\"", "wait 1500", "back", "wait 1500");
        assertTrue(phone.top() instanceof MainActivity);
        assertFalse(LiveVideo.isOpen(0));
        assertFalse(LiveVideo.isOpen(1));

        // The phone stays logged in, so this repeats the drawer, popup and play steps of
        // LiveVideo.open by hand after the settings change.
        phone.run("tap tab_setting_relativelayout", "tap setting_closePreviewVideoTime_view", "tap \"1 min\"",
                "tap tab_realtime_relativelayout", "tap btn_vehicle", "wait 1000", "tap \"M-CB 101\"", "wait 2000",
                "tap btn_realtime_play", "wait 3000");
        assertTrue(LiveVideo.isOpen(0));
        // 61000 ms is one second past the one-minute limit, with no touch in between.
        phone.run("wait 61000");
        assertFalse(LiveVideo.isOpen(0));
        assertFalse(((CheckBox) phone.view("video_channel_cb")).isChecked());
    }
}
