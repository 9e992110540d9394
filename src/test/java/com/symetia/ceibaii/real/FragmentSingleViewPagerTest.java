package com.symetia.ceibaii.real;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-hdpi")
public class FragmentSingleViewPagerTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * With channels 1 and 3 playing the pages go 1, 3, 2, 4. In the original aspect ratio a page
     * change resizes the page shown (channel 3's, position 1), not the page at position 2 (channel
     * 2's, still 16:9).
     */
    @Test
    public void pageChangeResizesThePageShown() throws Exception {
        PhoneDriver phone = LiveVideo.open();
        phone.run("tap \"3\"", "wait 1500", "tap header_right_iv", "tap lay_scale_16match9", "wait 500",
                "doubletap video_img_ch1", "wait 1500", "tap header_right_iv", "tap lay_scale_original_ratio",
                "wait 500", "swipe pager", "wait 1000");
        assertEquals(1, LiveVideo.singleView(phone).mSingleVideoVp.getCurrentItem());
        assertEquals(16 / 9f, LiveVideo.ratio(LiveVideo.singleView(phone).getFragmentList().get(2)
                .getVideoSurfaceView()), 0.1f);
    }
}
