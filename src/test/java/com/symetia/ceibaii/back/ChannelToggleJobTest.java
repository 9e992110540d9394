package com.symetia.ceibaii.back;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * While playing, channel 2 is taken off by its box in the channel strip (its tile goes blank) and put
 * back (its picture comes back at the playing time); the other channels play on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class ChannelToggleJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void removesAndAddsChannelWhilePlaying() throws Exception {
        PhoneDriver phone = Playback.open(null);
        phone.run("tap btn_palyback_video", "wait 3000");
        View tile = phone.view("video_img_ch2");
        assertTrue(Playback.showsChannel(tile, 1));

        phone.run("tap \"2\"", "wait 1500");
        assertFalse(box(phone, 1).isChecked());
        assertTrue(Playback.isBlank(tile));
        assertTrue(Playback.showsChannel(phone.view("video_img_ch1"), 0));
        int seconds = Playback.seconds(phone);

        phone.run("tap \"2\"", "wait 1500");
        assertTrue(box(phone, 1).isChecked());
        assertTrue(Playback.showsChannel(tile, 1));
        assertTrue(Playback.seconds(phone) > seconds);
    }

    /** The check box of a channel (0-based) in the strip. */
    private static CheckBox box(PhoneDriver phone, int channel) {
        ViewGroup strip = (ViewGroup) phone.view("video_channelcount_contianer");
        return strip.getChildAt(channel).findViewById(com.symetia.ceibaii.R.id.video_channel_cb);
    }
}
