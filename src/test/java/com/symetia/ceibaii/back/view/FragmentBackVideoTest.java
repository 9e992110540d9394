/*
 * Opens playback of the day two days ago, which has GPS but no video. It taps the slow and fast
 * buttons in batches and checks the speed suffix at the end of the time label after each batch.
 */
package com.symetia.ceibaii.back.view;

import com.symetia.ceibaii.back.Playback;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class FragmentBackVideoTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Without video the track's own speed steps are used: from normal down to 1/32 and up to 32
     * times, each step halving or doubling, with no step past either end.
     */
    @Test
    public void gpsOnlySpeedStepsStopAtTheEnds() throws Exception {
        PhoneDriver phone = Playback.open(null);
        Playback.tapDay(phone, Playback.daysAgo(2));
        phone.run("tap btn_palyback_video", "wait 2000", "tap realback_slow");
        assertSpeed(phone, " X1/2");
        // Four more halvings: 1/4, 1/8, 1/16, 1/32.
        phone.run("tap realback_slow", "tap realback_slow", "tap realback_slow", "tap realback_slow");
        assertSpeed(phone, " X1/32");
        // A tap at the slowest step leaves the speed unchanged.
        phone.run("tap realback_slow");
        assertSpeed(phone, " X1/32");
        // Five doublings from 1/32 lead back to normal speed.
        for (int i = 0; i < 5; i++) {
            phone.run("tap realback_fast");
        }
        assertSpeed(phone, " X1");
        phone.run("tap realback_fast");
        assertSpeed(phone, " X2");
        // From X2, five doublings reach X32.
        for (int i = 0; i < 5; i++) {
            phone.run("tap realback_fast");
        }
        assertSpeed(phone, " X32");
    }

    /**
     * The failure message is the whole time label.
     */
    private static void assertSpeed(PhoneDriver phone, String speed) {
        assertTrue(Playback.time(phone), Playback.time(phone).endsWith(speed));
    }
}
