/*
 * Runs three searches on the evidence tab against the evidence fleet and reads the resulting rows
 * straight from the list adapter through rows. The driver search must return only terminal 100003,
 * and the alarm-type search only alarm type 1 including evidence 200. The unfiltered search gives
 * a first page of 10, and a pull up extends it without repeats.
 */
package com.symetia.ceibaii.evidence;

import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.evidence.entity.EvidenceNewEntity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EvidenceSearchJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Newer server, playback tab, evidence: a general search by driver, an advanced search by alarm
     * type (each panel hides by its handle too), then all evidence, one more page on a pull up.
     */
    @Test
    public void searchesAndPagesEvidence() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(EvidenceFleet.startServer(), "admin", "admin");
        phone.run("tap tab_realbacktime", "wait 1000", "tap rb_playback_evidence", "wait 1000",
                "tap iv_general_search_handle", "wait 300");
        assertFalse(phone.top().findViewById(R.id.lay_general_search).isShown());

        // Reopens the general panel, picks the driver condition and searches; every row must then
        // belong to that driver's terminal.
        phone.run("tap rb_search_general", "tap view_pop_condition", "touch rb_search_condition_driver",
                "type et_general_search wagner", "tap btn_general_search", "wait 2000");
        List<EvidenceNewEntity> rows = rows(phone);
        assertFalse(rows.isEmpty());
        for (EvidenceNewEntity row : rows) {
            assertEquals("100003", row.getTerid());
        }
        EvidenceNewEntity first = rows.get(0);
        // The size line of the first row is built from its entity as "Size: <size> MB".
        assertEquals("Size: " + first.getEvidenceSize() + " MB",
                ((TextView) phone.view("tv_evidence_item_evidence_size")).getText().toString());

        phone.run("tap rb_search_advanced", "tap view_advanced_handle", "wait 300");
        assertFalse(phone.top().findViewById(R.id.lay_advanced_search).isShown());
        // Unticks "All alarms" and ticks only "Video loss"; every row then carries alarm type 1.
        phone.run("tap rb_search_advanced", "tap btn_advanced_alarmassort", "tap \"All alarms\"",
                "tap \"Video loss\"", "tap btn_pop_ok", "tap btn_advanced_search", "wait 2000");
        rows = rows(phone);
        assertTrue(rows.stream().anyMatch(row -> "200".equals(row.getEvidenceId())));
        for (EvidenceNewEntity row : rows) {
            assertEquals(1, row.getAlarmType());
        }

        // Typing no text empties the field, so this search covers all evidence.
        phone.run("tap rb_search_general", "type et_general_search", "tap btn_general_search", "wait 2000");
        assertEquals(10, rows(phone).size());
        phone.run("pull up evidence_listView", "wait 2000");
        rows = rows(phone);
        Set<String> ids = new HashSet<>();
        for (EvidenceNewEntity row : rows) {
            // Set.add returns false on a repeated id, so a page loaded twice fails here.
            assertTrue(ids.add(row.getEvidenceId()));
        }
        // More than 10 rows and id 109 show that the second page arrived; the ids go into the
        // failure message.
        assertTrue(ids.toString(), rows.size() > 10 && ids.contains("109"));
    }

    /**
     * Copies the adapter's items in order; a null adapter gives an empty list instead of failing.
     */
    private static List<EvidenceNewEntity> rows(PhoneDriver phone) {
        ListAdapter adapter = ((PullToRefreshListView) phone.view("evidence_listView")).getAdapter();
        List<EvidenceNewEntity> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add((EvidenceNewEntity) adapter.getItem(i));
        }
        return rows;
    }
}
