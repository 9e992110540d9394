package com.symetia.ceibaii.real;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Taps on a live video tile: focus and sound, group and single view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class VideoTapsJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * A single tap on a tile makes its channel the focus, the one whose sound is on; a double tap shows
     * it alone, playing, and another double tap the group again, every open channel playing.
     */
    @Test
    public void tapsSetTheFocusAndSwitchTheView() throws Exception {
        PhoneDriver phone = LiveVideo.open();
        phone.run("tap \"2\"", "wait 1500");
        assertTrue(LiveVideo.hasSound(0));

        phone.run("touch video_img_ch2", "wait 500");
        assertTrue(LiveVideo.hasSound(1));
        assertFalse(LiveVideo.hasSound(0));

        phone.run("doubletap video_img_ch2", "wait 1500");
        assertNotNull(LiveVideo.singleView(phone));
        assertTrue(LiveVideo.showsChannel(LiveVideo.singleTile(phone), 1));
        assertTrue(LiveVideo.isPlaying(1));

        phone.run("doubletap video_img_ch", "wait 1500");
        assertNull(LiveVideo.singleView(phone));
        assertTrue(LiveVideo.showsChannel(LiveVideo.shown(phone, "video_img_ch1"), 0));
        assertTrue(LiveVideo.isPlaying(0));
        assertTrue(LiveVideo.isPlaying(1));
    }
}
