package com.symetia.ceibaii.back;

import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.view.XSeekBar;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Channels 1 and 2 of today's device recordings, played: the time bar spans the day's recordings
 * (07:55-09:05 and 16:55-18:05), the first two tiles show their channels' pictures, the others none,
 * and the time moves on from the first recording.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class PlaybackPlayJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void playsChosenChannels() throws Exception {
        PhoneDriver phone = Playback.open(null);
        phone.run("tap \"3\"", "tap \"4\"", "tap btn_palyback_video", "wait 3000");
        assertTrue(phone.top() instanceof RealPlaybackActivity);
        assertEquals(18 * 3600 + 5 * 60, ((XSeekBar) phone.view("realback_seekBar")).getMaxSeconds());
        assertTrue(Playback.showsChannel(phone.view("video_img_ch1"), 0));
        assertTrue(Playback.showsChannel(phone.view("video_img_ch2"), 1));
        assertTrue(Playback.isBlank(phone.view("video_img_ch3")));
        assertTrue(Playback.isBlank(phone.view("video_img_ch4")));

        int start = Playback.seconds(phone);
        assertTrue(Playback.time(phone), start >= 7 * 3600 + 55 * 60 && start < 7 * 3600 + 56 * 60);
        phone.run("wait 2000");
        assertTrue(Playback.seconds(phone) > start);
    }
}
