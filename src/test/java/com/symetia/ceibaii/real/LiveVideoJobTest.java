package com.symetia.ceibaii.real;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The live video of a vehicle, opened from its popup on the map: its channels in the group and the
 * single view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class LiveVideoJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
        System.clearProperty("fleet.data");
    }

    /**
     * 8 channels: the group view shows 4 labelled tiles a page, the first with channel 1's frames, and
     * pages on to channels 5-8; with the map 3 a page; a double tap shows that channel alone, and the
     * single view pages on to the next channel.
     */
    @Test
    public void watchesChannelsInGroupAndSingleView() throws Exception {
        LiveVideo.eightChannels();
        PhoneDriver phone = LiveVideo.open();
        assertNull(LiveVideo.singleView(phone));
        assertEquals("M-CB 101 - 1", LiveVideo.text(phone, "tv_group_devicename1"));
        assertEquals("M-CB 101 - 4", LiveVideo.text(phone, "tv_group_devicename4"));
        assertTrue(LiveVideo.showsChannel(LiveVideo.shown(phone, "video_img_ch1"), 0));

        phone.run("swipe pager", "wait 1000");
        assertEquals("M-CB 101 - 5", LiveVideo.text(phone, "tv_group_devicename1"));
        assertEquals("M-CB 101 - 8", LiveVideo.text(phone, "tv_group_devicename4"));

        phone.run("doubletap video_img_ch1", "wait 1500");
        assertNotNull(LiveVideo.singleView(phone));
        assertEquals("M-CB 101 - 5", LiveVideo.text(phone, "tv_single_channelname"));
        phone.run("swipe pager", "wait 1000");
        assertEquals("M-CB 101 - 6", LiveVideo.text(phone, "tv_single_channelname"));

        phone.run("doubletap video_img_ch", "wait 1500", "tap real_video_map", "wait 1500");
        assertNull(LiveVideo.singleView(phone));
        assertEquals(3, ((android.widget.RadioGroup) phone.view("rg_realvideo_tips")).getChildCount());
    }
}
