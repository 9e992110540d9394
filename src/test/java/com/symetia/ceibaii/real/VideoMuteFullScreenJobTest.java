package com.symetia.ceibaii.real;

import android.content.res.Configuration;
import android.view.View;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.real.view.RealVideoActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Mute and full screen of the live video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class VideoMuteFullScreenJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Mute turns the focus channel's sound off and on; full screen turns the screen to landscape with
     * the video playing in tiles sized for it, and back returns to portrait on the same screen.
     */
    @Test
    public void mutesAndGoesFullScreen() throws Exception {
        PhoneDriver phone = LiveVideo.open();
        phone.run("tap video_mute", "wait 500");
        assertFalse(LiveVideo.hasSound(0));
        phone.run("tap video_mute", "wait 500");
        assertTrue(LiveVideo.hasSound(0));

        int portraitWidth = LiveVideo.shown(phone, "video_img_ch1").getLayoutParams().width;
        phone.run("tap video_fullscreen", "wait 2000");
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, phone.top().getResources().getConfiguration().orientation);
        View tile = LiveVideo.shown(phone, "video_img_ch1");
        assertTrue(LiveVideo.showsChannel(tile, 0));
        assertNotEquals(portraitWidth, tile.getLayoutParams().width);

        phone.run("back", "wait 2000");
        assertTrue(phone.top() instanceof RealVideoActivity);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, phone.top().getResources().getConfiguration().orientation);
        assertTrue(LiveVideo.showsChannel(LiveVideo.shown(phone, "video_img_ch1"), 0));
    }
}
