/*
 * Plays "Evidence 2" from a general search by evidence name and checks what reaches the playback
 * screen: the intent's car entity and video size, a track line in the alarm colour, and the
 * landscape detail panel. The polylines are read from GoogleMap's private mPolylines field by
 * reflection, after the main looper is idled so the async map callback has run. mapView finds the
 * map inside the layout tree.
 */
package com.symetia.ceibaii.evidence;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Polyline;
import com.symetia.ceibaii.R;
import com.symetia.ceibaii.back.view.RealPlaybackActivity;
import com.symetia.ceibaii.common.PlayBackItem;
import com.symetia.ceibaii.entity.ConnectedCarInfoEntity;
import com.symetia.ceibaii.phone.PhoneDriver;
import com.symetia.stub.server.FleetServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EvidenceVideoJobTest {

    @After
    public void tearDown() {
        FleetServer.stop();
    }

    /**
     * Newer server: the play mark of "Evidence 2" (M-CB 102, High temperature, 10 MB) opens its
     * playback, whose map shows the red alarm segment of the track; in landscape "More" shows the
     * evidence's detail.
     */
    @Test
    public void playsEvidenceWithItsTrack() throws Exception {
        PhoneDriver phone = new PhoneDriver();
        phone.login(PhoneDriver.startServer(), "admin", "admin");
        phone.run("tap tab_realbacktime", "wait 1000", "tap rb_playback_evidence", "wait 1000",
                "tap view_pop_condition", "touch rb_search_condition_evidence", "type et_general_search Evidence 2",
                "tap btn_general_search", "wait 2000", "tap iv_evidence_item_play", "wait 4000");
        RealPlaybackActivity playback = (RealPlaybackActivity) phone.top();
        // The playback activity receives the chosen evidence as a serialized
        // ConnectedCarInfoEntity extra.
        ConnectedCarInfoEntity car = (ConnectedCarInfoEntity) playback.getIntent()
                .getSerializableExtra("ConnectedCarInfoEntity");
        assertEquals(PlayBackItem.EVIDENCE_PLAY, car.getPlayBackItem());
        assertEquals("2", car.getEvidenceId());
        // 3 sets the two lowest bits.
        assertEquals(3, car.getSelectedChannelBits());
        // The size travels in bytes: 10 × 1024 × 1024 = 10485760 for the 10 MB evidence; 0 is the
        // fallback if the extra is missing.
        assertEquals(10L * 1024 * 1024, playback.getIntent().getLongExtra("VideoSize", 0));

        phone.run("tap realback_map", "wait 2000");
        // A one-element array lets the lambda store the map, since a lambda can capture only
        // effectively final locals.
        GoogleMap[] map = new GoogleMap[1];
        mapView(playback.findViewById(R.id.layout_map)).getMapAsync(m -> map[0] = m);
        // Runs the queued main-looper work so the callback has set map[0] before it is read.
        ShadowLooper.idleMainLooper();
        // mPolylines is private, so setAccessible is needed before the lines can be read.
        Field lines = GoogleMap.class.getDeclaredField("mPolylines");
        lines.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<Polyline> polylines = (List<Polyline>) lines.get(map[0]);
        assertTrue(polylines.stream()
                .anyMatch(line -> line.getColor() == 0xAAFF0000 && line.getPoints().size() > 1));

        // The fullscreen icon switches to landscape, where More opens the detail with car name and
        // alarm.
        phone.run("tap video_fullscreen_icon", "wait 2000", "tap realback_more", "wait 500");
        assertEquals("M-CB 102", ((TextView) phone.view("auto_text_car_name")).getText().toString());
        assertEquals("High temperature", ((TextView) phone.view("auto_text_alarm")).getText().toString());
    }

    /**
     * Depth-first search for the first MapView at or below v; returns null when there is none, and
     * also for a null v, since instanceof is false for null.
     */
    private static MapView mapView(View v) {
        if (v instanceof MapView) {
            return (MapView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            MapView found = mapView(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
