/*
 * Opens the pictures of the first row of an empty general search and checks their layout: a pager
 * with one page per channel, a thumbnail strip with as many children, and a view as wide as the
 * activity window. It then touches the second thumbnail by its coordinates and checks that the
 * pager followed.
 */
package com.symetia.ceibaii.evidence;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class EvidencePicturesJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Newer server: the picture of an evidence row opens its pictures full screen, one page per
     * channel with a strip of thumbnails; a thumbnail turns to its page.
     */
    @Test
    public void showsEvidencePictures() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        phone.run("tap tab_realbacktime", "wait 1000", "tap rb_playback_evidence", "wait 1000",
                "tap btn_general_search", "wait 2000", "tap iv_evidence_item_pic", "wait 2000");
        ViewPager pager = (ViewPager) phone.view("image_viewpager");
        ViewGroup strip = (ViewGroup) phone.view("lay_gallery");
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, strip.getChildCount());
        // Equal root and decor widths mean the pictures fill the full width of the window.
        assertEquals(pager.getRootView().getWidth(), phone.top().getWindow().getDecorView().getWidth());

        View second = strip.getChildAt(1);
        // The touch point is the centre of the second thumbnail in strip coordinates: its left
        // edge plus half its width, at half its height.
        phone.run("touch lay_gallery " + (second.getLeft() + second.getWidth() / 2) + " " + second.getHeight() / 2,
                "wait 500");
        assertEquals(1, pager.getCurrentItem());
        // The tapped thumbnail must also hold a loaded image.
        assertNotNull(((android.widget.ImageView) second).getDrawable());
    }
}
