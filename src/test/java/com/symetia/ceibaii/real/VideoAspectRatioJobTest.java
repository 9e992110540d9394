package com.symetia.ceibaii.real;

import android.view.View;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The aspect ratio of the live video's tiles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class VideoAspectRatioJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * In the original aspect ratio a tile takes the stream's (640x360); 4:3, 16:9 and adaptive (the
     * whole cell, here taller than wide) resize every tile.
     */
    @Test
    public void changesTheAspectRatio() throws Exception {
        PhoneDriver phone = LiveVideo.open();
        View tile = LiveVideo.shown(phone, "video_img_ch1");
        View closed = LiveVideo.shown(phone, "video_img_ch2");
        assertEquals(16 / 9f, LiveVideo.ratio(tile), 0.1f);

        phone.run("tap header_right_iv", "tap lay_scale_4match3", "wait 500");
        assertEquals(4 / 3f, LiveVideo.ratio(tile), 0.1f);
        assertEquals(4 / 3f, LiveVideo.ratio(closed), 0.1f);
        phone.run("tap header_right_iv", "tap lay_scale_16match9", "wait 500");
        assertEquals(16 / 9f, LiveVideo.ratio(closed), 0.1f);
        phone.run("tap header_right_iv", "tap lay_scale_adaptive", "wait 500");
        assertTrue(LiveVideo.ratio(tile) < 1);
    }
}
