package com.symetia.ceibaii.back;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.symetia.ceibaii.R;
import com.symetia.ceibaii.biz.PlaybackVideoImpl;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.view.VideoSurfaceView;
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
 * channel 2's name and picture. A surface tells its place in the list, which is not its channel, so
 * the first page's surface made again gets channel 2 back.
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
        assertEquals("M-CB 101 - 2", ((TextView) page.findViewById(R.id.tv_single_channelname)).getText().toString());
        VideoSurfaceView tile = page.findViewById(R.id.video_img_ch);
        assertTrue(Playback.showsChannel(tile, 1));

        // the first page's surface loses its stream to the next page's and is made again
        ViewGroup pager = (ViewGroup) page.getParent();
        VideoSurfaceView next = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView name = pager.getChildAt(i).findViewById(R.id.tv_single_channelname);
            if ("M-CB 101 - 3".contentEquals(name.getText())) {
                next = pager.getChildAt(i).findViewById(R.id.video_img_ch);
            }
        }
        PlaybackVideoImpl.getInstance(4).changedSurface(1, next);
        phone.run("wait 500");
        assertTrue(Playback.isBlank(tile));
        tile.surfaceCreated(tile.getHolder());
        phone.run("wait 500");
        assertTrue(Playback.showsChannel(tile, 1));
    }
}
