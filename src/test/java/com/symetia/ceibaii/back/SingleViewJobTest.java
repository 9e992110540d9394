package com.symetia.ceibaii.back;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetia.ceibaii.phone.PhoneDriver;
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
 * Played without channel 1, the tiles go 2, 3, 4, 1. A double tap on the first tile shows it alone:
 * channel 2's name and picture (the surface tells its place in the list, which is not its channel).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class SingleViewJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    @Test
    public void showsTheTappedTileAlone() throws Exception {
        PhoneDriver phone = Playback.open(null);
        phone.run("tap \"1\"", "tap btn_palyback_video", "wait 3000");
        assertEquals("M-CB 101 - 2", ((TextView) phone.view("tv_group_devicename1")).getText().toString());
        phone.run("touch video_img_ch1", "wait 100", "touch video_img_ch1", "wait 3000");

        View page = phone.view("lay_channle");
        assertEquals("M-CB 101 - 2", ((TextView) page.findViewById(com.symetia.ceibaii.R.id.tv_single_channelname))
                .getText().toString());
        assertTrue(Playback.showsChannel(page.findViewById(com.symetia.ceibaii.R.id.video_img_ch), 1));
        assertTrue(((ViewGroup) page.getParent()).getChildCount() > 1);
    }
}
