package com.symetia.ceibaii.back;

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
 * Pause and resume, faster and slower, and a tap on the time bar: at 17:00 playback goes on from
 * there at normal speed; past the last recording it goes to five seconds before that recording's end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class PlaybackControlJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void pausesChangesSpeedAndSeeks() throws Exception {
        PhoneDriver phone = Playback.open(null);
        phone.run("tap btn_palyback_video", "wait 3000", "tap realback_puse", "wait 500");
        int paused = Playback.seconds(phone);
        phone.run("wait 2500");
        assertEquals(paused, Playback.seconds(phone));
        phone.run("tap realback_puse", "wait 2500");
        assertTrue(Playback.seconds(phone) > paused);

        phone.run("tap realback_fast");
        assertTrue(Playback.time(phone), Playback.time(phone).endsWith(" X2"));
        phone.run("wait 1500");
        int before = Playback.seconds(phone);
        phone.run("wait 3000");
        int fast = Playback.seconds(phone) - before;
        phone.run("tap realback_slow", "tap realback_slow");
        assertTrue(Playback.time(phone), Playback.time(phone).endsWith(" X1/2"));
        // the step already under way at the faster pace shows first
        phone.run("wait 1500");
        before = Playback.seconds(phone);
        phone.run("wait 3000");
        // a quarter of the faster pace, give or take a second
        assertTrue(fast + " " + (Playback.seconds(phone) - before), (Playback.seconds(phone) - before) * 2 < fast);

        tapBarAt(phone, 17 * 3600);
        phone.run("wait 2500");
        int seek = Playback.seconds(phone);
        assertTrue(Playback.time(phone), Math.abs(seek - 17 * 3600) < 120 && Playback.time(phone).endsWith(" X1"));
        phone.run("wait 3000");
        assertTrue(Playback.seconds(phone) - seek >= 2);

        tapBarAt(phone, 23 * 3600);
        phone.run("wait 2500");
        int end = 18 * 3600 + 5 * 60;
        assertTrue(Playback.time(phone), Playback.seconds(phone) >= end - 5 && Playback.seconds(phone) <= end);
    }

    /** A finger taps the time bar where it shows that second of the day (the thumb's radius is 8 dp at each end). */
    private static void tapBarAt(PhoneDriver phone, int second) throws Exception {
        View bar = phone.view("realback_seekBar");
        float inset = 8 * bar.getResources().getDisplayMetrics().density;
        float x = inset + (bar.getWidth() - 2 * inset) * second / 86400f;
        phone.run("touch realback_seekBar " + x + " " + bar.getHeight() / 2);
    }
}
