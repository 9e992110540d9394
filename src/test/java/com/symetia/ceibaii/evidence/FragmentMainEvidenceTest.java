/*
 * Searches the evidence fleet for one vehicle's single row and taps its picture and play icons,
 * checking the toast each gives and that the main screen stays on top. A search with no match must
 * give its toast and leave the adapter empty. list looks the list up again on each call, so the
 * current adapter is read.
 */
package com.symetia.ceibaii.evidence;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.ceibaii.tab.view.MainActivity;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainEvidenceTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Evidence without pictures, of a device whose link type is not 124, and a search without
     * results: each says so; playback does not open; the empty result clears the list.
     */
    @Test
    public void tellsWhatIsMissing() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(EvidenceFleet.startServer(), "admin", "admin");
        phone.run("tap tab_realbacktime", "wait 1000", "tap rb_playback_evidence", "wait 1000",
                "type et_general_search M-DL 202", "tap btn_general_search", "wait 2000");
        // Exactly one row must match, so the icon taps below hit that row.
        assertEquals(1, list(phone).getAdapter().getCount());
        phone.run("tap iv_evidence_item_pic", "wait 1500");
        assertEquals("No evidence pictures", ShadowToast.getTextOfLatestToast());
        phone.run("tap iv_evidence_item_play", "wait 2000");
        assertEquals("The device does not support this function", ShadowToast.getTextOfLatestToast());
        // Playback did not open: MainActivity is still the top activity.
        assertTrue(phone.top() instanceof MainActivity);

        // Returns to the general tab and replaces the earlier query with one that matches nothing.
        phone.run("tap rb_search_general", "type et_general_search nobody", "tap btn_general_search", "wait 2000");
        assertEquals("No search results", ShadowToast.getTextOfLatestToast());
        // The earlier row must be gone, not left in place beside the toast.
        assertEquals(0, list(phone).getAdapter().getCount());
    }

    private static PullToRefreshListView list(PhoneDriver phone) {
        return (PullToRefreshListView) phone.view("evidence_listView");
    }
}
