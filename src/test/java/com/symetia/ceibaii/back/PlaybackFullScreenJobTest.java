/*
 * Drives the playback screen through the phone driver against the stub fleet server: it starts the
 * video, switches to full screen, then presses back twice. After each switch it checks which
 * activity is on top and its orientation. After the first two switches it reads the playback time
 * twice, two seconds apart, to show that playback kept running across the change. The last check
 * asks the four-channel playback instance to close its streams.
 */
package com.symetia.ceibaii.back;

import android.content.res.Configuration;

import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.biz.PlaybackVideoImpl;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Full screen turns the playback to landscape and it plays on; back returns to portrait, still
 * playing; back again leaves the playback, which stops.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class PlaybackFullScreenJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void fullScreenBackAndLeave() throws Exception {
        PhoneDriver phone = Playback.open(null);
        phone.run("tap btn_palyback_video", "wait 3000", "tap video_fullscreen_icon", "wait 2500");
        assertTrue(phone.top() instanceof RealPlaybackActivity);
        assertEquals(Configuration.ORIENTATION_LANDSCAPE, phone.top().getResources().getConfiguration().orientation);
        // A later reading that is not greater would mean the rotation stalled playback.
        int seconds = Playback.seconds(phone);
        phone.run("wait 2000");
        assertTrue(Playback.seconds(phone) > seconds);

        // The first back only leaves full screen: the same activity stays on top, now in portrait.
        phone.run("back", "wait 2500");
        assertTrue(phone.top() instanceof RealPlaybackActivity);
        assertEquals(Configuration.ORIENTATION_PORTRAIT, phone.top().getResources().getConfiguration().orientation);
        seconds = Playback.seconds(phone);
        phone.run("wait 2000");
        assertTrue(Playback.seconds(phone) > seconds);

        phone.run("back", "wait 2000");
        assertTrue(phone.top() instanceof MainActivity);
        // nothing is playing any more
        assertEquals(-1, PlaybackVideoImpl.getInstance(4).closeAllStream());
    }
}
