/*
 * Runs the older evidence list against a server set to version 2.6.1.2001 before it starts. After
 * a vehicle is picked in the drawer, the first row's evidence is played, and the hide-read
 * checkbox then shows that playing marked it read. A row's detail, its picture pager and its read
 * log are opened last.
 */
package com.symetia.ceibaii.evidence;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.entity.EvidenceEntity;
import com.symetia.ceibaii.evidence.view.EvidenceDetailActivity;
import com.symetia.ceibaii.evidence.view.EvidenceDetailLogActivity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OlderEvidenceJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Server 2.6.1: the evidence of M-CB 102 (the vehicle chosen in the drawer); its picture plays
     * the evidence, which marks it read, so "Hide read" leaves it out; its detail shows it read,
     * with its pictures (a tap opens the browser) and its read log.
     */
    @Test
    public void listsShowsAndPlaysEvidence() throws Exception {
        // Set before the server starts so that it answers as the older version.
        System.setProperty("fleet.version", "2.6.1.2001");
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        phone.run("tap tab_realbacktime", "wait 1000", "tap rb_playback_evidence", "wait 1000",
                "tap \"Choose a vehicle\"", "wait 1000", "tap \"M-CB 102\"", "wait 2000");
        assertEquals(2, rows(phone).getCount());
        EvidenceEntity first = (EvidenceEntity) rows(phone).getAdapter().getItem(0);
        assertEquals("Evidence 4", first.getName());

        // Tapping the row's image starts playback of that evidence; the intent carries vehicle
        // 100002 and two remote files.
        phone.run("tap evidence_imageView", "wait 4000");
        RealPlaybackActivity playback = (RealPlaybackActivity) phone.top();
        ConnectedCarInfoEntity car = (ConnectedCarInfoEntity) playback.getIntent()
                .getSerializableExtra("ConnectedCarInfoEntity");
        assertEquals(PlayBackItem.EVIDENCE_PLAY, car.getPlayBackItem());
        assertEquals("100002", car.getId());
        assertEquals(2, car.getRemoteFileInfos().length);
        // Back returns to the list; ticking the checkbox hides read rows, so only "Evidence 2"
        // remains because "Evidence 4" was just played.
        phone.run("back", "wait 1000", "tap evidence_filterOutRed_checkBox", "wait 2000");
        assertEquals(1, rows(phone).getCount());
        assertEquals("Evidence 2", ((EvidenceEntity) rows(phone).getAdapter().getItem(0)).getName());

        // Unticking brings both rows back before the licence text opens the detail.
        phone.run("tap evidence_filterOutRed_checkBox", "wait 2000", "tap evidence_carLicense_TextView", "wait 2000");
        assertTrue(phone.top() instanceof EvidenceDetailActivity);
        phone.run("tap iv_capture", "wait 500");
        // Looked up only for its presence; the result is not kept.
        phone.view("picture_viewpager");
        phone.run("back", "wait 500", "tap \"Read\"", "wait 1000");
        assertTrue(phone.top() instanceof EvidenceDetailLogActivity);
        // The read log lists the user who played the evidence.
        phone.view("\"admin\"");
    }

    /**
     * Unwraps the pull-to-refresh wrapper to its inner ListView.
     */
    private static ListView rows(PhoneDriver phone) {
        return ((PullToRefreshListView) phone.view("evidence_listView")).getRefreshableView();
    }
}
