/*
 * Drives the channel strip of M-CB 101 through PhoneDriver commands and checks the result through
 * LiveVideo's stream-field reads and tile pixels. LiveVideo.eightChannels must run before
 * LiveVideo.open, because the temp fleet file has to be in fleet.data before the login starts the
 * server. Tear-down stops the server and clears that property.
 */
package com.symetia.ceibaii.real;

import android.view.View;
import android.widget.CheckBox;

import com.symetia.ceibaii.R;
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
 * The live video's channel strip: channels and "open all", paging.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class VideoChannelsJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
        // Without this, fleet.data keeps pointing at the 8-channel temp file for the rest of the
        // JVM.
        System.clearProperty("fleet.data");
    }

    /**
     * A channel tapped on the strip opens; "open all" opens every channel, and again closes them all;
     * with 8 channels the strip pages right and left.
     */
    @Test
    public void choosesChannelsOnTheStrip() throws Exception {
        LiveVideo.eightChannels();
        PhoneDriver phone = LiveVideo.open();
        // Strip labels count from 1 while LiveVideo takes 0-based channels, so tapping "2" is
        // checked as channel 1. The third channel staying closed shows the tap opened only the one
        // tapped.
        phone.run("tap \"2\"", "wait 1500");
        assertTrue(LiveVideo.isOpen(1));
        assertTrue(LiveVideo.showsChannel(LiveVideo.shown(phone, "video_img_ch2"), 1));
        assertFalse(LiveVideo.isOpen(2));

        phone.run("tap video_open_all", "wait 1500");
        for (int channel = 0; channel < 8; channel++) {
            assertTrue(LiveVideo.isOpen(channel));
        }
        // The same button is a toggle: the second tap closes all 8, and its checkbox ends
        // unchecked.
        phone.run("tap video_open_all", "wait 1500");
        for (int channel = 0; channel < 8; channel++) {
            assertFalse(LiveVideo.isOpen(channel));
        }
        assertFalse(((CheckBox) phone.view("video_channel_cb")).isChecked());

        View strip = phone.view("video_videochannelhorizontalscrollview");
        // getDimension gives pixels, cut to int. Each arrow tap scrolls one such width, so right
        // goes from 0 to that width and left back to 0.
        int page = (int) strip.getResources().getDimension(R.dimen.video_channel_select_width);
        phone.run("tap videp_page_right_iv");
        assertEquals(page, strip.getScrollX());
        phone.run("tap videp_page_left_iv");
        assertEquals(0, strip.getScrollX());
    }
}
